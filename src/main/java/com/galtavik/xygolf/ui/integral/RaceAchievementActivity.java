/*
 * Builds a square grid of sample cells, hands it to a TableView added as the first child of the
 * layout container, and wires four buttons that each trigger a single redraw, relayout or measure
 * call on that view. A separate save button opens QRCodeActivity with a fixed string passed as a
 * Serializable under the "qr_str" extra.
 */
package com.galtavik.xygolf.ui.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.view.HvScrollView;
import com.galtavik.xygolf.view.TableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事图表显示
 * 
 */
public class RaceAchievementActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * COUNT sets both the number of rows and the number of cells per row, so 12 gives 144 cells.
	 */
	private static final int COUNT = 12;
	private ViewGroup layout;
	private List<ArrayList<Cell>> cells;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.race_achievement);
		findViewById(R.id.save_achievenment).setOnClickListener(this);

		layout = (ViewGroup) findViewById(R.id.layout);

		HvScrollView sv = (HvScrollView) findViewById(R.id.mHvScrollView);
		sv.setFillViewport(true);
		cells = new ArrayList<ArrayList<Cell>>();
		// Text and color depend only on the column index, so every row holds the same sequence of
		// cells.
		for (int i = 0; i < COUNT; i++) {
			ArrayList<Cell> row = new ArrayList<Cell>();
			cells.add(row);
			for (int j = 0; j < COUNT; j++) {
				Cell cell = new Cell();
				// Column 3 and columns 5 through 11 reach the default branch, which sets only the
				// text and leaves color as Cell's own default.
				switch (j) {
				case 0:
					cell.text = "王先生";
					cell.color = Color.RED;
					break;
				
				case 1:
					cell.text = "1";
					cell.color = Color.GREEN;
					break;
				case 2:
					cell.text = "你好ｙ" ;
					cell.color = Color.BLUE;
					break;
				case 4:
					cell.text = "5";
					cell.color = Color.YELLOW;
					break;

				default:
					cell.text = "满分";
					break;
				}
				row.add(cell);
			}
		}

		// Declared final so the anonymous click listeners below can capture it.
		final TableView myView = new TableView(this, cells);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 0 places the table before any children the layout XML already declares in this
		// container.
		layout.addView(myView, 0, params);

		findViewById(R.id.invalidata).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						myView.invalidate();
					}
				});
		findViewById(R.id.post_invalidata).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						myView.postInvalidate();
					}
				});
		findViewById(R.id.request_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						myView.requestLayout();
					}
				});
		findViewById(R.id.meausre).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UNSPECIFIED constant is passed as a whole measure spec, which encodes a size
				// of 0 in unspecified mode, so the table measures without a parent size limit.
				myView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		// Only the save button is routed here; the other four buttons have their own anonymous
		// listeners.
		switch (v.getId()) {
		case R.id.save_achievenment:
			Intent intent = new Intent(RaceAchievementActivity.this,
					QRCodeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("qr_str", "http://www.baidu.com");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
	}
}
