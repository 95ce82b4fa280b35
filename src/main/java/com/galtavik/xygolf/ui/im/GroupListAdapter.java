/*
 * Binds a list of GolfGroup objects to list rows, one row per group, showing the group number,
 * departure state text, current hole number and the group's caddie numbers. getView uses the
 * holder pattern: a new row is inflated and its child views are looked up once and stored in the
 * row's tag, and a recycled row reuses that holder. Hole codes become hole numbers through
 * AppApplication, with a fixed placeholder when no hole is found. initCaddies lays caddie names
 * out in a TableLayout, two per TableRow.
 */
package com.galtavik.xygolf.ui.im;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private List<GolfGroup> list;
	/**
	 * Reassigned at the start of each getView call to the holder of the row being bound, so it
	 * carries nothing from one call to the next.
	 */
	private Holder holder;
	private LayoutInflater inflater;

	public GroupListAdapter(Context context, List<GolfGroup> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position in
		// that case.
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids follow index and not group identity when the
		// list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views cached in a new Holder kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.groupsinfo_list_item_layout, null);
			holder = new Holder();
			holder.Number = (TextView) convertView
					.findViewById(R.id.groupInfo_Groupnumber);
			holder.State = (TextView) convertView
					.findViewById(R.id.groupInfo_State);
			holder.TheHold = (TextView) convertView
					.findViewById(R.id.groupInfo_TheHole);
			holder.caddieContainer = (TableLayout) convertView
					.findViewById(R.id.caddie_group);
			holder.See = (TextView) convertView.findViewById(R.id.groupInfo_see);
			holder.name = (TextView) convertView.findViewById(R.id.groupList_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GolfGroup bean = list.get(position);

		holder.Number.setText(bean.getGronum());

		// The numeric departure state is turned into display text by GolfGroup.getDepstaStr, which
		// needs the context.
		holder.State.setText(GolfGroup.getDepstaStr(context,bean.getDepsta()));

		// The current hole code is resolved to a Hole; when none is found, the placeholder text is
		// set so a recycled row never keeps an old hole number.
		Hole curHole = AppApplication.context().getHole(bean.getCurholcod());
		if (curHole != null) {
			holder.TheHold.setText(curHole.getHolnum());
		} else {
			holder.TheHold.setText( "空");
		}
		// caddie numbers, separated by spaces
		String name="";
		// Joins the numbers with single spaces and no trailing space, for example "12", "35", "7"
		// gives "12 35 7"; an empty list gives "", which clears any text a recycled row had.
		for(int i=0;i<bean.getCads().size();i++){
			if(bean.getCads().size()-1==i){
				name+=bean.getCads().get(i).getCadnum();
			}else{
				name+=bean.getCads().get(i).getCadnum()+" ";
			}
		}
		holder.name.setText(name);

		return convertView;
	}

	/**
	 * Caches a row's child views so that binding a recycled row needs no findViewById calls.
	 */
	class Holder {
		TextView Number;
		TextView State;
		TableLayout caddieContainer;
		TextView TheHold;
		TextView See;
		TextView name;
	}

	/**
	 * Does nothing for a null or empty list; otherwise keeps child 0 of the container, removes
	 * every later child, and adds one TableRow per two caddies. For example, three caddies give
	 * rows (0, 1) and (2).
	 */
	private void initCaddies(List<Caddie> caddies, Holder holder) {
		if (caddies != null && caddies.size() > 0) {
			if (holder.caddieContainer.getChildCount() > 1) {
				holder.caddieContainer.removeViews(1,
						holder.caddieContainer.getChildCount() - 1);
			}
			// Ten-dip dimension in pixels, used as the inner padding on each side of the gap
			// between the two names in a row.
			int size = context.getResources().getDimensionPixelSize(
					R.dimen.dimen_10_dip);

			for (int i = 0; i < caddies.size(); i++) {
				Caddie bean = caddies.get(i);
				TableRow tableRow = new TableRow(context);

				TextView tView = new TextView(context);
				tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tView.setPadding(0, 0, size, 0);
				tView.setTextColor(0xff4f4f4f);
				tView.setText(bean.getName());
				ViewUtil.setTextBaseStyle1(context, tView);
				tableRow.addView(tView);

				// two caddies per row
				if (i + 1 < caddies.size()) {
					Caddie subBean = caddies.get(i + 1);
					TextView numTView = new TextView(context);
					numTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					numTView.setPadding(size, 0, 0, 0);
					numTView.setTextColor(0xff4f4f4f);
					numTView.setText(subBean.getName());
					ViewUtil.setTextBaseStyle1(context, numTView);
					tableRow.addView(numTView);
					// This extra step plus the loop's own i++ moves past the caddie just placed in
					// the second column.
					i++;
				}
				holder.caddieContainer.addView(tableRow);
			}
		}
	}
}
