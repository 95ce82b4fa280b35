/*
 * Shows one customer's golf scorecard as a list of rows and lets the user enter or delete strokes
 * and putts per hole. onCreate requires a Customer in the intent extras and a logged-in app, then
 * GetScoringAsy loads the customer's scorings and initCells builds the rows on a worker thread.
 * While building, the `ids` map is filled from hole code to its {stroke cell, putt cell} pair, and
 * UpdateCells uses it to drop each loaded scoring into its cells. Taps open a number picker and
 * long presses offer deletion; each edit writes to DBHelper, sets the activity result, recomputes
 * the row subtotal and the summary counts. Back or save uploads every scoring through
 * AddScoringAsy.
 */
package com.galtavik.xygolf.ui.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.asy.AddScoringAsy;
import com.galtavik.xygolf.asy.GetScoringAsy;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Row;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.TotalCell;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.dlg.LoadingDialog;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.IntegralUtil;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PersonalAchievementListViewActivity extends BaseActivity implements OnClickListener {
	/**
	 * Summary TextViews outside the list, bound once in initViews and rewritten by
	 * updateTotalCount after every load or edit.
	 */
	private Holer holer_total;

	/**
	 * Plain holder for the summary views; its fields are looked up by id in initViews.
	 */
	class Holer {
		public TextView biaozhungan_count;
		public TextView ganshu_count;
		public TextView tuigan_count;
		public TextView par3_count;
		public TextView par4_count;
		public TextView par5_count;
		public TextView Engle_add_count;
		public TextView birdie_count;
		public TextView Par_count;
		public TextView Bogey_count;
		public TextView double_bogey_count;
		public TextView triple_bogey_add_count;

		public TextView par;
	}

	private ListView listview;

	/**
	 * Row model behind the adapter. Each nine-hole half adds six rows in a fixed order: hole
	 * numbers, par, margin, strokes, putts, margin. The click handlers rely on the stroke row
	 * sitting directly above its putt row, reaching the partner row with rowPosition + 1 or - 1.
	 */
	private List<Row> cells = new ArrayList<Row>();

	private AchievementAdapter adapter;

	/**
	 * Subtotal labels for the hole-number row, indexed by half: 0 for the front nine, 1 for the
	 * back nine.
	 */
	private String[] TOTAL_STR = { "前9", "后9" };

	class AchievementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (cells == null) {
				return 0;
			}
			return cells.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Maps Row.type to a layout: type 2 gives view type 1 (margin index), type 3 gives 2
		 * (margin page), and every other type (0, 1 for strokes, 4 for putts) shares the cell-row
		 * layout 0. Results must stay below getViewTypeCount.
		 */
		@Override
		public int getItemViewType(int position) {
			Row row = cells.get(position);
			if (row.type == 2) {
				return 1;
			} else {
				if (row.type == 3) {
					return 2;
				} else {
					return 0;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return cells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			public ViewGroup layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemviewtype = getItemViewType(position);
			switch (itemviewtype) {
			case 0:
				convertView = getViewConvertView(position, convertView, parent);
				break;
			case 1:
				convertView = getMarginIndexConverView(position, convertView, parent);
				break;
			case 2:
				convertView = getMarginPageConverView(position,convertView,parent);
				break;
			default:
				break;
			}
			return convertView;
		}

		private View getMarginPageConverView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.achievement_margin_page, parent,false);
			}
			return convertView;
		}

		/**
		 * Click and long-click listeners are attached to each child cell only when the row layout
		 * is inflated. A recycled view keeps them, so a rebind only copies data and refreshes the
		 * position tag.
		 */
		private View getViewConvertView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.personal_achievement_row, parent, false);
				holder.layout = (ViewGroup) convertView.findViewById(R.id.layout);
				for (int i = 0; i < holder.layout.getChildCount(); i++) {
					View cell = holder.layout.getChildAt(i);
					cell.setOnClickListener(this.onclickListener);
					cell.setOnLongClickListener(this.onLongClickListener);
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Row row = cells.get(position);
			int type = row.type;

			initRow(holder.layout, row);
			// The handlers read this tag as an Integer to find the row. It has to be reset on
			// every bind because a recycled view can move to a different position.
			holder.layout.setTag(position);
			return convertView;
		}

		private View getMarginIndexConverView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.achievement_margin_index, parent, false);
			}
			return convertView;
		}

		/**
		 * Copies cell i of the row into child i of the layout, setting the first child's text and
		 * background. The loop runs to the layout's child count, so the row must hold at least
		 * that many cells. A full data row has 11: a label, nine holes and a total.
		 */
		private void initRow(ViewGroup view, Row row) {
			if (view == null || row == null) {
				return;
			}
			for (int i = 0; i < view.getChildCount() && row.cells != null && row.cells.size() > 0; i++) {
				Cell cell = row.cells.get(i);
				if (cell != null) {
					ViewGroup cellView = (ViewGroup) view.getChildAt(i);
					TextView textview = (TextView) cellView.getChildAt(0);
					textview.setBackgroundColor(cell.color);
					textview.setText(cell.text);
				}
			}
		}

		/**
		 * Long press asks whether to delete the stored score. The row comes from the parent's
		 * position tag and the cell from its index in the parent. Only editable cells that already
		 * hold a Scoring reach the prompt.
		 */
		OnLongClickListener onLongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final ViewGroup parent = (ViewGroup) v.getParent();
				int rowPosition = (Integer) parent.getTag();
				final int cellPosition = parent.indexOfChild(v);
				final Row row = cells.get(rowPosition);
				if (row == null || row.cells == null) {
					return false;
				}
				final Cell cell = row.cells.get(cellPosition);
				if (cell == null || !cell.editable) {
					return false;
				}
				// The highlight frame stays visible while the prompt is open and is hidden again
				// by the dismiss listener.
				final View achievement_cell_bolder = v.findViewById(R.id.achievement_cell_bolder);
				if (achievement_cell_bolder != null) {
					achievement_cell_bolder.setVisibility(View.VISIBLE);
				}
				if (cell.scoring == null) {
					return false;
				}
				final int rowPositionFinal = rowPosition;
				CommonConfirmAlert.showOkCancletAlert(PersonalAchievementListViewActivity.this, "删除成绩", "确定删除成绩？", "删除",
						new OnHandleListener() {
							@Override
							public void onHandle() {
								int rowPos = rowPositionFinal;
								// Deleting from the stroke row removes the whole Scoring from the
								// customer's list and from the database. It blanks the cell and
								// clears the putt cell in the row below, then recomputes that
								// row's subtotal.
								if (row.type == 1) {
									customer.achievement.scorings.remove(cell.scoring);
									DBHelper.getInstance(PersonalAchievementListViewActivity.this).deleteScoring(cell.scoring);
									cell.scoring = null;
									cell.color = Color.WHITE;
									cell.text = "";
									Row anotherRow = null;
									rowPos++;
									if (rowPos < cells.size()) {
										anotherRow = cells.get(rowPos);
									}
									if (anotherRow != null) {
										Cell t_cell = anotherRow.cells.get(cellPosition);
										if (t_cell != null) {
											t_cell.scoring = cell.scoring;
											if (t_cell.row.type == TYPE_TUI_GAN) {
												t_cell.text = "";
												anotherRow.measureTotalCell();
											}
										}
									}
								} else {
									// Deleting from the putt row only sets puscue to 0. The
									// Scoring and its stroke count stay in place.
									if (cell.row.type == TYPE_TUI_GAN) {
										cell.scoring.puscue = 0;
										cell.color = Color.WHITE;
										cell.text = "";
										Row anotherRow = null;
										rowPos--;
										if (rowPos < cells.size()) {
											anotherRow = cells.get(rowPos);
										}
										if (anotherRow != null) {
											Cell t_cell = anotherRow.cells.get(cellPosition);
											if (t_cell != null) {
												t_cell.scoring = cell.scoring;
												if (t_cell.row.type == TYPE_TUI_GAN) {
													t_cell.text = "";
												}
											}
										}
									}
								}
								DBHelper.getInstance(PersonalAchievementListViewActivity.this).updateScoring(
										cell.scoring);
								// The result intent carries the whole edited customer, so the
								// calling screen gets the changes even if the upload never runs.
								Intent data = new Intent();
								Bundle extras = new Bundle();
								extras.putSerializable("customer", customer);
								data.putExtras(extras);
								setResult(Activity.RESULT_OK, data);
								// The subtotal is recomputed for the edited row here. A cleared putts
								// row has its subtotal recomputed above.
								cell.row.measureTotalCell();
								updateTotalCount();
								adapter.notifyDataSetChanged();
							}
						}).setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (achievement_cell_bolder != null) {
									achievement_cell_bolder.setVisibility(View.GONE);
								}
							}
						});
				// Consumed, so the cell's click (the stroke picker) does not follow the prompt.
				return true;
			}
		};

		/**
		 * Tap opens a dialog with a number picker for the cell's strokes or putts. OK applies the
		 * value and Cancel closes the dialog.
		 */
		OnClickListener onclickListener = new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final ViewGroup parent = (ViewGroup) v.getParent();
				final int rowPosition = (Integer) parent.getTag();
				final int cellPosition = parent.indexOfChild(v);
				final Row row = cells.get(rowPosition);
				if (row == null || row.cells == null) {
					return;
				}
				final Cell cell = row.cells.get(cellPosition);
				if (cell == null || !cell.editable) {
					return;
				}
				final View achievement_cell_bolder = v.findViewById(R.id.achievement_cell_bolder);
				if (achievement_cell_bolder != null) {
					achievement_cell_bolder.setVisibility(View.VISIBLE);
				}
				final Dialog dialog = CommonConfirmAlert.showAutomaticDialog(
						PersonalAchievementListViewActivity.this, R.layout.alert_dialog_modify_scoring_layout,
						Effectstype.Fliph);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (achievement_cell_bolder != null) {
							achievement_cell_bolder.setVisibility(View.GONE);
						}
					}
				});
				final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.personal_achievenment_number);
				// Picker bounds keep putts below strokes. A new score allows 1..99 strokes or
				// 0..99 putts. For an existing scoring with reacue 5 and puscue 2, the stroke
				// picker spans 3..99 starting at 5, and the putt picker spans 0..4 starting at 2.
				// A zero puscue or reacue leaves the range open and starts at the minimum.
				if (cell.scoring == null) {
					np.setMaxValue(99);
					if (row.type == TYPE_GAN) {
						np.setMinValue(1);
					} else {
						np.setMinValue(0);
					}
				} else {
					if (row.type == TYPE_GAN) {
						np.setMaxValue(99);
						if (cell.scoring.puscue > 0) {
							np.setMinValue(cell.scoring.puscue + 1);
						} else {
							np.setMinValue(1);
						}
						if (cell.scoring.reacue > 0) {
							np.setValue(cell.scoring.reacue);
						} else {
							np.setValue(np.getMinValue());
						}
					} else {
						np.setMinValue(0);
						if (cell.scoring.reacue > 0) {
							np.setMaxValue(cell.scoring.reacue - 1);
						} else {
							np.setMaxValue(99);
						}
						if (cell.scoring.puscue > 0) {
							np.setValue(cell.scoring.puscue);
						} else {
							np.setValue(np.getMinValue());
						}
					}
				}
				np.setFocusable(true);
				np.setFocusableInTouchMode(true);

				final OnClickListener onclickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.prompt_cencel_bt:
							dialog.dismiss();
							break;
						case R.id.prompt_ok_bt:
							np.clearFocus();
							dialog.dismiss();

							int value = np.getValue();
							// An unchanged value returns early. For an empty cell, Integer.valueOf
							// throws and the exception is caught, so the value is always applied.
							try {
								if (value == Integer.valueOf(cell.text)) {
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							cell.text = String.valueOf(value);
							// A cell without a hole only gets its text updated; no scoring is
							// created or stored.
							if (cell.hole == null) {
								return;
							}
							// The first entry for a hole builds a Scoring from the hole's index,
							// code and par, stamps the current time, and appends it to the
							// customer's list. The stroke and putt cells then share this one
							// object.
							if (cell.scoring == null) {
								String foutim = Utils.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
								cell.scoring = new Scoring();
								cell.scoring.cuscod = customer.getCuscod();
								cell.scoring.scoind = cell.hole.getHolind();
								cell.scoring.holcod = cell.hole.getHolcod();
								cell.scoring.foutim = foutim;
								cell.scoring.holcue = cell.hole.getHolcue();
								customer.achievement.scorings.add(cell.scoring);
							}
							Row row1 = null;
							// Strokes set reacue and recolour the cell through IntegralUtil
							// against the hole's par, and the partner is the putt row below. Putts
							// set puscue, and the partner is the stroke row above.
							if (cell.row.type == TYPE_GAN) {
								cell.scoring.reacue = value;
								cell.color = IntegralUtil
										.getColor(PersonalAchievementListViewActivity.this, cell.scoring.reacue,
												cell.scoring.holcue);
								int rowPos = rowPosition + 1;
								if (rowPos < cells.size()) {
									row1 = cells.get(rowPos);
								}
							} else {
								if (cell.row.type == TYPE_TUI_GAN) {
									cell.scoring.puscue = value;
									int rowPos = rowPosition - 1;
									if (rowPos < cells.size()) {
										row1 = cells.get(rowPos);
									}
								}
							}
							// The partner cell is pointed at the same Scoring so a later edit or
							// delete on either row finds it.
							if (row1 != null) {
								Cell t_cell = row1.cells.get(cellPosition);
								if (t_cell != null) {
									t_cell.scoring = cell.scoring;
								}
							}
							System.out.println(cell.scoring.puscue + "  " + cell.scoring.reacue);
							// isUpdate false marks the scoring as changed locally.
							// saveAchievenment sets it back to true once the upload succeeds.
							cell.scoring.isUpdate = false;
							DBHelper.getInstance(PersonalAchievementListViewActivity.this).updateScoring(cell.scoring);
							Intent data = new Intent();
							Bundle extras = new Bundle();
							extras.putSerializable("customer", customer);
							data.putExtras(extras);
							setResult(Activity.RESULT_OK, data);
							cell.row.measureTotalCell();
							updateTotalCount();
							adapter.notifyDataSetChanged();
							break;
						}
					}
				};
				dialog.findViewById(R.id.prompt_ok_bt).setOnClickListener(onclickListener);
				dialog.findViewById(R.id.prompt_cencel_bt).setOnClickListener(onclickListener);
			}
		};
	};

	/**
	 * Read from the intent in isBindCar. Its achievement.scorings list is what the totals, the
	 * result intent and the upload all use.
	 */
	private Customer customer;
	/**
	 * Holes from the application, read by offset: half 0 uses positions 0 to 8 and half 1 uses
	 * positions 9 to 17.
	 */
	private List<Hole> holes;

	/**
	 * Type 0 is used for both the hole-number row and the par row, so both render with the
	 * cell-row layout and are not editable.
	 */
	private final int TYPE_VIEW = 0;;
	private final int TYPE_MARGIN_INDEX = 1;;
	private final int TYPE_marginPAGE=2;

	private final static int FILL_WIDTH_COUNT = 9;// 前9个,后9个自动填数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_achievement_listview);

		// isBindCar also assigns `customer` as a side effect, so it must run before initViews and
		// initData, which both read it.
		Bundle bundle = getIntent().getExtras();
		if (!isBindCar(bundle)) {
			showBindCarToast();
			finish();
			return;
		}
		initViews();
		initData();
	}

	/**
	 * Returns true only when the bundle holds a non-null customer and the application reports a
	 * login.
	 */
	private boolean isBindCar(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		customer = (Customer) bundle.getSerializable("customer");
		if (customer == null) {
			return false;
		}
		return appApplication.isLogin();
	}

	private void showBindCarToast() {
		Toast.makeText(PersonalAchievementListViewActivity.this, R.string.band_car, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		ImageButton title_left = (ImageButton) findViewById(R.id.title_left);
		title_left.setImageResource(R.drawable.back);
		title_left.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("个人成绩");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AchievementAdapter();
		listview.setAdapter(adapter);
		findViewById(R.id.save_achievenment).setOnClickListener(this);
		// Header shows the customer name, or "未知" when the name is empty, plus the card number and
		// the group start time.
		if (customer != null) {
			((TextView) findViewById(R.id.integral_name)).setText(StringUtils.isEmpty(customer.getCusnam()) ? "未知"
					: customer.getCusnam());
			((TextView) findViewById(R.id.integral_consumer_num)).setText(customer.getCusnum());// 消费卡号
			((TextView) findViewById(R.id.integral_time)).setText(appApplication.getGolfGroup().getStatim());
		}
		holer_total = new Holer();
		holer_total.ganshu_count = (TextView) findViewById(R.id.ganshu_count);
		holer_total.biaozhungan_count = (TextView) findViewById(R.id.biaozhungan_count);
		holer_total.tuigan_count = (TextView) findViewById(R.id.tuigan_count);
		holer_total.par3_count = (TextView) findViewById(R.id.par3_count);
		holer_total.par4_count = (TextView) findViewById(R.id.par4_count);
		holer_total.par5_count = (TextView) findViewById(R.id.par5_count);
		holer_total.Engle_add_count = (TextView) findViewById(R.id.Engle_add_count);
		holer_total.birdie_count = (TextView) findViewById(R.id.birdie_count);
		holer_total.Par_count = (TextView) findViewById(R.id.Par_count);
		holer_total.Bogey_count = (TextView) findViewById(R.id.Bogey_count);
		holer_total.double_bogey_count = (TextView) findViewById(R.id.double_bogey_count);
		holer_total.triple_bogey_add_count = (TextView) findViewById(R.id.triple_bogey_add_count);
	}

	/**
	 * Makes sure achievement and its scorings list exist before loading, so later code can iterate
	 * them. The callback replaces the list only with a non-empty result, and it builds the grid
	 * only when the result object is non-null.
	 */
	private void initData() {
		if (customer.achievement == null) {
			customer.achievement = new Achievement();
		}
		if (customer.achievement.scorings == null) {
			customer.achievement.scorings = new ArrayList<Scoring>();
		}
		new GetScoringAsy(PersonalAchievementListViewActivity.this, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object o) {
				if (o != null) {
					List<Scoring> s_scorings = (List<Scoring>) o;
					if (s_scorings != null && s_scorings.size() > 0) {
						customer.achievement.scorings = s_scorings;
					} else {
						customer.achievement.scorings = new ArrayList<Scoring>();
					}
					initCells();
				}
			}
		}, null).executeAsy(customer.getCuscod());
	}

	private void initCells() {
		// Message 0 shows the loading dialog. Message 1 dismisses it, recomputes the summary and
		// refreshes the list; it is sent on both the normal and the no-data paths so the dialog is
		// always closed.
		final Handler hanlder = new Handler() {
			Dialog loading;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					loading = LoadingDialog.createLoadingDialog(PersonalAchievementListViewActivity.this, "正在加载",
							false, null);
					break;
				case 1:
					if (loading != null) {
						loading.dismiss();
					}
					updateTotalCount();//记录该组总杆数
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				hanlder.sendEmptyMessage(0);

				// Reset before building because createBiaozhunRow adds each built hole's par to
				// this total.
				customer.achievement.biaozhu_count = 0;
				holes = AppApplication.context().getHoles();
				String hgcod = AppApplication.context().getGolfGroup().getHgcod();
				// Without holes or a group code no rows are built. The toast is posted to the UI
				// thread, and message 1 still follows.
				if (holes == null || hgcod == null || hgcod.trim().length() <= 0) {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PersonalAchievementListViewActivity.this, "没有积分表", Toast.LENGTH_SHORT).show();
						}
					});
					hanlder.sendEmptyMessage(1);
					return;
				}
				// Rows are built in a local list off the UI thread and only appended to the
				// adapter's list on the UI thread.
				final List<Row> cells = new ArrayList<Row>();
				// The group code chooses which halves appear. "前九" adds the front nine and "后九"
				// adds the back nine. "十八" adds both, each calling createCell with index 0 and
				// then 1.
				if (hgcod.contains("前九")) {
					createCell(cells, 0);
				}
				if (hgcod.contains("后九")) {
					createCell(cells, 1);
				}
				if (hgcod.contains("十八")) {
					createCell(cells, 0);
					createCell(cells, 1);
				}
				// Must run after every createCell call, because it finds cells through `ids`,
				// which the stroke and putt row builders fill.
				UpdateCells();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PersonalAchievementListViewActivity.this.cells.addAll(cells);
					}
				});
				hanlder.sendEmptyMessage(1);
			}

			// Appends one half's six rows in the order the click handlers depend on, with the
			// stroke row directly above the putt row.
			private void createCell(List<Row> cells, int index) {
				Row row = createIndexRow(index, holes);
				cells.add(row);
				row = createBiaozhunRow(index, holes);
				cells.add(row);

				cells.add(createMarginIndexRow());
				row = createGanRow(index, holes, ids);
				cells.add(row);

				row = createTuiGanRow(index, holes, ids);
				cells.add(row);
				cells.add(createMarginPageRow());
			}
		};
		thread.start();
	}

	/**
	 * 增加成绩
	 */
	private void addScoring(List<Scoring> scorings, int holcod, int holcue, int reaCount, int puscue) {
		Scoring scoring = new Scoring();
		scoring.holcod = "" + holcod;
		scoring.cuscod = "" + holcue;
		scoring.reacue = reaCount;
		scoring.puscue = puscue;
		customer.achievement.scorings.add(scoring);
	}

	// 用已有成绩填充杆数、推杆单元格，并重算所在行的小计
	private void UpdateCells() {
		List<Row> list_row = new ArrayList<Row>();
		Row row;
		for (int i = 0; i < customer.achievement.scorings.size(); i++) {
			Scoring scoring = customer.achievement.scorings.get(i);
			if (scoring == null) {
				continue;
			}
			// Scorings whose hole code is not on the card are skipped. Slot 0 is the stroke cell
			// and slot 1 is the putt cell. Each touched row is collected once so its subtotal is
			// recomputed a single time at the end.
			Cell[] temp_cells = ids.get(scoring.holcod);
			if (temp_cells == null || temp_cells.length <= 0) {
				continue;
			}
			Cell temp_gan_cell = temp_cells[0];
			if (temp_gan_cell == null) {
				continue;
			}
			temp_gan_cell.text = "" + scoring.reacue;
			temp_gan_cell.scoring = scoring;
			temp_gan_cell.color = IntegralUtil.getColor(this, scoring.reacue, scoring.holcue);
			if (!list_row.contains(temp_gan_cell.row)) {
				list_row.add(temp_gan_cell.row);
			}
			if (temp_cells.length > 1) {
				Cell temp_tui_gan_cell = temp_cells[1];
				if (temp_tui_gan_cell != null) {
					temp_tui_gan_cell.text = "" + scoring.puscue;
					temp_tui_gan_cell.scoring = scoring;
					if (!list_row.contains(temp_tui_gan_cell.row)) {
						list_row.add(temp_tui_gan_cell.row);
					}
				}
			}
		}
		for (Iterator iterator = list_row.iterator(); iterator.hasNext();) {
			row = (Row) iterator.next();
			row.measureTotalCell();
		}
	}

	/**
	 * Totals come from the customer's scorings, not from the cells, so deletions count once they
	 * are removed from the list. Scorings with negative reacue are skipped. For example, reacue 5
	 * on a par-4 hole adds 5 to the stroke total, 1 to the par-4 over/under sum, and one hit to
	 * whichever bucket IntegralUtil.getBallType returns.
	 */
	private void updateTotalCount() {
		int ganshu_count = 0;
		int birdie_count = 0;
		int par_count = 0;
		int bogey_count = 0;
		int double_bogey_count = 0;
		int triple_bogey_add_count = 0;
		int tui_gan_count = 0;

		int p3_t_ganshu = 0;
		int p4_t_ganshu = 0;
		int p5_t_ganshu = 0;
		int eagle_below_add_count = 0;
		if (customer.achievement != null && customer.achievement.scorings != null
				&& customer.achievement.scorings.size() > 0) {
			for (Iterator iterator = customer.achievement.scorings.iterator(); iterator.hasNext();) {
				Scoring scoring = (Scoring) iterator.next();
				if (scoring.reacue < 0) {
					continue;
				}
				ganshu_count += scoring.reacue;
				// Negative putt counts add nothing.
				tui_gan_count += scoring.puscue < 0 ? 0 : scoring.puscue;
				if (scoring.holcue == 3) {
					p3_t_ganshu += (scoring.reacue - 3);
				}
				if (scoring.holcue == 4) {
					p4_t_ganshu += (scoring.reacue - 4);
				}
				if (scoring.holcue == 5) {
					p5_t_ganshu += (scoring.reacue - 5);
				}
				switch (IntegralUtil.getBallType(scoring.reacue, scoring.holcue)) {
				case BALL_BIRDIE:
					birdie_count++;
					break;
				case BALL_BOGEY:
					bogey_count++;
					break;
				case BALL_DOUBLE_BOGEY:
					double_bogey_count++;
					break;
				case BALL_EAGLE:
					eagle_below_add_count++;
					break;
				case BALL_PAR:
					par_count++;
					break;
				case BALL_TRIPLE_BOGEY:
					triple_bogey_add_count++;
					break;
				default:
					break;
				}
			}
		}
		if (holer_total.biaozhungan_count != null) {
			// The par total comes from biaozhu_count, which the par rows built in initCells.
			holer_total.biaozhungan_count.setText("" + customer.achievement.biaozhu_count);// 标准杆
		}
		holer_total.ganshu_count.setText("" + ganshu_count);
		holer_total.tuigan_count.setText("" + tui_gan_count);
		holer_total.par3_count.setText("" + p3_t_ganshu);
		holer_total.par4_count.setText("" + p4_t_ganshu);
		holer_total.par5_count.setText("" + p5_t_ganshu);

		holer_total.Engle_add_count.setText("" + eagle_below_add_count);
		holer_total.birdie_count.setText("" + birdie_count);
		holer_total.Par_count.setText("" + par_count);
		holer_total.Bogey_count.setText("" + bogey_count);
		holer_total.double_bogey_count.setText("" + double_bogey_count);
		holer_total.triple_bogey_add_count.setText("" + triple_bogey_add_count);
	}

	/**
	 * Row.type values for editable rows. getItemViewType gives both the shared cell layout.
	 */
	private final int TYPE_GAN = 1;
	private final int TYPE_TUI_GAN = 4;

	// 洞编码 -> {杆数单元格, 推杆单元格}
	private HashMap<String, Cell[]> ids = new HashMap<String, Cell[]>();

	/**
	 * Builds the stroke row: a "杆数" label, nine editable cells for one half's holes, and a
	 * TotalCell over those nine. Each cell is stored in slot 0 of `ids` under its hole code. For
	 * example, index 1 reads holes 9 to 17.
	 */
	private Row createGanRow(int index, List<Hole> holes, HashMap<String, Cell[]> ids) {
		List<Cell> cells = new ArrayList<Cell>();
		Row row_gan = new Row(TYPE_GAN, cells);
		Cell cell = new Cell();
		cell.text = "杆数";
		cells.add(cell);

		Cell[] gan_cells = new Cell[FILL_WIDTH_COUNT];
		// next 9
		int indexEnd = index * FILL_WIDTH_COUNT;
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole = holes.get(indexEnd);
			Cell temp_cell = new Cell(row_gan);
			temp_cell.editable = true;
			temp_cell.hole = hole;
			cells.add(temp_cell);
			gan_cells[i] = temp_cell;
			if (hole != null) {
				Cell[] temp = null;
				if (!ids.containsKey(hole.getHolcod())) {
					temp = new Cell[2];
					ids.put(hole.getHolcod(), temp);
				} else {
					temp = ids.get(hole.getHolcod());
				}
				temp[0] = temp_cell;// gan

				// indexEnd moves on only after a non-null hole. A null entry makes the next
				// iteration read the same position again.
				indexEnd++;
			}
		}
		Cell totalCell = new TotalCell(gan_cells, row_gan);
		cells.add(totalCell);
		return row_gan;
	}

	/**
	 * Same layout as the stroke row, labelled "推杆", with each cell stored in slot 1 of the hole's
	 * `ids` pair.
	 */
	private Row createTuiGanRow(int index, List<Hole> holes, HashMap<String, Cell[]> ids) {
		int indexEnd = index * FILL_WIDTH_COUNT;
		List<Cell> cells = new ArrayList<Cell>();
		Row row_gan = new Row(TYPE_TUI_GAN, cells);
		Cell cell = new Cell();
		cell.text = "推杆";
		cells.add(cell);
		Cell[] gan_cells = new Cell[FILL_WIDTH_COUNT];
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole = holes.get(indexEnd);
			Cell temp_cell = new Cell(row_gan);
			temp_cell.editable = true;
			temp_cell.hole = hole;
			cells.add(temp_cell);
			gan_cells[i] = temp_cell;
			if (hole != null) {
				Cell[] temp = null;
				if (!ids.containsKey(hole.getHolcod())) {
					temp = new Cell[2];
					ids.put(hole.getHolcod(), temp);
				} else {
					temp = ids.get(hole.getHolcod());
				}
				temp[1] = temp_cell;// t_gan
				indexEnd++;
			}
		}
		Cell totalCell = new TotalCell(gan_cells, row_gan);
		cells.add(totalCell);
		return row_gan;
	}

	/**
	 * Spacer rows have no cells. Their types 2 and 3 map to their own layouts, so they never reach
	 * initRow.
	 */
	private Row createMarginIndexRow() {
		Row row_margin = new Row(2, null);
		return row_margin;
	}
	private Row createMarginPageRow() {
		Row row_margin = new Row(3, null);
		return row_margin;
	}

	/**
	 * Par row: a label, each hole's par as text, and a TotalCell over them. Each hole's par is
	 * also added to biaozhu_count for the summary.
	 */
	private Row createBiaozhunRow(int index, List<Hole> holes) {
		int indexEnd = index * FILL_WIDTH_COUNT;
		List<Cell> cells = new ArrayList<Cell>();
		Row row_biaozhun = new Row(TYPE_VIEW, cells);
		Cell cell_biaozhun = new Cell();
		cell_biaozhun.text = "标准杆";
		cells.add(cell_biaozhun);
		Cell[] gan_cells = new Cell[FILL_WIDTH_COUNT];
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole = holes.get(indexEnd);
			customer.achievement.biaozhu_count += hole.getHolcue();
			if (hole != null) {
				Cell temp_cell = new Cell();
				temp_cell.text = "" + hole.getHolcue();// 标准杆
				indexEnd++;
				cells.add(temp_cell);
				gan_cells[i] = temp_cell;
			}
		}
		Cell cell = new TotalCell(gan_cells, row_biaozhun);
		cells.add(cell);
		return row_biaozhun;
	}

	/**
	 * Hole-number row: a "洞" label, then the hole numbers. Its last cell is "前9" or "后9" from
	 * TOTAL_STR for halves 0 and 1, and "小计" for any higher index.
	 */
	private Row createIndexRow(int indexOf_9, List<Hole> holes) {
		int indexEnd = indexOf_9 * FILL_WIDTH_COUNT;
		List<Cell> cells = new ArrayList<Cell>();
		Row row_index = new Row(TYPE_VIEW, cells);
		Cell cell;
		cell = new Cell();
		cell.text = "洞";
		cells.add(cell);
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole = holes.get(indexEnd);
			if (hole != null) {
				Cell temp_cell = new Cell();
				temp_cell.text = hole.getHolnum();
				indexEnd++;
				cells.add(temp_cell);
			}
		}
		if (indexOf_9 >= TOTAL_STR.length) {
			cell = Cell.newInstanse("小计", row_index);
		} else {
			cell = Cell.newInstanse(TOTAL_STR[indexOf_9], row_index);// 前9 后9
		}
		cells.add(cell);
		return row_index;
	}

	/**
	 * Back always tries to upload and passes forceFinish so the screen closes even when the upload
	 * fails.
	 */
	@Override
	public void onBackPressed() {
		saveAchievenment(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.save_achievenment:
			saveAchievenment(false);
			break;
		}
	}

	/**
	 * Copies the scorings into a new list so the upload works on a fixed set. On success it marks
	 * each one uploaded, writes them to the database, shows a toast and finishes. On failure it
	 * shows a toast and finishes only when forceFinish is set, leaving the save button free to
	 * retry.
	 */
	private void saveAchievenment(final boolean forceFinish) {
		final List<Scoring> scoringList = new ArrayList<Scoring>();
		for (Iterator iterator = customer.achievement.scorings.iterator(); iterator.hasNext();) {
			Scoring scoring = (Scoring) iterator.next();
			scoringList.add(scoring);
		}
		new AddScoringAsy(PersonalAchievementListViewActivity.this, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object o) {
				for (Iterator iterator = scoringList.iterator(); iterator.hasNext();) {
					Scoring scoring = (Scoring) iterator.next();
					scoring.isUpdate = true;
				}
				DBHelper.getInstance(PersonalAchievementListViewActivity.this).updateScoring(scoringList);
				Toast.makeText(PersonalAchievementListViewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				PersonalAchievementListViewActivity.this.finish();
			}
		}, new OnHandleObjListener() {
			@Override
			public void onHandle(Object o) {
				Toast.makeText(PersonalAchievementListViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				if (forceFinish) {
					PersonalAchievementListViewActivity.this.finish();
				}
			}
		}).executeAsy(customer.getCuscod(), scoringList);
	}
}
