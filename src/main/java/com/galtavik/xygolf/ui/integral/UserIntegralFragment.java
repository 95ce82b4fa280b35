/*
 * Shows the logged-in user's golf group customers in a swipe-menu list. It first loads each
 * customer's scorings from the local database and, when none are stored, fetches them from the
 * server, saves them and rereads them. Creating a customer happens in CreateIntegralActivity, and
 * the returned customer is added to the top of the list. A SHOW_SCORING result replaces the
 * matching customer in place. Swiping a row offers delete after a confirmation, and tapping a
 * row's achievement view opens PersonalAchievementFragment for that customer.
 */
package com.galtavik.xygolf.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.asy.GetScoringAsy;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenu;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuCreator;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuItem;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself in initViews as the click, swipe-menu-item and swipe listener.
 */
public class UserIntegralFragment extends BaseFragment implements
		View.OnClickListener,SwipeMenuListView.OnMenuItemClickListener,SwipeMenuListView.OnSwipeListener {

	/**
	 * Backing data for the adapter. It is taken from the group at creation, or an empty list when
	 * the group has none, and is then changed in place by add, delete and replace.
	 */
	private List<Customer> list;
	private GolfGroup golfGroup;
	private SwipeMenuListView listView;
	private IntegralUserCardAdapter adapter;
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private final static int CREATE_USER = 291;
	private final static int SHOW_SCORING = 292;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppApplication app = (AppApplication)getActivity().getApplication();
		// Without a login the method returns null, so no view is built and initViews and initData
		// never run.
		if(!app.isLogin()){
			Toast.makeText(getActivity(), "请登录",Toast.LENGTH_SHORT).show();
			return null;
		}
		golfGroup = app.getGolfGroup();
		list = golfGroup.getCuss();
		if(list == null){
			list = new ArrayList<Customer>();
		}
		// The adapter is created in initViews, which must run before initData because initData
		// reads list through getScorings.
		View v  = initViews(inflater,container);
		initData();
		return v;
	}

	private View initViews(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.integral_show_user, container, false);
		ImageButton back = (ImageButton)v.findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		TextView title = (TextView)v.findViewById(R.id.title_tv);
		title.setText("个人成绩");
		back.setOnClickListener(this);
		v.findViewById(R.id.integral_new_achievement).setOnClickListener(this);
		listView = (SwipeMenuListView)v.findViewById(R.id.listview);
		listView.setMenuCreator(creator);
		listView.setOnSwipeListener(this);
		listView.setOnMenuItemClickListener(this);
		adapter = new IntegralUserCardAdapter();
		listView.setAdapter(adapter);
		return v;
	}
	
	private void initData() {
		// fetch scorings from the server only when none are stored locally
		boolean isEmpty = getScorings();
		if(isEmpty){
			new GetScoringAsy(getActivity(), true, new OnHandleObjListener() {
				
				@Override
				public void onHandle(Object obj) {
					if(obj == null){
						return ;
					}
					// Each fetched scoring is marked isUpdate and written to the database, then
					// getScorings rereads the database to attach the results to the customers.
					List<Scoring> scorings = (List<Scoring>) obj;
					if(scorings == null){
						return ;
					}
					for(Scoring scoring:scorings){
						if(scoring == null){
							continue;
						}
						scoring.isUpdate = true;
						DBHelper.getInstance(getActivity()).updateScoring(scoring);
					}
					getScorings();
				}
			}, new OnHandleObjListener() {
				
				@Override
				public void onHandle(Object obj) {
					// The failure callback only prints what it receives.
					System.out.println(obj);
				}
			});
		}
	}
	
	/**
	 * Looks up each customer's scorings in the local database by cuscod and attaches each non-null
	 * result as a new Achievement. It returns true only when no customer got one, which includes
	 * an empty list. Example: with three customers where only the second has stored scorings, only
	 * the second gets an Achievement and the method returns false.
	 */
	private boolean getScorings() {
		boolean isEmpty = true;
		for(Customer c:list){
			List<Scoring> scorings = DBHelper.getInstance(getActivity()).getScorings(c.getCuscod());
			if(scorings == null){
				continue;
			}
			isEmpty = false;
			c.achievement = new Achievement();
			c.achievement.scorings = scorings;
		}
		return isEmpty;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_new_achievement:
			Intent intent = new Intent(getActivity(),CreateIntegralActivity.class);
			// The new customer comes back through onActivityResult under CREATE_USER.
			startActivityForResult(intent, CREATE_USER);
			break;
		case R.id.title_left:
			if(mFragmentHandledInterface != null){
				mFragmentHandledInterface.doBackPressed(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored before data is read.
		if(resultCode != Activity.RESULT_OK){
			return ;
		}
		switch (requestCode) {
		case CREATE_USER:
			Bundle bundle = data.getExtras();
			if(bundle != null){
				// The new customer is read from the extras under the key "user".
				Customer customer = (Customer) bundle.getSerializable("user");
				addUser(customer);
			}
			break;
		case SHOW_SCORING:
			Bundle b = data.getExtras();
			if(b == null){
				return ;
			}
			// The customer is matched by cuscod and replaced at the same index. Example: with
			// [A,B,C] and an updated B, index is 1 and the list becomes [A,B',C]. If nothing
			// matches, the list is left unchanged.
			Customer updated = (Customer)b.getSerializable("customer");
			int index = -1;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getCuscod().equals(updated.getCuscod())){
					index = i;
					break;
				}
			}
			if(index != -1){
				list.remove(index);
				list.add(index,updated);
			}
		// The SHOW_SCORING case falls through to default, which only breaks.
		default:
			break;
		}
	}

	public void addUser(Customer customer){
		// Inserting at index 0 puts the newest customer at the top of the list.
		list.add(0,customer);
		adapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	public void onSwipeStart(int position) {
		System.out.println();
	}

	@Override
	public void onSwipeEnd(int position) {
		System.out.println();
	}


	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0:
				CommonConfirmAlert.showOkCancletAlert(getActivity(), "提示", "是否确定删除", "是", "否", Effectstype.Shake, new OnHandleListener() {
					
					@Override
					public void onHandle() {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				break;
	
			default:
				break;
			}
			return false;
	}
	
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Each row's swipe menu gets one red item with the delete icon.
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth(-1);
			deleteItem.setIcon(R.drawable.icon_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	class IntegralUserCardAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Returns 0 when there is no list, so the list view shows no rows.
			if(list == null){
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position also serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			Holder h;
			// Inflates a row only when there is no recycled view, keeps its views in a Holder
			// stored as the tag, and attaches the shared achievement listener once per inflated
			// row.
			if(convertView == null){
				h = new Holder();
				v = getActivity().getLayoutInflater().inflate(R.layout.integral_show_user_item, parent,false);
				h.integral_group_id = (TextView) v.findViewById(R.id.integral_group_id);
				h.integral_consumption_id = (TextView) v.findViewById(R.id.integral_consumption_id);
				h.integral_client_name = (TextView) v.findViewById(R.id.integral_client_name);
				h.integral_client_level = (TextView) v.findViewById(R.id.integral_client_level);
				h.personal_achievenment_to_click = (TextView) v.findViewById(R.id.personal_achievenment_to_click);
				h.personal_achievenment_to_click.setOnClickListener(toAchievementClickListener);
				v.setTag(h);
			}else{
				v = convertView;
				h = (Holder) v.getTag();
			}
			Customer user = list.get(position);
			if(user != null){
				golfGroup.getCaddie(user.getCadcod());
				// The group number and cart numbers come from golfGroup, not from the customer, so
				// every row shows the same text in those fields.
				h.integral_group_id.setText(golfGroup.getGronum());
				h.integral_consumption_id.setText(user.getCusnum());
				h.integral_client_name.setText(StringUtils.isEmpty(user.getCusnam())?"未知":user.getCusnam());
				List<Cart> cars = golfGroup.getCars();
				if(cars != null){
					// Cart numbers are joined with commas. For example, carts 12 and 15 give
					// "12,15". When cars is null, this text is not set here.
					StringBuilder sb = new StringBuilder();
					for(int i = 0;i < cars.size();i++){
						sb.append(cars.get(i).getCarnum());
						if(i < cars.size()-1){
							sb.append(",");
						}
					}
					h.integral_client_level.setText(sb.toString());
				}
			}else{
				h.integral_group_id.setText("");
				h.integral_consumption_id.setText("");
				h.integral_client_name.setText("");
				h.integral_client_level.setText("");
			}
			// The position is stored on the clickable view so that the shared listener can tell
			// which row was tapped.
			h.personal_achievenment_to_click.setTag(position);
			
			return v;
		}
		
		class Holder{
			public TextView integral_group_id ;
			public TextView integral_consumption_id;
			public TextView integral_client_name;
			public TextView integral_client_level;
			public TextView personal_achievenment_to_click;
		}
		
		View.OnClickListener toAchievementClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads back the position set in getView and opens that customer's achievement
				// fragment.
				int position = (int) v.getTag();
				Customer user = list.get(position);
				if(user == null){
					return;
				}
				Fragment f = PersonalAchievementFragment.newInstance(user);
				// Attaches the child fragment with its class name as the tag and true as the third
				// argument.
				mFragmentHandledInterface.chaildAttachFragment(f, PersonalAchievementFragment.class.getName(),true);
			}
		};
		
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

}
