/*
 * Draws a grid of Cell objects as a table and reports taps on editable cells. onMeasure gives each
 * column an equal share of the available width, based on the first row's column count. It sizes
 * each row to its tallest wrapped text plus padding and caches both results in widths and heights.
 * onDraw walks the grid with those arrays, stores each cell's pixel bounds on the cell itself, and
 * paints the fill, the border and centred text. onTouchEvent hit-tests against those stored
 * bounds, so a tap only finds a cell after a measure and a draw have run; the listener receives
 * row and column indices on release.
 */
package com.galtavik.xygolf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.galtavik.xygolf.bean.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表格控件
 */
@SuppressLint("DrawAllocation")
public class TableView extends View {

	/**
	 * The outer list holds rows and each inner list holds that row's columns; the first row sets
	 * the column count used for widths.
	 */
	private List<ArrayList<Cell>> cells;
	private int cell_max_char_length = 3;

	/**
	 * Filled by onMeasure and read by onDraw and onTouchEvent; both stay null until a measure pass
	 * runs with non-empty cells.
	 */
	private int widths[], heights[];// 缓存表格的宽和高
	/**
	 * RECT_PADDING is the pixel form of RECT_PADDING_DP and is added once to each row height, so
	 * text gets about half of it above and half below.
	 */
	private int TEXT_SIZE = 15, RECT_PADDING_DP = 10, RECT_PADDING;// 字体大小(dp)、单元格内边距(dp)及其像素值

	private static final int TABLE_DIVER_COLOR = Color.BLACK;// 表格线的颜色
	private static final int TABLE_TEXT_COLOR = Color.BLACK;// 表格字的颜色

	private static final int STROKE_WIDTH = 1;// 表格线的宽度
	private static final String CELL_MIN_WIDTH = "1";// 表格的最小宽度
	private static final int CELL_MIN_CHAR_LENGTH = 1;// 单元格多最小宽度（以一个字符数量表示）
	/**
	 * This many rows, counted from the top, ignore taps.
	 */
	private static final int BELOW_COUNT = 2;// 表格标题的行数

	private TouchEvent touchEvent; // 单元格点击事件
	private onTableClickListener onTableClickListener; // 单元格点击回调事件

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the default 10 dp padding to pixels; setRECT_PADDING_DP recomputes it when the
		// padding changes.
		RECT_PADDING = dip2px(getRECT_PADDING_DP());
	}

	public TableView(Context context, List<ArrayList<Cell>> cells) {
		super(context);
		setCells(cells);
		RECT_PADDING = dip2px(getRECT_PADDING_DP());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getCells() == null || getCells().size() <= 0)
			return;

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setTextSize(dip2px(getTEXT_SIZE()));

		int top = 0;
		for (int i = 0; i < getCells().size(); i++) {
			int left = 0;

			for (int j = 0; j < getCells().get(i).size(); j++) {
				Cell cell = getCells().get(i).get(j);
				// Bounds are written back into the cell so onTouchEvent can hit-test later without
				// recomputing the layout.
				cell.left = left;
				cell.top = top;
				cell.right = left + getWidths()[j];
				cell.bottom = top + getHeights()[i];

				left += getWidths()[j];// 右

				// 填充背景颜色
				drawFillRect(cell, paint, canvas);

				// 设置画笔颜色，开始画表格
				paint.setColor(TABLE_DIVER_COLOR);
				paint.setStyle(Paint.Style.STROKE);

				RectF rf = new RectF(cell.left, cell.top, cell.right,cell.bottom);
				canvas.drawRect(rf, paint);

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(TABLE_TEXT_COLOR);

				// The layout is exactly as wide as the column, so cx works out to cell.left and
				// only cy shifts; for example, a 40 px row holding 30 px of text gets cy = top +
				// 5.
				StaticLayout layout = new StaticLayout(cell.text, paint,
						getWidths()[j], Alignment.ALIGN_CENTER, 1f, 0f, false);
				
				int cx = (int) (rf.centerX() - layout.getWidth() / 2);
				int cy = (int) (rf.centerY() - layout.getHeight() / 2); // 保证居中
				canvas.translate(cx, cy);// 字
				layout.draw(canvas);// 字
				// Undoes the translation so the next cell is positioned from the canvas origin
				// again.
				canvas.translate(-cx, -cy);
			}
			top += getHeights()[i];
		}
	}

	private void drawFillRect(Cell cell, Paint paint, Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(cell.color);
		RectF rf = new RectF(cell.left, cell.top, cell.right, cell.bottom);
		canvas.drawRect(rf, paint);
	}

	/**
	 * Truncates toward zero; for example, 15 dp at density 1.5 gives 22 px.
	 */
	private int dip2px(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int mode_width = MeasureSpec.getMode(widthMeasureSpec);
		int width_size = MeasureSpec.getSize(widthMeasureSpec);
		int height_size = MeasureSpec.getSize(heightMeasureSpec);

		int widthTotal = width_size, heightTotal = 0;
		// AT_MOST has no break, so it shares the sizing path with EXACTLY and UNSPECIFIED; any
		// other mode ends with the given width and zero height.
		switch (mode_width) {
		case MeasureSpec.AT_MOST:
			System.out.println("AT_MOST");
		case MeasureSpec.EXACTLY:
		case MeasureSpec.UNSPECIFIED:
			if (mode_width == MeasureSpec.EXACTLY)
				System.out.println("EXACTLY");
			else
				System.out.println("UNSPECIFIED");

			// Records the incoming size so that the early return for an empty table still leaves a
			// measured size.
			setMeasuredDimension(width_size, height_size); // 先保存原来的
			if (getCells() == null || getCells().size() <= 0)
				return;

			// 考虑表格肯定要完全显示，按列数平分宽度
			int itemWidth = width_size / getCells().get(0).size();
			System.out.println();

			// 校正各个Cell的宽和高
			TextPaint paint = new TextPaint();
			paint.setTextSize(dip2px(getTEXT_SIZE()));
			setWidths(new int[getCells().get(0).size()]);
			setHeights(new int[getCells().size()]);

			for (int i = 0; i < getCells().size(); i++) {
				int t_widthTotal = 0;
				for (int j = 0; j < cells.get(i).size(); j++) {
					// Null entries are replaced in the caller's own list with a default Cell, so
					// drawing and hit-testing never meet null.
					if (getCells().get(i).get(j) == null) {
						Cell newcell = new Cell();
						getCells().get(i).set(j, newcell);
					}
					Cell cell = getCells().get(i).get(j);

					// Fresh arrays start at zero, so every column ends up exactly the floored
					// share: 300 px over 4 columns gives 75 each, and 301 px also gives 75.
					if (getWidths()[j] <= itemWidth)
						getWidths()[j] = itemWidth;

					t_widthTotal += getWidths()[j];
					// 测量高度
					StaticLayout layout = new StaticLayout(cell.text, paint,
							getWidths()[j], Alignment.ALIGN_CENTER, 1f, 0f,
							true);
					// Row height is the tallest wrapped text in the row plus the padding.
					int t_h = layout.getHeight() + RECT_PADDING;
					if (getHeights()[i] < t_h) {

						getHeights()[i] = t_h;
					}
				}

				heightTotal += getHeights()[i];
				// widthTotal never drops below the given width; in the 301 px case the columns
				// total 300, so 301 is kept.
				if (t_widthTotal > widthTotal)
					widthTotal = t_widthTotal;
			}
			break;
		default:
			break;
		}

		setMeasuredDimension(widthTotal, heightTotal);

		System.out.println("width_size " + width_size + "  height_size "
				+ height_size);
		System.out.println("widthTotal " + widthTotal + "  heightTotal "
				+ heightTotal);

	}

	/**
	 * Sizes each row from its first cell only, wrapped at base width, overwrites heights, and
	 * returns the sum of the row heights.
	 */
	private int measureHeight(TextPaint paint, int base) {
		setHeights(new int[getCells().size()]);
		int heightTotal = 0; // 先算高
		for (int i = 0; i < getCells().size(); i++) {
			Cell cell = getCells().get(i).get(0);
			StaticLayout layout = new StaticLayout(cell.text, paint, base,
					Alignment.ALIGN_CENTER, 1.0F, 0F, true);
			int h = layout.getHeight() + RECT_PADDING;
			getHeights()[i] = h;
			heightTotal += h;
		}
		return heightTotal;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Returning false here declines the gesture, so no later events of it arrive.
		if (onTableClickListener == null)
			return false;

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			float y = event.getY();
			// 标题行不响应点击
			int topY = 0;
			// The first BELOW_COUNT rows are titles; only rows produced by a measure pass are
			// counted.
			if (heights == null)
				return false;
			for (int i = 0; i < BELOW_COUNT && i < heights.length; i++)
				topY += heights[i];
			// For example, title rows of 40 px and 40 px make any touch with y ≤ 80 do nothing.
			if (y <= topY)
				return false;

			touchEvent = new TouchEvent();
			touchEvent.down_x = (int) event.getX();
			touchEvent.down_y = (int) event.getY();
			boolean find = false;
			// The first cell whose bounds contain the point wins; those bounds come from the most
			// recent onDraw.
			for (int i = 0; i < getCells().size(); i++) {
				for (int j = 0; j < getCells().get(i).size(); j++) {
					touchEvent.cell = getCells().get(i).get(j);
					if (new RectF(touchEvent.cell.left, touchEvent.cell.top,
							touchEvent.cell.right, touchEvent.cell.bottom)
							.contains(touchEvent.down_x, touchEvent.down_y)) {
						touchEvent.isSelect = true;
						touchEvent.index_i = i;
						touchEvent.index_j = j;
						find = true;
						break;
					}
				}

				if (find)
					break;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (touchEvent != null) {
				// The listener fires on release only if the press hit an editable cell; the
				// position at release is not checked.
				if (touchEvent.isSelect && touchEvent.cell != null
						&& touchEvent.cell.editable) {
					if (onTableClickListener != null)
						onTableClickListener.onTableClick(touchEvent.index_i,
								touchEvent.index_j);
					touchEvent.isSelect = false;
				}
			}
			touchEvent = null;
			break;
		case MotionEvent.ACTION_CANCEL:

			touchEvent = null;

			break;
		default:
			break;
		}
		// Consuming the press makes sure the matching UP and CANCEL events reach this view.
		return true;

	}

	// 单元格的点击事件回调
	public interface onTableClickListener {
		public void onTableClick(int i_index, int j_index);
	}

	/**
	 * Carries the press result from ACTION_DOWN to ACTION_UP and is discarded after either UP or
	 * CANCEL.
	 */
	class TouchEvent {
		public boolean isSelect = false;
		public int index_i = 0, index_j = 0;
		public Cell cell;
		public int down_x = 0, down_y = 0;
	}

	public onTableClickListener getOnTableClickListener() {
		return onTableClickListener;
	}

	public void setOnTableClickListener(
			onTableClickListener onTableClickListener) {
		this.onTableClickListener = onTableClickListener;
	}

	public List<ArrayList<Cell>> getCells() {
		return cells;
	}

	public void setCells(List<ArrayList<Cell>> cells) {
		this.cells = cells;
	}
	
	public Cell[][] getValues() {
		return null;
	}

	public int[] getWidths() {
		return widths;
	}

	public void setWidths(int[] widths) {
		this.widths = widths;
	}

	public int[] getHeights() {
		return heights;
	}

	public void setHeights(int[] heights) {
		this.heights = heights;
	}

	public int getTEXT_SIZE() {
		return TEXT_SIZE;
	}

	/**
	 * The value is in dp and is read during both measuring and drawing.
	 */
	public void setTEXT_SIZE(int TEXT_SIZE) {
		this.TEXT_SIZE = TEXT_SIZE;
	}

	public int getRECT_PADDING_DP() {
		return RECT_PADDING_DP;
	}

	/**
	 * The pixel padding updates immediately, but row heights only change at the next measure pass.
	 */
	public void setRECT_PADDING_DP(int rECT_PADDING_DP) {
		RECT_PADDING_DP = rECT_PADDING_DP;
		RECT_PADDING = dip2px(RECT_PADDING_DP);
	}

	public int getMaxLength() {
		return cell_max_char_length;
	}

	public void setMaxLength(int max_length) {
		this.cell_max_char_length = max_length;
	}
}
