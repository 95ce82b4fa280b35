/*
 * ListView whose overridden onMeasure reports a height that fits all of its rows, so a scrolling
 * parent can show every row without the list scrolling on its own.
 */
package com.galtavik.xygolf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    // Measure with an unbounded height so every item is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming heightMeasureSpec is ignored; with AT_MOST the list sums its rows' heights
        // up to the bound instead of taking the height its parent offered.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                536870911,
                View.MeasureSpec.AT_MOST));
    }
}
