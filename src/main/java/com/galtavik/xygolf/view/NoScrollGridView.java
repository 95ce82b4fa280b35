/*
 * GridView whose overridden onMeasure reports a height that fits all of its cells, so a scrolling
 * parent can show the whole grid without the grid scrolling itself.
 */
package com.galtavik.xygolf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure with an unbounded height so every item is laid out
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped; AT_MOST with this bound lets the grid measure to
        // the total height of its rows.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(536870911,
                        View.MeasureSpec.AT_MOST));
    }
}
