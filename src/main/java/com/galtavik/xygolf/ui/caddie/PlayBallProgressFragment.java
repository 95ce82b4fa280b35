/*
 * Shows a caddie's play progress for the bound customer group: the current hole, its hole group,
 * its course area, the time played and the normal time, plus a grid with one circle per hole.
 * initData fetches the progress asynchronously, merges it into the application's GolfGroup, stores
 * the hole list on the application and then calls updateViews. HoleAdapter takes its row count
 * from the application's copy of the hole list but reads each row from
 * playBallProgressInfo.groholelist, so both must hold the same list. Tapping the title's right
 * button re-fetches everything, and MsgManager callbacks either refresh the grid or redraw the
 * header.
 */
package com.galtavik.xygolf.ui.caddie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetPlayBallProgressAsy;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.bean.PlayBallProgressInfo;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.popujar.MyCustomDialog;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;

import java.util.List;

/**
 * 打球进度
 */
public class PlayBallProgressFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Dialog for the most recently tapped hole; it is replaced on each tap.
	 */
	MyCustomDialog dialog;
	/** holds all needed info for this view */
	private PlayBallProgressInfo playBallProgressInfo;

	private ScrollView playBallProgress_scollViewl;
	
	Handler handler = new Handler();
	
	/**
	 * Passed to each hole dialog; a message with what == 100 rebinds the grid so a changed hole
	 * status is redrawn.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==100) {
			holeAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 显示当前洞球组的球洞 */
	private TextView play_ball_group_current_hole_code;

	/** 显示当前洞的名字 */
	private TextView play_ball_group_current_hole_another_name;

	/** 当前洞所在球洞组 */
	private TextView play_ball_group_current_hole_group;

	/** 当前场地区域 */
	private TextView play_ball_group_current_hole_area;

	/** 打球用时 */
	private TextView play_ball_group_current_hole_time;

	/** 正常用时 */
	private TextView play_ball_group_current_hole_normal_time;

	/** 显示所有的洞信息 */
	private HoleAdapter holeAdapter;
	/** 显示所有的洞信息 */
	private GridView holesGv;

	/**
	 * Set in onCreate, before onCreateView runs, because HoleAdapter inflates its rows with it.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.play_ball_progress_layout, container, false);

		/** 设置标题栏上右边按钮的文字及点击事件 */
		view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		ImageButton title_right_btn = (ImageButton) view.findViewById(R.id.title_right);
		title_right_btn.setImageResource(R.drawable.play_ball_progress_selecter);
		title_right_btn.setVisibility(View.VISIBLE);

		title_right_btn.setOnClickListener(this);

		/** 初始化所有的洞信息 */
		holesGv = (GridView) view.findViewById(R.id.hole_gv);

		play_ball_group_current_hole_code = (TextView) view.findViewById(R.id.play_ball_group_current_hole_code);
		play_ball_group_current_hole_another_name = (TextView) view.findViewById(R.id.play_ball_group_current_hole_another_name);
		play_ball_group_current_hole_group = (TextView) view.findViewById(R.id.play_ball_group_current_hole_group);
		play_ball_group_current_hole_area = (TextView) view.findViewById(R.id.play_ball_group_current_hole_area);
		play_ball_group_current_hole_time = (TextView) view.findViewById(R.id.play_ball_group_current_hole_time);
		play_ball_group_current_hole_normal_time = (TextView) view.findViewById(R.id.play_ball_group_current_hole_normal_time);
		playBallProgress_scollViewl = (ScrollView)view.findViewById(R.id.playBallProgress_scollView);

		// The request starts here, so its callbacks only run after every view field above has been
		// found.
		titleTv.setText("打球进度");

		initData();
		// Registered under the class name; onDestroy removes it under the same key.
		MsgManager.getInstance().addMsgListener(PlayBallProgressFragment.class.getName(), this);
		  new Thread() {
              public void run() {
            	  playBallProgress_scollViewl.scrollBy(0, 0);
		}
		};
		return view;
	}

	public void onDestroy() {
		MsgManager.getInstance().removeMsgListener(PlayBallProgressFragment.class.getName());
		super.onDestroy();
	}

	public void onResume() {
		AppApplication.context().isCaddieLogin();
		super.onResume();
	}

	/**
	 * 更新View
	 */
	private void updateViews() {
		// Any GolfGroup already held by the application replaces the fetched group before the
		// header is drawn.
		AppApplication app = (AppApplication) getActivity().getApplication();
		/** 若绑定了客户组 */
		if (playBallProgressInfo != null && playBallProgressInfo.group != null) {

			if (app.getGolfGroup() != null) {
				playBallProgressInfo.group = app.getGolfGroup();
			}
			String blockNum = playBallProgressInfo.group.getNowblocks();
			// A non-empty block number must be an integer string, because parseInt throws on
			// anything else.
			if (StringUtils.isEmpty(blockNum)) {
				play_ball_group_current_hole_area.setText("");
			} else {
				String caddStr = GolfGroup.getWitchBlock(Integer.parseInt(blockNum));
				play_ball_group_current_hole_area.setText(caddStr);
			}

			/** 匹配当前洞球组的信息 */
			String holeCode = playBallProgressInfo.group.getCurholcod();

			// If the application has no Hole for this code, the method returns here and the played
			// and normal times are not updated.
			if (holeCode != null && holeCode.trim().length() > 0) {

				Hole hole = app.getHole(holeCode);
				if(hole==null){
					return;
				}

				/** 显示当前洞球组的球洞 */
				play_ball_group_current_hole_another_name.setText(hole.getHolnam());

				/** 显示当前洞球组的球洞编号 */
				play_ball_group_current_hole_code.setText(hole.getHolnum());

				// Looks up the display name of the hole's group in the local "hole_group"
				// dictionary; if there is no entry, the previous text stays.
				Paramdict pd = (DBHelper.getInstance(getActivity())).getParamdict("hole_group", hole.getHolgro());

				if (pd != null) {

					String holgronam = pd.getPdnam();
					if (holgronam != null) {
						/** 显示当前洞球组的球洞所在场地名称 */
						play_ball_group_current_hole_group.setText(holgronam);
					}

				}

			}

			/** 获取当前洞球组信息 */
			GroupHole currentGroupHole = getCurrentGroupHole(playBallProgressInfo.groholelist, playBallProgressInfo.group);

			if (currentGroupHole != null) {

				String payTime = null;

				// Any exception, such as a null duration, is only printed and leaves the previous
				// text in place; the normal time below is handled separately.
				try {
					payTime = TimeUtil.formatDuration(currentGroupHole.getPladur().intValue());
					/** 显示打球用时 */
					play_ball_group_current_hole_time.setText(payTime);

				} catch (Exception e) {
					e.printStackTrace();
				}

				String aloTime;
				try {
					aloTime = TimeUtil.formatDuration(currentGroupHole.getStadur().intValue());
					/** 显示正常用时 */
					play_ball_group_current_hole_normal_time.setText(aloTime);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (playBallProgressInfo != null && playBallProgressInfo.groholelist != null && playBallProgressInfo.groholelist.size() > 18) {
			} else if (playBallProgressInfo.groholelist != null && playBallProgressInfo.groholelist.size() <= 18) {
			}

		} else {
			Toast.makeText(getActivity(), "没有绑定客户组", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * Returns null when either argument is null or no entry matches. Null entries are skipped.
	 * When several entries share the current hole code, the one with the largest ghind wins and
	 * ties keep the earlier one; for example, ghind values 1, 3, 2 for that hole select the entry
	 * with 3.
	 */
	private GroupHole getCurrentGroupHole(List<GroupHole> groholelist, GolfGroup group) {

		GroupHole result = null;
		if (groholelist == null || group == null) {
			return result;
		}

		for (GroupHole gh : groholelist) {

			if (gh == null) {
				continue;
			}

			if (gh.getHolcod().equals(group.getCurholcod())) {
				if (result == null) {
					result = gh;
				} else {
					if (result.getGhind() < gh.getGhind()) {
						result = gh;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The first callback handles a parsed PlayBallProgressInfo and the second handles an
		// HttpResult failure; both show a toast when there is nothing to display.
		GetPlayBallProgressAsy getPlayBallProgressAsy = new GetPlayBallProgressAsy(getActivity(), true, new OnHandleObjListener() {

			@Override
			public void onHandle(Object o) {
				playBallProgressInfo = (PlayBallProgressInfo) o;
				if (null == playBallProgressInfo || playBallProgressInfo.groholelist == null) {
					Toast.makeText(getActivity(), "没有进度", Toast.LENGTH_SHORT).show();
					return;
				}
				AppApplication app = AppApplication.context();
				GolfGroup localGroup = app.getGolfGroup();

				// Copies only the now-hole code, the played duration and the block number onto the
				// application's group, then points the progress at that same object, so later
				// updates to the application's group show up in updateViews.
				if (localGroup != null && playBallProgressInfo.group != null) {
					localGroup.setNowholcod(playBallProgressInfo.group.getNowholcod());
					localGroup.setPladur(playBallProgressInfo.group.getPladur());
					localGroup.setNowblocks(playBallProgressInfo.group.getNowblocks());
					playBallProgressInfo.group = localGroup;
				}

				holeAdapter = new HoleAdapter();
				if (playBallProgressInfo != null && playBallProgressInfo.groholelist != null) {
					// HoleAdapter.getCount reads this application-level list, so it has to be set
					// before the adapter is attached.
					AppApplication.context().setGroupHoles(playBallProgressInfo.groholelist);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holesGv.getLayoutParams();
					if(layoutParams==null){
						layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// 每行5个洞，按行数计算高度
					int numColumns = playBallProgressInfo.groholelist.size()/5 + (playBallProgressInfo.groholelist.size()%5>0?1:0);
					layoutParams.height = numColumns * getResources().getDimensionPixelSize(R.dimen.dimen_70_dip);
					holesGv.setLayoutParams(layoutParams);
				}
				holesGv.setAdapter(holeAdapter);
				holesGv.requestLayout();
				updateViews();
			}
		}, new OnHandleObjListener() {

			@Override
			public void onHandle(Object obj) {
				if (obj == null) {
					return;
				}
				HttpResult result = (HttpResult) obj;
				int code = result.getCode();
				// Codes -3, -4 and -1 get specific messages, and every other code gets a generic
				// request-error toast.
				switch (code) {
				case -3:
					Toast.makeText(getActivity(), "当前设备不合法", Toast.LENGTH_SHORT).show();
					break;
				case -4:
					Toast.makeText(getActivity(), "未获得有效组信息", Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(getActivity(), "当前客户组无效", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getActivity(), "请求异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		getPlayBallProgressAsy.executeAsy();
	}

	/**
	 * 根据洞的状态设置背景和提示文字
	 */
	private void setHoleView(int status, TextView hole, TextView hint) {

		// Statuses 1 and 6 use a grey circle and status 7 a purple one; all others, including
		// unknown values, use green. The hint is hidden only for 0, 1 and unknown values, and both
		// 5 and 6 show the same make-up label.
		switch (status) {
		case 0:
			hint.setVisibility(View.GONE);
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		case 1:
			hint.setVisibility(View.GONE);
			hole.setBackgroundResource(R.drawable.circle_a8a8a8);
			break;
		case 2:// 跳洞
			hint.setVisibility(View.VISIBLE);
			hint.setText("跳过");
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		case 3:// 挂起
			hint.setVisibility(View.VISIBLE);
			hint.setText("挂起");
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		case 4:// 非法跳
			hint.setVisibility(View.VISIBLE);
			hint.setText("非法跳");
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		case 5:// 补打
			hint.setVisibility(View.VISIBLE);
			hint.setText("补打");
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		case 6:
			hint.setVisibility(View.VISIBLE);
			hint.setText("补打");
			hole.setBackgroundResource(R.drawable.circle_a8a8a8);
			break;
		case 7:// 被补打
			hint.setVisibility(View.VISIBLE);
			hint.setText("被补打");
			hole.setBackgroundResource(R.drawable.circle_6f55aa);
			break;
		case 8:// 预定
			hint.setVisibility(View.VISIBLE);
			hole.setBackgroundResource(R.drawable.circle_green);
			hint.setText("预定");
			break;
		default:
			hint.setVisibility(View.GONE);
			hole.setBackgroundResource(R.drawable.circle_green);
			break;
		}
	}

	/**
	 * 更新洞管家数据
	 */
	@Override
	public void updateGroupHoles() {
		if (holeAdapter != null) {
			holeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Makes the first groupChangeForCaddie notification a no-op; every later one redraws the
	 * header.
	 */
	private boolean isFirstGroupChange = true;

	/**
	 * 组信息已改变
	 */
	@Override
	public void groupChangeForCaddie() {
		if (isFirstGroupChange) {
			isFirstGroupChange = false;
			return;
		}
		updateViews();
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.change_state:
			break;
		
		// Re-runs the whole fetch, which rebuilds the adapter and resizes the grid.
		case R.id.title_right:

			initData();
		break;
		}
	}

	class HoleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the application's hole list, not playBallProgressInfo, so the count follows
			// whatever was last passed to setGroupHoles.
			if (AppApplication.context().getGroupHoles() == null || AppApplication.context().getGroupHoles().size() == 0) {
				return 0;
			}
			return AppApplication.context().getGroupHoles().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.ball_progress_item, null);

				holder.leftIV = (ImageView) view.findViewById(R.id.left);
				holder.rightIv = (ImageView) view.findViewById(R.id.right);
				holder.holeNumTV = (TextView) view.findViewById(R.id.hole_num);
				holder.stateTV = (TextView) view.findViewById(R.id.hint);
				holder.groupV = (View) view.findViewById(R.id.l1);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Indexes the fragment's own list with a position counted from the application's list,
			// which works because initData stores the same list in both places.
			final GroupHole gh = (GroupHole) playBallProgressInfo.groholelist.get(position);

			// The grid has five circles per row, and the connector images link neighbours:
			// position 0 or 5 hides the left image and position 4 or 9 hides the right one, so the
			// row ends show only an inward link.
			if (position % 5 == 0) {// 每行最左边的
				holder.leftIV.setVisibility(View.GONE);
				holder.rightIv.setVisibility(View.VISIBLE);
			} else if ((position + 1) % 5 == 0) {// 每行最右边的
				holder.leftIV.setVisibility(View.VISIBLE);
				holder.rightIv.setVisibility(View.GONE);
			} else {
				holder.leftIV.setVisibility(View.VISIBLE);
				holder.rightIv.setVisibility(View.VISIBLE);
			}

			holder.holeNumTV.setText(gh.getHolnum());

			setHoleView(gh.getGhsta(), holder.holeNumTV, holder.stateTV);

			// The tapped hole gets a yellow ring with 10dip padding, and all other rows are reset
			// because views are recycled.
			if (selectePosition == position) {
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
				holder.groupV.setPadding(padding, padding, padding, padding);
				holder.groupV.setBackgroundResource(R.drawable.circle_yellow);
			} else {
				holder.groupV.setPadding(0, 0, 0, 0);
				holder.groupV.setBackground(null);
			}
			holder.holeNumTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the tap and rebinds the grid before opening the dialog, so the
					// highlight moves to this hole; the dialog receives handler2 to request a
					// later refresh.
					selectePosition = position;
					notifyDataSetChanged();
					dialog = new MyCustomDialog(getActivity(), "Enter your name", R.style.dialog, gh, handler2);
					dialog.show();
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView leftIV;
			ImageView rightIv;
			TextView holeNumTV;
			TextView stateTV;
			View groupV;
		}
	}

	/**
	 * -1 means no hole is selected, so no cell is highlighted.
	 */
	private int selectePosition = -1;
}
