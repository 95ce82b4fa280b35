/*
 * Shows the app's current golf groups as a scrolling list. It reads them from
 * AppApplication.context().getGolfGroups() every time the adapter counts or binds a row, and keeps
 * no copy. onCreateView registers the fragment with MsgManager and connects the ListView to
 * GroupsAdapter, onDestroyView unregisters it, and groupesUpdateForPatrol asks the adapter to
 * redraw. Each row fills in the group's details, rebuilds its customer, caddie, cart and pad
 * tables from scratch, and has a chat button that opens a PatrolChatFragment for that group. Two
 * RecyclerView helpers, a spacing decoration and a card adapter, format the same group data as
 * labelled text.
 */
package com.galtavik.xygolf.ui.im;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.Pad;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.List;

public class GroupsInfoFragment extends BaseFragment implements View.OnClickListener {

	private FragmentHandleInterface fragmentHandleInterface;
	/**
	 * Set in onCreateView and null before that, which is why groupesUpdateForPatrol checks it
	 * before notifying.
	 */
	private GroupsAdapter mAdapter;
	private Activity mActivity;
	private ListView mGroupListView;

	/**
	 * The arguments Bundle is empty, so nothing is passed in and all data comes from the
	 * application-wide group list.
	 */
	public static GroupsInfoFragment newInstance() {
		GroupsInfoFragment fragment = new GroupsInfoFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The cast throws ClassCastException at creation if the host activity does not implement
		// FragmentHandleInterface.
		fragmentHandleInterface = (FragmentHandleInterface) mActivity;
		System.out.println("GroupsInfoFragment^^^^^>>>>>><<<<<<<onCreate");

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener is registered under the class name, and onDestroyView removes the same key,
		// so updates are received only while this view exists.
		MsgManager.getInstance().addMsgListener(GroupsInfoFragment.class.getName(), this);
		View rootView = inflater.inflate(R.layout.groups_info, container, false);
		
		mGroupListView = (ListView) rootView.findViewById(R.id.groups);
		// The adapter has no list of its own, so a notifyDataSetChanged is enough to make it
		// re-read the shared group list.
		mAdapter = new GroupsAdapter();
		mGroupListView.setAdapter(mAdapter);

		initTitleBar(rootView);
		return rootView;
	}

	/**
	 * Makes the back view visible and sends its clicks to this fragment's onClick, which handles
	 * the title_left id.
	 */
	private void initTitleBar(View rootView) {
		TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
		titleTv.setText("客户组列表信息");
		View backView = rootView.findViewById(R.id.title_left);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class GroupsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null group list gives zero rows. The list is fetched again on every call, so the
			// count follows whatever the application currently holds.
			return AppApplication.context().getGolfGroups() != null ? AppApplication.context().getGolfGroups().size() : 0;
		}

		/**
		 * Rows are not looked up through getItem. getView indexes the shared list directly by
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the view holder pattern. Child views are looked up once when a row is inflated, and
		 * recycled rows get their holder back from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.patrol_groups_info_item, null);

				holder.groupNumTv = (TextView) convertView.findViewById(R.id.group_num);
				holder.levelTv = (TextView) convertView.findViewById(R.id.level);
				holder.startTimeTv = (TextView) convertView.findViewById(R.id.start_time);
				holder.pastTimeTv = (TextView) convertView.findViewById(R.id.past_time);
				holder.standardTimeTv = (TextView) convertView.findViewById(R.id.standard_time);
				holder.stateTv = (TextView) convertView.findViewById(R.id.state);
				holder.startHoleTv = (TextView) convertView.findViewById(R.id.start_hole);
				holder.curHoleTv = (TextView) convertView.findViewById(R.id.cur_hole);
				holder.willHoleTv = (TextView) convertView.findViewById(R.id.will_hole);

				// 顾客、球童、球车、平板分组
				holder.customerContainer = (TableLayout) convertView.findViewById(R.id.curtomer_group);
				holder.caddieContainer = (TableLayout) convertView.findViewById(R.id.caddie_group);
				holder.cartContainer = (TableLayout) convertView.findViewById(R.id.cart_group);
				holder.padContainer = (LinearLayout) convertView.findViewById(R.id.pad_group);
				holder.orderTv = (TextView) convertView.findViewById(R.id.order_tv);

				holder.chatBtn = (Button) convertView.findViewById(R.id.chat_btn);
				holder.depstaTv = (TextView) convertView.findViewById(R.id.depsta);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Evaluated left to right as an int sum before the string join, so position 4 shows
			// "5".
			holder.orderTv.setText(position + 1 + "");
			// Relies on position being below the size that getCount returned from the same shared
			// list.
			GolfGroup golfGroup = AppApplication.context().getGolfGroups().get(position);
			initData(golfGroup, holder);

			// Attaching the group to the button lets the single shared itemChatClick listener tell
			// which row was tapped.
			holder.chatBtn.setTag(golfGroup);
			holder.chatBtn.setOnClickListener(itemChatClick);

			return convertView;
		}

		class ViewHolder {
			private Button chatBtn;
			private TextView orderTv, startHoleTv, willHoleTv, groupNumTv, levelTv, startTimeTv, stateTv, pastTimeTv, standardTimeTv, curHoleTv, depstaTv;
			private TableLayout customerContainer, caddieContainer, cartContainer;
			private LinearLayout padContainer;
		}

		// 初始化数据
		private void initData(GolfGroup golfGroup, ViewHolder holder) {
			if (golfGroup != null) {
				holder.groupNumTv.setText(golfGroup.getGronum());
				holder.levelTv.setText(golfGroup.getGrolev());
				// The start time string is turned into a long by TimeUtil and then formatted. An
				// empty value shows blank.
				if (!StringUtils.isEmpty(golfGroup.getStatim()))
					holder.startTimeTv.setText(TimeUtil.getChatTime(TimeUtil.getTimeLong(golfGroup.getStatim())));
				else
					holder.startTimeTv.setText("");
				// Durations are parsed with Long.parseLong, which throws NumberFormatException on
				// a non-empty value that is not numeric.
				if (!StringUtils.isEmpty(golfGroup.getPladur()))
					holder.pastTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getPladur())));
				else
					holder.pastTimeTv.setText("");
				if (!StringUtils.isEmpty(golfGroup.getStddur()))
					holder.standardTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getStddur())));
				else
					holder.standardTimeTv.setText("");

				holder.depstaTv.setText(GolfGroup.getDepstaStr(mActivity, golfGroup.getDepsta()));
				holder.stateTv.setText(GolfGroup.getStateStr(golfGroup.getGrosta()));

				// Holes are looked up by code. If a code is unknown, the "空" placeholder is shown
				// instead of a hole number.
				Hole hole = AppApplication.context().getHole(golfGroup.getStahol());
				if (hole != null) {
					holder.startHoleTv.setText(hole.getHolnum());
				} else {
					holder.startHoleTv.setText("空");
				}

				hole = AppApplication.context().getHole(golfGroup.getCurholcod());
				if (hole != null) {
					holder.curHoleTv.setText(hole.getHolnum());
				} else {
					holder.curHoleTv.setText("空");
				}

				holder.willHoleTv.setText(!StringUtils.isEmpty(golfGroup.getHgcod()) ? golfGroup.getHgcod() : "");
				
				// Each of these four helpers first removes the children added by an earlier bind,
				// so recycled rows do not pile up entries.
				initCustomers(holder, golfGroup.getCuss());
				initCaddies(holder, golfGroup.getCads());
				initCarts(holder, golfGroup.getCars());
				initPad(holder, golfGroup.getPads());

			}
		}

		/**
		 * Keeps the first three children of the pad container and removes the rest. With 5
		 * children, removeViews(3, 2) drops the two added last time, and then one centred TextView
		 * is appended per pad.
		 */
		private void initPad(ViewHolder holder, List<Pad> pads) {
			int childCount = holder.padContainer.getChildCount();
			if (childCount > 3) {
				holder.padContainer.removeViews(3, (childCount - 3));
			}
			if (pads == null || pads.size() <= 0) {
				return;
			}

			mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
			for (Pad pad : pads) {
				TextView nameTv = new TextView(mActivity);
				nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				nameTv.setPadding(0, 0, 0, 0);
				nameTv.setTextColor(0xff4f4f4f);
				nameTv.setText(pad.getPadnum());
				nameTv.setGravity(Gravity.CENTER);
				ViewUtil.setTextBaseStyle1(mActivity, nameTv);
				holder.padContainer.addView(nameTv);
			}
		}

		/**
		 * Keeps the first child of the cart table and removes later rows. With 4 children,
		 * removeViews(1, 3) leaves only the first. Each cart then adds a row with its number and
		 * seat count.
		 */
		private void initCarts(ViewHolder holder, List<Cart> carts) {
			int childCount = holder.cartContainer.getChildCount();
			if (childCount > 1) {
				holder.cartContainer.removeViews(1, (childCount - 1));
			}
			if (carts == null || carts.size() <= 0) {
				return;
			}
			// The same padding is put on the right of the first column and the left of the second,
			// which leaves a gap of twice the padding between them.
			int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
			for (Cart cart : carts) {
				TableRow tableRow = new TableRow(mActivity);
				// 编号
				TextView numTv = new TextView(mActivity);
				numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				numTv.setPadding(0, 0, padding, 0);
				numTv.setTextColor(0xff4f4f4f);
				numTv.setText(cart.getCarnum());
				ViewUtil.setTextBaseStyle1(mActivity, numTv);

				// 座位
				TextView typeTv = new TextView(mActivity);
				typeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				typeTv.setPadding(padding, 0, 0, 0);
				typeTv.setTextColor(0xff4f4f4f);
				typeTv.setText(cart.getCarsea());
				ViewUtil.setTextBaseStyle1(mActivity, typeTv);

				tableRow.addView(numTv);
				tableRow.addView(typeTv);
				holder.cartContainer.addView(tableRow);
			}
		}

		/**
		 * Same reset-then-append scheme as initCarts. Each row shows the caddie's name first and
		 * the caddie number second.
		 */
		private void initCaddies(ViewHolder holder, List<Caddie> caddies) {
			int childCount = holder.caddieContainer.getChildCount();
			if (childCount > 1) {
				holder.caddieContainer.removeViews(1, (childCount - 1));
			}
			if (caddies == null || caddies.size() <= 0) {
				return;
			}
			int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
			for (Caddie caddie : caddies) {
				TableRow tableRow = new TableRow(mActivity);
				// 姓名
				TextView numTv = new TextView(mActivity);
				numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				numTv.setPadding(0, 0, padding, 0);
				numTv.setTextColor(0xff4f4f4f);
				numTv.setText(caddie.getName());
				ViewUtil.setTextBaseStyle1(mActivity, numTv);

				// 编号
				TextView nameTv = new TextView(mActivity);
				nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				nameTv.setPadding(padding, 0, 0, 0);
				nameTv.setTextColor(0xff4f4f4f);
				nameTv.setText(caddie.getCadnum());
				ViewUtil.setTextBaseStyle1(mActivity, nameTv);

				tableRow.addView(numTv);
				tableRow.addView(nameTv);
				holder.caddieContainer.addView(tableRow);
			}
		}

		/**
		 * Same reset-then-append scheme. A customer with an empty name is shown as "未知", followed
		 * by the customer number.
		 */
		private void initCustomers(ViewHolder holder, List<Customer> customers) {
			int childCount = holder.customerContainer.getChildCount();
			if (childCount > 1) {
				holder.customerContainer.removeViews(1, (childCount - 1));
			}
			if (customers == null || customers.size() <= 0) {
				return;
			}

			int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
			for (Customer customer : customers) {
				TableRow tableRow = new TableRow(mActivity);
				// 会员名
				TextView memberNameTv = new TextView(mActivity);
				memberNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				memberNameTv.setPadding(0, 0, padding, 0);
				memberNameTv.setTextColor(0xff4f4f4f);
				memberNameTv.setText(StringUtils.isEmpty(customer.getCusnam()) ? "未知" : customer.getCusnam());
				ViewUtil.setTextBaseStyle1(mActivity, memberNameTv);

				// 会员号
				TextView memberIDTv = new TextView(mActivity);
				memberIDTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				memberIDTv.setPadding(padding, 0, 0, 0);
				memberIDTv.setTextColor(0xff4f4f4f);
				memberIDTv.setText(customer.getCusnum());
				ViewUtil.setTextBaseStyle1(mActivity, memberIDTv);

				tableRow.addView(memberNameTv);
				tableRow.addView(memberIDTv);

				holder.customerContainer.addView(tableRow);
			}
		}

	}

	@Override
	public void onDestroyView() {
		// Unregisters before the view is torn down, so groupesUpdateForPatrol is not sent to a
		// fragment without a view.
		MsgManager.getInstance().removeMsgListener(GroupsInfoFragment.class.getName());

		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back view is handled. Any other id is ignored.
		switch (v.getId()) {
		case R.id.title_left:
			mFragmentHandledInterface.doBackPressed(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every row's chat button. The group comes from the button's tag, which getView sets
	 * on each bind.
	 */
	private View.OnClickListener itemChatClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GolfGroup golfGroup = (GolfGroup) v.getTag();
			if (golfGroup != null) {
				// An existing conversation is looked up by group code and owner code. If none is
				// found, a new MsgObj is built from the group's code and number.
				MsgObj msgObj = DBHelper.getInstance(mContext).getMsgObj(golfGroup.getGrocod(), AppApplication.context().getOwnerCode());
				if (msgObj == null) {
					msgObj = new MsgObj(golfGroup.getGrocod(), null, 9, golfGroup.getGronum(), 0, 1, AppApplication.context().getLoginCleckCode(),
							null);
				}
				// When depsta is 2, the state is set to -1 and a notice says the group has
				// returned and can no longer chat. Any other depsta sets state 1.
				if (golfGroup.getDepsta() == 2) {
					msgObj.setState(-1);
					msgObj.setRemind("当前客户已经回场，不能再进行通讯！");
				} else {
					msgObj.setState(1);
				}
				// Opens the chat fragment for this conversation through the host interface, keyed
				// by the MsgObj's chat id.
				mFragmentHandledInterface.chaildAttachFragment(PatrolChatFragment.newInstance(msgObj, golfGroup), msgObj.getChatId(), false);
			}
		}
	};

	/**
	 * Puts the space on the left, right and bottom of every item. The top gets it only at adapter
	 * position 0, so two neighbouring items are separated by one space, not two.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;

			// Add top margin only for the first item to avoid double space
			// between items
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = space;
			}
		}
	}

	/**
	 * Binds the same shared group list into labelled text cards. Its item count and its rows both
	 * read AppApplication.context().getGolfGroups().
	 */
	public class MasonryAdapter extends RecyclerView.Adapter<MasonryAdapter.MasonryView> {

		private int color;

		public class MasonryView extends RecyclerView.ViewHolder {

			TextView groupNumTv, groupStatuTv, cusNumTv, curHoleTv, startTimeTv, holeTypeTv, groupSlowTv, startHoleTv;
			TextView pastTimeTv, standardTimeTv, cusTextTv, cadsTextTv, carsTextTv;
			TextView padsTextTv;
			View moreView, contentView;

			/**
			 * All child views are looked up once here, so onBindViewHolder only sets text and
			 * colour.
			 */
			public MasonryView(View itemView) {
				super(itemView);
				groupNumTv = (TextView) itemView.findViewById(R.id.group_num);
				groupStatuTv = (TextView) itemView.findViewById(R.id.depsta);
				cusNumTv = (TextView) itemView.findViewById(R.id.cus_num);
				curHoleTv = (TextView) itemView.findViewById(R.id.cur_hole);
				startTimeTv = (TextView) itemView.findViewById(R.id.start_time);
				holeTypeTv = (TextView) itemView.findViewById(R.id.will_hole);
				groupSlowTv = (TextView) itemView.findViewById(R.id.state);
				startHoleTv = (TextView) itemView.findViewById(R.id.start_hole);
				pastTimeTv = (TextView) itemView.findViewById(R.id.past_time);
				standardTimeTv = (TextView) itemView.findViewById(R.id.standard_time);
				cusTextTv = (TextView) itemView.findViewById(R.id.cus_text);
				cadsTextTv = (TextView) itemView.findViewById(R.id.cads_text);
				carsTextTv = (TextView) itemView.findViewById(R.id.cars_text);
				padsTextTv = (TextView) itemView.findViewById(R.id.pads_text);
				moreView = itemView.findViewById(R.id.more_ll);
				contentView = itemView.findViewById(R.id.content);
			}
		}

		@Override
		public MasonryView onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.groups_item, viewGroup, false);

			return new MasonryView(view);
		}

		@Override
		public void onBindViewHolder(MasonryView masonryView, int position) {
			// Like GroupsAdapter, it indexes the shared list by position and keeps no copy.
			GolfGroup golfGroup = AppApplication.context().getGolfGroups().get(position);
			// The background for each position comes from getItemBgColor, which follows a
			// four-position cycle.
			masonryView.contentView.setBackgroundColor(getItemBgColor(position));
			masonryView.groupNumTv.setText("组编号：" + golfGroup.getGronum());

			masonryView.groupStatuTv.setText(GolfGroup.getDepstaStr(mActivity, golfGroup.getDepsta()));
			// The group size is the number of customers, or 0 when the list is null.
			masonryView.cusNumTv.setText("组人数：" + (golfGroup.getCuss() != null ? golfGroup.getCuss().size() : 0) + "人");

			Hole hole = AppApplication.context().getHole(golfGroup.getCurholcod());
			masonryView.curHoleTv.setText("当前球洞：" + (hole != null ? hole.getHolnum() : ""));

			if (!StringUtils.isEmpty(golfGroup.getStatim()))
				masonryView.startTimeTv.setText("下场时间：" + TimeUtil.getChatTime(TimeUtil.getTimeLong(golfGroup.getStatim())));
			else
				masonryView.startTimeTv.setText("下场时间：");

			masonryView.holeTypeTv.setText("球洞组类别：" + (!StringUtils.isEmpty(golfGroup.getHgcod()) ? golfGroup.getHgcod() : ""));

			masonryView.groupSlowTv.setText("打球速度：" + GolfGroup.getStateStr(golfGroup.getGrosta()));

			hole = AppApplication.context().getHole(golfGroup.getStahol());
			masonryView.startHoleTv.setText("开始球洞：" + (hole != null ? hole.getHolnum() : ""));

			if (!StringUtils.isEmpty(golfGroup.getPladur()))
				masonryView.pastTimeTv.setText("已打时长：" + TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getPladur())));
			else
				masonryView.pastTimeTv.setText("已打时长：");

			if (!StringUtils.isEmpty(golfGroup.getStddur()))
				masonryView.standardTimeTv.setText("标准时长：" + TimeUtil.getHourMinDur(Long.parseLong(golfGroup.getStddur())));
			else
				masonryView.standardTimeTv.setText("标准时长：");

			// 每项一行，去掉末尾换行
			String cusText = "";
			if (golfGroup.getCuss() != null && golfGroup.getCuss().size() > 0) {
				for (Customer cus : golfGroup.getCuss()) {
					cusText += cus.getCusnum() + "\n";
				}
				cusText = cusText.substring(0, cusText.length() - 1);
				masonryView.cusTextTv.setText(cusText);
			} else {
				// An empty or null list sets an empty string, which clears text left in a recycled
				// card.
				masonryView.cusTextTv.setText(cusText);
			}

			String cadsText = "";
			if (golfGroup.getCads() != null && golfGroup.getCads().size() > 0) {
				for (Caddie caddie : golfGroup.getCads()) {
					// Each caddie line is the number, four spaces, then the name.
					cadsText += caddie.getCadnum() + "    " + caddie.getCadnam() + "\n";
				}
				cadsText = cadsText.substring(0, cadsText.length() - 1);
				masonryView.cadsTextTv.setText(cadsText);
			} else {
				masonryView.cadsTextTv.setText(cadsText);
			}

			String carsText = "";
			if (golfGroup.getCars() != null && golfGroup.getCars().size() > 0) {
				for (Cart cart : golfGroup.getCars()) {
					// Each cart line is the number, four spaces, the seat count and "座". The
					// trailing newline is trimmed the same way as for customers.
					carsText += cart.getCarnum() + "    " + cart.getCarsea() + "座\n";
				}
				carsText = carsText.substring(0, carsText.length() - 1);
				masonryView.carsTextTv.setText(carsText);
			} else {
				masonryView.carsTextTv.setText(carsText);
			}

			String padsText = "";
			if (golfGroup.getPads() != null && golfGroup.getPads().size() > 0) {
				// Pads are listed one number per line, with the last newline removed.
				for (Pad pad : golfGroup.getPads()) {
					padsText += pad.getPadnum() + "\n";
				}
				padsText = padsText.substring(0, padsText.length() - 1);
				masonryView.padsTextTv.setText(padsText);
			} else {
				masonryView.padsTextTv.setText(padsText);
			}

		}

		@Override
		public int getItemCount() {
			// Same null check as GroupsAdapter.getCount, so a missing list shows no cards.
			return AppApplication.context().getGolfGroups() != null ? AppApplication.context().getGolfGroups().size() : 0;
		}

		/**
		 * Returns 0, which is fully transparent in ARGB, or opaque grey 0xffeaeaea. Tracing
		 * positions 0 to 5 gives transparent, grey, grey, transparent, transparent, grey, so the
		 * pattern repeats every four positions.
		 */
		private int getItemBgColor(int position) {
			if (position % 2 == 0) {
				if (position % 4 == 0) {
					return 0;
				} else {
					return 0xffeaeaea;
				}
			} else {
				// For odd positions, grey is returned when position minus one is a multiple of 4.
				// Position 1 and position 5 are grey, position 3 is transparent.
				if ((position - 1) % 4 == 0) {
					return 0xffeaeaea;
				} else {
					return 0;
				}
			}
		}
	}

	@Override
	public void groupesUpdateForPatrol() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	/**
	 * Returns false, so leaving this screen needs no confirmation.
	 */
	@Override
	public boolean needFinishWarning() {
		return false;
	}
}
