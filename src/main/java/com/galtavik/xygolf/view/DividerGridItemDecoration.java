package com.galtavik.xygolf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin line on the right and bottom edge of every cell, so the cells of a grid (or of a
 * one-row horizontal strip) are parted by lines.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint = new Paint();
	private final int mSize;

	public DividerGridItemDecoration(Context context) {
		mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.LTGRAY);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, mSize, mSize);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getLeft() - lp.leftMargin;
			int top = child.getTop() - lp.topMargin;
			int right = child.getRight() + lp.rightMargin;
			int bottom = child.getBottom() + lp.bottomMargin;
			// right edge, then bottom edge including the corner
			c.drawRect(right, top, right + mSize, bottom, mPaint);
			c.drawRect(left, bottom, right + mSize, bottom + mSize, mPaint);
		}
	}
}
