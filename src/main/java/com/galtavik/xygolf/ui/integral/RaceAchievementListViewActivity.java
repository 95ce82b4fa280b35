/*
 * Builds a paged scorecard for one race in a ListView and keeps it current as scores arrive. A
 * worker thread gathers each player's cached scores from DBHelper, or downloads them when none are
 * cached, and passes them to initCell. initCell cuts the hole list into nine-hole pages of header,
 * par, player and spacer rows, and indexes every score cell in ids by hole code. UpdateScoring
 * uses that index to write strokes into cells, retotal the touched rows and renumber ranks. Rows
 * reach the adapter's cells list only on the UI thread, and receiveScoring reruns the same update
 * for a single incoming score.
 */
package com.galtavik.xygolf.ui.integral;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetCompetitionAllScoring;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Race;
import com.galtavik.xygolf.bean.RankingCell;
import com.galtavik.xygolf.bean.Row;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.TotalCell;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.LoadingDialog;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.IntegralUtil;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RaceAchievementListViewActivity extends BaseActivity implements View.OnClickListener,Comparator<RankingCell>{
	private static final int COlUM_COUNT=13;
	/**
	 * Hole columns per page; columns past the last hole stay blank.
	 */
	private static final int FILL_WIDTH_COUNT=9;
	private ListView listview;
	private AchievementAdapter baseAdapter;
	private Race race;
	private List<Hole> holes;
	private List<Scoring> scorings;
	/**
	 * Rows the adapter shows, in display order; rows are added here only on the UI thread, after
	 * every page is built.
	 */
	private List<Row> cells =new ArrayList<Row>();
	/**
	 * Subtotal column labels for the first two pages; later pages use a generic label.
	 */
	private  String[] TOTAL_STR={"前9","后9"};
	/**
	 * View type ids returned by getItemViewType: row type 2 maps to 1, type 3 to 2, and types 0
	 * and 1 both to 0.
	 */
	private final int TYPE_VIEW=0;
	private final int TYPE_MARGIN_INDEX=1;
	private final int TYPE_marginPAGE=2;
	/**
	 * Hole code to (hole code + customer code to score cell); filled by createValueRow and read by
	 * UpdateScoring and receiveScoring to find where a score lands.
	 */
	private HashMap<String,HashMap<String,Cell>> ids=new HashMap<String,HashMap<String,Cell>>();
	/**
	 * One ranking cell per customer code, shared by that player's rows on every page; sortRanking
	 * renumbers them.
	 */
	private List<RankingCell> rankingCells =new ArrayList<RankingCell>();
	/**
	 * Cells shared across pages, keyed "total_" plus customer code for a player's overall total,
	 * "ranking_" plus customer code for the rank, and "total_par" for the par total.
	 */
	private HashMap<String,Cell>  all_total= new HashMap<String,Cell> ();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same this.toString() key must be used in onDestroy to unregister.
		MsgManager.getInstance().addMsgListener(this.toString(), this);
		setContentView(R.layout.race_achievement_listview);
		Bundle extras = getIntent().getExtras();
		// race must arrive in the extras: initViews reads race.comnam and the loader reads
		// race.cuslist without checking race for null.
		if(extras!=null){
			this.race =(Race) extras.getSerializable("race");
		}
		initViews();
		initData();
	}
	@Override
	public void onDestroy() {
		MsgManager.getInstance().removeMsgListener(this.toString());
		super.onDestroy();
	}
	private void initViews() {
		ImageButton title_left=(ImageButton) findViewById(R.id.title_left);
		title_left.setImageResource(R.drawable.back);
		title_left.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("赛事成绩");
		
		TextView race_text_name = (TextView) findViewById(R.id.race_text_name);
		race_text_name.setText(race.comnam);
		
		
		listview=(ListView) findViewById(R.id.listview);
		baseAdapter=new AchievementAdapter();
		listview.setAdapter(baseAdapter);
	}
	private void initData() { 
		// Created on the UI thread in onCreate, so messages run there: 4687 refreshes the list,
		// 4688 shows the loading dialog, 4689 dismisses it if one was shown.
		final Handler handler=new Handler(){
			private Dialog dialog;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 4687:
						baseAdapter.notifyDataSetChanged();
						break;
					case 4688:
						dialog = LoadingDialog.createLoadingDialog(RaceAchievementListViewActivity.this,
								RaceAchievementListViewActivity.this.getString(R.string.data_is_loading), true, null);
						break;
					case 4689:
						if(dialog!=null){
							dialog.dismiss();
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		new Thread(){
			public void run() {
				//取数据库缓存
				List<Scoring> scorings_db=null;
				// scorings_db stays null only when cuslist is null or empty; a null or empty
				// result sends the load to the server.
				if(race.cuslist!=null)
				for (Customer customer : race.cuslist) {
					List<Scoring> scorings = DBHelper.getInstance(RaceAchievementListViewActivity.this).getScorings(customer.getCuscod());
					if(scorings_db==null){
						scorings_db=new ArrayList<Scoring>();
					}
					if(scorings!=null){
						scorings_db.addAll(scorings);
					}
				}
				if(scorings_db==null || scorings_db.size()<=0){
					//从服务器下载数据.
					new GetCompetitionAllScoring(RaceAchievementListViewActivity.this,false,new OnHandleObjListener() {
						@Override
						public void onHandle(Object obj) {
							List<Scoring> scorings = (List<Scoring>) obj;
							initCell(scorings);
						}
					},new OnHandleObjListener() {
						@Override
						public void onHandle(Object obj) {
						}
					}).executeAsy();
					return;
				}else
				{
					initCell(scorings_db);
				}
			}
			/**
			 * 初始化Cell
			 * @param scorings
			 */
			private void initCell(List<Scoring> scorings) {
				// Appends rather than replaces; once this field is non-null, receiveScoring starts
				// accepting scores.
				if(RaceAchievementListViewActivity.this.scorings==null){
					RaceAchievementListViewActivity.this.scorings=new ArrayList<Scoring>();
				}
				if(scorings!=null){
					RaceAchievementListViewActivity.this.scorings.addAll(scorings);
				}
				holes=AppApplication.context().getHoles();
				// With no holes no column layout can be built, so the dialog is dismissed and the
				// screen closes.
				if(holes==null){
					// initCell can run on the worker thread, which has no Looper for a Toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RaceAchievementListViewActivity.this, "球洞未获取", Toast.LENGTH_SHORT).show();
						}
					});
					handler.sendEmptyMessage(4689);
					finish();
					return;
				}
				
				// Ceiling of holes / 9: 18 holes give 2 pages, while 20 give 3, the last with 2
				// holes and 7 blank columns.
				int pageCount=holes.size()/FILL_WIDTH_COUNT;
				if(holes.size()%FILL_WIDTH_COUNT>0){
					pageCount+=1;
				}
				final List<Row> rows=new ArrayList<Row>();
				// Each page is a hole header row, a par row, a spacer, one row per non-null player
				// and a closing spacer.
				for (int i = 0; i < pageCount; i++) {
					rows.add(createIndexRow(i,holes));
					rows.add(createBiaozhunRow(i,holes));
					rows.add(createMarginIndexRow());
					//加入人员
					if(RaceAchievementListViewActivity.this.race.cuslist!=null){
						for (int j = 0; j < race.cuslist.size(); j++) {
							Customer customer = race.cuslist.get(j);
							if(customer!=null){
								rows.add(createValueRow(i,customer,holes,ids));
							}
						}
					}
					rows.add(createMarginPageRow());
				}
				
				//修改数据
				UpdateScoring();
				// Posted to the UI queue ahead of the two handler messages below, so the rows are
				// in cells before notifyDataSetChanged runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(rows!=null){
							cells.addAll(rows);
						}
					}
				});
				handler.sendEmptyMessage(4687);
				handler.sendEmptyMessage(4689);
			}
		}.start();
	}
	private void testRaceSocrings() {
		Scoring scoring=new Scoring();
		scoring.holcod="1";
		scoring.cuscod="2";
		scoring.reacue=5;
		scoring.puscue=2;
		scorings.add(scoring);
		
		Scoring scoring1=new Scoring();
		scoring1.holcod="17";
		scoring1.cuscod="2";
		scoring1.reacue=3;
		scoring1.puscue=2;
		scorings.add(scoring1);
		
		addScoring(scorings,2,3,12,2);
		addScoring(scorings, 5, 5, 3, 5);
		addScoring(scorings, 1, 6, 7, 9);
		addScoring(scorings, 6, 4, 5, 1);
		
		race.cuslist=new ArrayList<Customer>();
		for (int i = 0; i < 10; i++) {
			Customer customer=new Customer();
			customer.setCuscod(i+"");
			customer.setCusnam("张三");
			race.cuslist.add(customer);
		}
	}
	
	private void addScoring(List<Scoring> scorings2, int i, int j, int k, int l) {
		Scoring scoring2=new Scoring();
		scoring2.holcod=i+"";
		scoring2.cuscod=j+"";
		scoring2.reacue=k;
		scoring2.puscue=l;
		scorings.add(scoring2);
	}
	/**
	 * 更新成绩
	 */
	private void UpdateScoring() { 
		List<Row> needMeasures=new ArrayList<Row>();
		for (int i = 0; i < scorings.size(); i++) {
			Scoring scoring = scorings.get(i);
			if (scoring == null) {
				continue;
			}

			// Scores for a hole or player with no built cell are skipped.
			HashMap<String, Cell> cuscod_cells = ids.get(scoring.holcod);
			if (cuscod_cells != null) {
				Cell cell = cuscod_cells.get(scoring.holcod + scoring.cuscod);
				if (cell != null) {
					// Text shows the stroke count; the color is derived from strokes against the
					// score's holcue.
					cell.text = scoring.reacue + "";
					cell.color = IntegralUtil.getColor(this, scoring.reacue,
							scoring.holcue);
					// A row is retotaled once, however many of its cells changed.
					if(!needMeasures.contains(cell.row)){
						needMeasures.add(cell.row);
					}
				}
			}
		}

		for (Row row : needMeasures) {
			row.measureTotalCell();
		}
		// Ranking reads the new totals, so it must follow the retotaling.
		sortRanking();
		
	}
	/**
	 * 排名
	 */
	private void sortRanking() {
		// Ascending total makes the lowest total rank 1; the sort is stable, so tied players keep
		// list order and still get distinct consecutive numbers, e.g. totals 72, 70, 75 become
		// ranks 2, 1, 3.
		Collections.sort(rankingCells, this);
		for (int i = 0; i < rankingCells.size(); i++) {
			RankingCell rankingCell = rankingCells.get(i);
			rankingCell.text=(i+1)+"";
		}
	}

	private Row createValueRow(int pageIndex, Customer customer,List<Hole> holes,HashMap<String,HashMap<String,Cell>> ids) {
		// Page index to first hole index, e.g. page 1 starts at hole 9.
		int fromPos=pageIndex*FILL_WIDTH_COUNT;
		int pos=fromPos;
		List<Cell>  _cells=new ArrayList<Cell>();
		// Type 1 row of 13 cells: name, nine score cells, page total, overall total and rank.
		Row row=new Row(1, _cells);
		Cell newInstanse= new Cell();
		newInstanse.text=StringUtils.isEmpty(customer.getCusnam())?"未知":customer.getCusnam();
		_cells.add(newInstanse);
		Cell[] sums=new Cell[FILL_WIDTH_COUNT];
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			// Every column gets a cell so the row stays full width, but only cells under a real
			// hole are indexed in ids.
			Cell cell=new Cell(row);
			cell.id=customer.getCuscod();
			_cells.add(cell);
			sums[i]=cell;
			Hole hole=pos<holes.size()?holes.get(pos):null;
			if(hole!=null){
				HashMap<String, Cell> hashMap;
				if(!ids.containsKey(hole.getHolcod())){
					hashMap=new HashMap<String,Cell>();
					ids.put(hole.getHolcod(),hashMap);
				}else{
					hashMap = ids.get(hole.getHolcod());
				}
				// The inner key joins the two codes, e.g. hole "3" and customer "12" give "312".
				hashMap.put(hole.getHolcod()+customer.getCuscod(), cell);
				pos++;
			}
		}
		TotalCell totalCell = new TotalCell(sums, row);
		_cells.add(totalCell);
		String key="total_"+customer.getCuscod();
		TotalCell total_cell;
		// The first page creates the player's overall total from its page total, and each later
		// page adds its page total to it.
		if(!all_total.containsKey(key)){
			total_cell = new TotalCell(totalCell, row);
			all_total.put(key, total_cell);
		}else{
			total_cell = (TotalCell) all_total.get(key);
			total_cell.AddCell(totalCell);
		}
		_cells.add(total_cell);
		RankingCell ranking_cell;
		key="ranking_"+customer.getCuscod();
		// Created once per customer and wrapped around the overall total, so the rank reflects all
		// pages.
		if(!all_total.containsKey(key)){
			ranking_cell = new RankingCell(total_cell, row);
			all_total.put(key, ranking_cell);
			rankingCells.add(ranking_cell);
		}else{
			ranking_cell = (RankingCell) all_total.get(key);
		}
		_cells.add(ranking_cell);
		return row;
	}
	private Row createMarginIndexRow() {
		// Spacer rows carry no cells; the adapter inflates a fixed layout for them.
		Row row=new Row(2, null);
		return row;
	}
	private Row createMarginPageRow() {
		Row row=new Row(3, null);
		return row;
	}
	private Row createBiaozhunRow(int pageIndex, List<Hole> holes) {
		int fromPos=pageIndex*FILL_WIDTH_COUNT;
		int pos=fromPos;
		List<Cell>  _cells=new ArrayList<Cell>();
		Row row=new Row(0, _cells);
		Cell newInstanse= new Cell();
		newInstanse.text="标准杆";
		_cells.add(newInstanse);
		// Blank columns leave null entries in sums.
		Cell[] sums=new Cell[FILL_WIDTH_COUNT];
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole=pos<holes.size()?holes.get(pos):null;
			if(hole!=null){
				Cell newInstanse2=new  Cell();
				newInstanse2.text=""+hole.getHolcue();
				pos++;
				_cells.add(newInstanse2);
				sums[i]=newInstanse2;
			}else{
				// Past the last hole of a course whose hole count is not a multiple of nine: a blank
				// cell keeps the row as wide as the layout.
				_cells.add(new Cell());
			}
		}
		TotalCell totalCell = new TotalCell(sums, row);
		_cells.add(totalCell);
		// One par total is shared by every page, as each player's total is.
		TotalCell total_cell = (TotalCell) all_total.get("total_par");
		if (total_cell == null) {
			total_cell = new TotalCell(totalCell, row);
			all_total.put("total_par", total_cell);
		} else {
			total_cell.AddCell(totalCell);
		}
		_cells.add(total_cell);
		// An empty rank-column cell keeps this row as wide as the player rows.
		_cells.add(Cell.newInstanse("", row));
		return row;
	}
	private Row createIndexRow(int pageIndex, List<Hole> holes) {
		int fromPos=pageIndex*FILL_WIDTH_COUNT;
		int pos=fromPos;
		List<Cell>  _cells=new ArrayList<Cell>();
		Row row=new Row(0, _cells);
		Cell newInstanse= new Cell();
		newInstanse.text="洞";
		_cells.add(newInstanse);
		for (int i = 0; i < FILL_WIDTH_COUNT; i++) {
			Hole hole=pos<holes.size()?holes.get(pos):null;
			if(hole!=null){
				Cell newInstanse2=new  Cell();
				newInstanse2.text=hole.getHolnum();
				pos++;
				_cells.add(newInstanse2);
			}else{
				_cells.add(new Cell());
			}
		}
		// Pages past the second fall back to the generic subtotal label.
		if(pageIndex>=TOTAL_STR.length){
			_cells.add(Cell.newInstanse("小计", row));
		}else{
			_cells.add(Cell.newInstanse(TOTAL_STR[pageIndex],row));
		}
		_cells.add(Cell.newInstanse("总计",row));
		_cells.add(Cell.newInstanse("排名",row));
		return row;
	}
	/**
	 * Renders cells by row type: header, par and player rows share one recycled layout filled from
	 * the row's cells, while spacer rows inflate static layouts.
	 */
	class AchievementAdapter extends BaseAdapter
	{
		private int TYPE_NUMS=3;
		@Override
		public int getCount() {
			return cells ==null?0: cells.size();
		}

		@Override
		public Object getItem(int position) {
			return cells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three types, matching the values getItemViewType returns.
			return TYPE_NUMS;
		}
		@Override
		public int getItemViewType(int position) {
			Row row1 = cells.get(position);
			if(row1.type==2){
				return TYPE_MARGIN_INDEX;
			}else if(row1.type==3){
				return TYPE_marginPAGE;
			}else{
				return 0;
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case 0:
				convertView = getViewConvertView(position, convertView, parent);
				break;
			case TYPE_MARGIN_INDEX:
				convertView = getMarginIndexConverView(position, convertView, parent);
				break;
			case TYPE_marginPAGE:
				convertView = getMarginPageConverView(position, convertView, parent);
				break;
			default:
				break;
			}
			return convertView;
		}

		private View getMarginPageConverView(int position, View convertView,ViewGroup parent) {
			View view=convertView;
				if(view==null){
					view=getLayoutInflater().inflate(R.layout.achievement_margin_page, parent,false);
				}
			return view;
		}

		private View getViewConvertView(int position, View convertView,	ViewGroup parent) {
			View view=convertView;
			Holder holder;
			// Holder caches the row container so a recycled view skips findViewById.
			if(view==null){
				holder=new Holder();
				view=getLayoutInflater().inflate(R.layout.race_achievement_row, parent,false);
				holder.layout = (ViewGroup) view.findViewById(R.id.layout);
				view.setTag(holder);
			}else{
				holder=(Holder) view.getTag();
			}
			Row row = cells.get(position);
			int value = row.type;
			// Refilled on every call, since a recycled view may have shown a different row.
			initRow(holder.layout, row);
			holder.layout.setTag(position);
			return view;
		}

		private View getMarginIndexConverView(int position, View convertView,ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=getLayoutInflater().inflate(R.layout.achievement_margin_index, parent,false);
			}
			return view;
		}
		class Holder{
			public ViewGroup layout;
		}
		/**
		 * 初始化不同的类型的行
		 * @param ll
		 * @param row
		 */
		private void initRow(ViewGroup ll, Row row) {
			if(ll==null || row==null){
				return;
			}
			// Child i shows cell i, so the row needs at least as many cells as the layout has
			// children, in column order; each child is a container whose first child is the
			// TextView.
			for (int i = 0; i < ll.getChildCount(); i++) {
				if(row.cells!=null){
					Cell cell = row.cells.get(i);
					if(cell!=null){
						ViewGroup lld=(ViewGroup) ll.getChildAt(i);
						TextView view= (TextView) lld.getChildAt(0);
						view.setBackgroundColor(cell.color);
						view.setText(cell.text);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	@Override
	public int compare(RankingCell lhs, RankingCell rhs) {
		// Orders by total ascending; equal totals compare equal.
		return Integer.compare(lhs.totalCell.total, rhs.totalCell.total);
	}
	@Override
	public void receiveScoring(Scoring obj) {
		Scoring scoring=obj;
		// Until the first load has set scorings, the board has no cells for a score to land in.
		if (scorings == null) {
			return;
		}
		for (Scoring scoring_in : scorings) {
			// A score missing either code is never compared and falls through to the lookup below.
			if (scoring.cuscod == null || scoring.holcod == null) {
				continue;
			}
			
			// The same hole and player are already stored: only the stroke count is copied, then
			// the board is refreshed.
			if (scoring.holcod.equals(scoring_in.holcod)) 
			{
				if(scoring.cuscod.equals(scoring_in.cuscod))
				{
					scoring_in.reacue = scoring.reacue;
					UpdateScoring();
					baseAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
			
			// An unknown hole ends here with no refresh.
			HashMap<String,Cell> Cell_hole = ids.get(scoring.holcod);
			if (Cell_hole == null) {
				return;
			}
			
			Cell _c = Cell_hole.get(scoring.holcod + scoring.cuscod);
			// Stored only when the board has a cell for it, so later UpdateScoring runs keep
			// writing this score; the refresh below runs either way.
			if (_c != null) {
				scorings.add(scoring);
			}
			//更新这个杆杆
			UpdateScoring();
			
			baseAdapter.notifyDataSetChanged();
	}
}
