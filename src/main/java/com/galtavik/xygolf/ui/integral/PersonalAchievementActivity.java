/*
 * Shows one player's scorecard as a grid with hole, par, strokes and putts rows, nine-hole
 * subtotal columns and a grand total, plus a second table of par-type and score-to-par counts.
 * onCreate binds both TableViews and starts initThreadTest, which builds the data and posts the
 * layout requests to the main thread. Tapping a grid cell opens a 0 to 20 number picker.
 * Confirming writes the value into the cell and its Scoring, recomputes that row's totals, runs
 * measure again and rewrites the totals table in place. The save button opens QRCodeActivity.
 */
package com.galtavik.xygolf.ui.integral;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.TotalCell;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.IntegralUtil;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.view.TableView;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 球员成绩页面<br>
 * 用户输入杆数推杆数<br>
 */
public class PersonalAchievementActivity extends BaseActivity implements TableView.onTableClickListener,View.OnClickListener{

	private TableView personal_achievenment_value;
	/**每组多少数据**/
	private final int COUNT_JISHU = 9;
	//实际填写数据多少个
	private static final int COUNT_TRUE_DATA = 18;
	/**行**/
	protected static final int COUNT_ROW = 4;
	/**用来测量数据**/
	public Achievement achievement = new Achievement();
	/**HOLE数据**/
	protected List<ArrayList<Cell>> cell_values; // 二维数组，行列对应着里边保存的值
	/**测量结果数据**/
	private TableView personal_achievenment_total;
	/**测量完毕二维数组数据**/
	private ArrayList<ArrayList<Cell>> cell_total;
	/**
	 * Passed to QRCodeActivity as the qr_str extra when saving.
	 */
	public static final String HTTP_WWW_BAIDU_COM = "http://www.baidu.com";
	/**
	 * Labels for the nine-hole subtotal columns, used in order. With two labels, the grid has room
	 * for at most two blocks of nine holes.
	 */
	public String []TOTALSTRING = new String[]{"前9","后9"};
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there. The background builder uses it for its layout requests.
	 */
	Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_achievement);
		initViews();
		initData();
	}
	
	private void initViews(){
		personal_achievenment_value = (TableView) findViewById(R.id.personal_achievenment_value);
		personal_achievenment_total = (TableView) findViewById(R.id.personal_achievenment_total);
		personal_achievenment_total.setTEXT_SIZE(18);
		personal_achievenment_total.setRECT_PADDING_DP(18);
		personal_achievenment_total.setMaxLength(100);
		personal_achievenment_value.setTEXT_SIZE(17);
		personal_achievenment_value.setRECT_PADDING_DP(17);
		// Only the grid takes taps. The totals table is display-only and is refreshed from
		// onTableClick.
		personal_achievenment_value.setOnTableClickListener(this);
		findViewById(R.id.save_achievenment).setOnClickListener(this);
	}
	
	private void initData(){
		// A Thread can be started only once, so calling initData a second time would throw
		// IllegalThreadStateException.
		initThreadTest.start();
	}
	
	public String [] string = new String[]{
			"hole14102916105713740","hole14102916194413760","hole14102917311413780","hole14102918122913840","hole14102918122913841","hole14102918122913842","hole14102918122913860","hole14102918122913861","hole14102918122913862","hole14102918122913863","hole14102918122913864","hole14102918122913865","hole14102918122913866","hole14102918122913867","hole14102918122913868","hole14102918122913869","hole14102918122913870","hole14102918122913871"
	};
	/**在后台生成表格数据**/
	Thread initThreadTest = new Thread(){
		// Builds both tables in a fixed order: the Scoring list, then measure, then the grid rows,
		// then initTotal. Both setCells calls run on this thread, not the main one.
		public void run() {
			achievement.scorings = new ArrayList<Scoring>();
			int range = achievement.scorings.size()/9;
			int yushu = achievement.scorings.size()%9;
			
			int size =  (range + ((yushu>0)?1:0))  * 9;
			if(achievement.scorings!=null && achievement.scorings.size()>0){
				
			}else{
				achievement.scorings=new ArrayList<Scoring>();
			}
			//初始化测量数据
			cell_values = new ArrayList<ArrayList<Cell>>();
			Random random = new Random();
			// Only null entries get generated data: hole code i + 1, par and strokes from 0 to 4,
			// and putts of 0 or 1.
			for(int i = 0 ; i < achievement.scorings.size() ; i++){
				if (achievement.scorings.get(i) == null) {
					Scoring s = new Scoring();
					s.cuscod = "cust001";
					s.foutim = Utils.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					s.holcod= String.valueOf(i + 1);
					s.holcue = random.nextInt(5);
					s.puscue = random.nextInt(2);
					s.reacue = random.nextInt(5);
					achievement.scorings.add(s);
				}
				
			}
			
			
			// measure must run before initTotal, which reads the counters it sets.
			achievement.measure();
			// Rows 0 to 3 hold hole codes, par, strokes and putts, and each row starts with its
			// label cell in column 0.
			ArrayList<Cell> cells0 = new ArrayList<Cell>();
			ArrayList<Cell> cells1 = new ArrayList<Cell>();
			ArrayList<Cell> cells2 = new ArrayList<Cell>();
			ArrayList<Cell> cells3 = new ArrayList<Cell>();
			cell_values.add(cells0);
			cell_values.add(cells1);
			cell_values.add(cells2);
			cell_values.add(cells3);
			/**
			 * 按照9个数据一组生成数据集合
			 */
			TotalCell l1 = null;
			TotalCell lx = null;
			TotalCell lx1 = null;
			TotalCell lx2 = null;
			Cell cell = Cell.newInstanse("洞");
			cells0.add(cell);
			cell = Cell.newInstanse("标准杆");
			cells1.add(cell);
			cell = Cell.newInstanse("杆数");
			cells2.add(cell);
			cell = Cell.newInstanse("推杆");
			cells3.add(cell);
			// l1, lx1 and lx2 collect the par, strokes and putts subtotals of every block, so the
			// last column adds them into a grand total. Row 0 gets only text labels for these
			// columns.
			l1 = new TotalCell();
			lx1 = new TotalCell();
			lx2 = new TotalCell();
			int range_index = 0;
			// Each pass covers nine holes and appends nine hole columns plus one subtotal column.
			// For 18 holes that gives columns 1 to 9, column 10 for 前9, columns 11 to 19, column
			// 20 for 后9 and column 21 for 总.
			for(int i = 0 ; i < achievement.scorings.size() ; i=i+9){
				Scoring[] scorings_nine = new Scoring[9];
				Cell[] cells_biaozun =  new Cell[scorings_nine.length];
				Cell[] cells_gansu =  new Cell[scorings_nine.length];
				Cell[] cells_tuigan =  new Cell[scorings_nine.length];
				System.arraycopy(achievement.scorings, i, scorings_nine, 0, scorings_nine.length);
				for(int j = 0; j < scorings_nine.length ; j++){
					Scoring item = scorings_nine[j];
					//洞
					cell = Cell.newInstanse(item.holcod);
					// Every hole cell keeps its Scoring so onTableClick can write edits back into
					// it.
					cell.scoring = item;
					String holcue = item.holcue+"";
					Cell cell_biaozun = Cell.newInstanse(holcue);
					cell_biaozun.scoring = item;
					String reacue = item.reacue+"";
					Cell cell_gansu = Cell.newInstanse(reacue);
					cell_gansu.scoring = item;
					String puscue = item.puscue+"";
					Cell cell_tuigan = Cell.newInstanse(puscue);
					cell_tuigan.scoring = item;
					// Only the strokes cell is coloured, from strokes against par; onTableClick
					// recomputes the colour after a strokes edit.
					int color = IntegralUtil.getColor(PersonalAchievementActivity.this, item.reacue, item.holcue);
					cell_gansu.color = color;
					cells_biaozun[j] = cell_biaozun;
					cells_gansu[j] = cell_gansu;
					cells_tuigan[j] = cell_tuigan;
					cells0.add(cell);
					cells1.add(cell_biaozun);
					cells2.add(cell_gansu);
					cells3.add(cell_tuigan);
				}
				cell = Cell.newInstanse(TOTALSTRING[range_index]);
				range_index++;
				cells0.add(cell);
				// Each subtotal TotalCell wraps the nine cells of its block in that row and is
				// also added to that row's grand total.
				lx = new TotalCell(cells_biaozun);
				l1.AddCell(lx);
				cells1.add(lx);
				lx = new TotalCell(cells_gansu);
				lx1.AddCell(lx);
				cells2.add(lx);
				lx = new TotalCell(cells_tuigan);
				lx2.AddCell(lx);
				cells3.add(lx);
			}
			cell = Cell.newInstanse("总");
			cells0.add(cell);
			cells1.add(l1);
			cells2.add(lx1);
			cells3.add(lx2);
				//测量结果合计
				initTotal();
				// 为表格设置值
				personal_achievenment_value.setCells(cell_values);
				// Only the layout request goes to the main thread; the cells were already set
				// here.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						personal_achievenment_value.requestLayout();
					}
				});
		}

		/**
		 * 测量表二赋值
		 * 
		 */
		private void initTotal() {

			// Row 0 holds ten labels and row 1 the matching counts at the same index, and
			// measureTotalTable relies on that order when it rewrites them.
			cell_total = new ArrayList<ArrayList<Cell>>();
			ArrayList<Cell> total_labels = new ArrayList<Cell>();
			cell_total.add(total_labels);
			Cell cell2;
			 cell2 = Cell.newInstanse("Par3");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Par4");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Par5");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Double Eagle");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Eagle");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Birdie");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Par");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Bogey");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Double Bogey");
			 total_labels.add(cell2);
			 cell2 = Cell.newInstanse("Triple Bogey+");
			 total_labels.add(cell2);
			 ArrayList<Cell> total_values = new ArrayList<Cell>();
			 cell_total.add(total_values);
			 cell2 = Cell.newInstanse(achievement.par3+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.par4+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.par5+"");
			 total_values.add(cell2);
			 // The Double Eagle value at index 3 stays blank because eagle_add, shown at index 4,
			 // counts eagles and better together.
			 cell2 = Cell.newInstanse("");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.eagle_add+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.birdie+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.par+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.bogey+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.double_bogey+"");
			 total_values.add(cell2);
			 cell2 = Cell.newInstanse(achievement.triple_bogey_add+"");
			 total_values.add(cell2);
				personal_achievenment_total.setCells(cell_total);
				handler.post(new Runnable() {
					@Override
					public void run() {
						personal_achievenment_total.requestLayout();
					}
				});
		}
	};
	/**
	 *  @function测量总数据
	 */
	private void measureTotalTable(){
		// Updates row 1's texts in place with the same index mapping as initTotal, skipping index
		// 3.
		List<Cell> total_values = cell_total.get(1);
		for (int i = 0; i < total_values.size(); i++) {
			Cell cell = total_values.get(i);
			if (cell == null) {
				cell = new Cell();
				total_values.add(i,cell);
			}
			switch (i) {
			case 0:
				cell.text = achievement.par3+"";
				break;
			case 1:
				cell.text = achievement.par4+"";
				break;
			case 2:
				cell.text = achievement.par5+"";
				break;	
			case 4:
				cell.text = achievement.eagle_add+"";
				break;
			case 5:
				cell.text = achievement.birdie+"";
				break;
			case 6:
				cell.text = achievement.par+"";
				break;
			case 7:
				cell.text = achievement.bogey+"";
				break;
			case 8:
				cell.text = achievement.double_bogey+"";
				break;
			case 9:
				cell.text = achievement.triple_bogey_add+"";
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 *  @function测量结果杆数推杆数数据
	 */
	private void initRowTotalScoring(Cell[] row_cells){
		int ganshu_count = 0;
		for (int i = 1; i < row_cells.length; i=i+9) {
			int start = i;
			int ganshu = 0;
			for (int j = start; j <= 9; j++) {
				if (j < row_cells.length) {
					try {
						ganshu += Integer.valueOf(row_cells[j].text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Cell total_cell = row_cells[i];
			if (total_cell == null) {
				total_cell = new Cell();
			}
			total_cell.text = ganshu+"";
			ganshu_count += ganshu; 
		}
		Cell total_cell = row_cells[row_cells.length - 1];
		
		if (total_cell == null) {
			total_cell = new Cell();
		}
		total_cell.text = ganshu_count+"";
	}
	
	@Override
	public void onTableClick(int row, int column) {
		// row and column index cell_values directly: row 0 is hole codes, 1 par, 2 strokes and 3
		// putts, and column 0 is the label column.
		final Cell cell = cell_values.get(row).get(column);
		final Dialog dialog2;
		dialog2 = CommonConfirmAlert.showAutomaticDialog(PersonalAchievementActivity.this, R.layout.dialog_setting_scoring, Effectstype.Fliph);
		final NumberPicker np = (NumberPicker)dialog2.findViewById(R.id.personal_achievenment_number);
		// The picker's range is 0 to 20. Text that is not a number leaves the picker at its
		// default and only logs the exception.
		np.setMaxValue(20);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true); 
		try {
			np.setValue(Integer.valueOf(cell.text));
		} catch (Exception e) {
			e.printStackTrace();
		}
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancle:
					dialog2.dismiss();
					break;
				case R.id.sure:
					int retult = np.getValue();
					//赋值
					cell.text = String.valueOf(retult);
					// After the cell text changes, every TotalCell in the edited row recomputes,
					// which covers its subtotals and grand total.
					List<Cell> cells = cell_values.get(row);
					for (Cell i : cells) {
						if (i instanceof TotalCell) {
							((TotalCell) i).measureTotal();
						}
					}
					// Only strokes (row 2) and putts (row 3) write back into the Scoring, and a
					// strokes edit also recolours the cell. Edits on other rows change only the
					// displayed text.
					switch (row) {
					case 2:
						cell.scoring.reacue = retult;
						cell.color = IntegralUtil.getColor(PersonalAchievementActivity.this, cell.scoring.reacue, cell.scoring.holcue);
						break;
					case 3:
						cell.scoring.puscue = retult;
						break;
					default:
						break;
					}
					personal_achievenment_value.requestLayout();
					// measure re-reads every Scoring, so the totals table shows the edit only
					// because these steps follow the write-back above.
					achievement.measure();
					measureTotalTable();
					personal_achievenment_total.requestLayout();
					dialog2.dismiss();
					break;

				default:
					break;
				}
			}
		};
		dialog2.findViewById(R.id.sure).setOnClickListener(onclick);
		dialog2.findViewById(R.id.cancle).setOnClickListener(onclick);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_achievenment:
			// Saving opens QRCodeActivity with the constant URL string under the qr_str key.
			Intent intent = new Intent(PersonalAchievementActivity.this, QRCodeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("qr_str", HTTP_WWW_BAIDU_COM);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
