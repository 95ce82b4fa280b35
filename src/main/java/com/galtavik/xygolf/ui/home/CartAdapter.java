/*
 * Binds Cart records to RecyclerView rows, each a single checkbox labelled with the car number and
 * seat count. Selection is stored in each Cart's checked flag and capped at maxNum, using the same
 * count-then-revert check as the caddie list. Unlike that adapter, it keeps the list in its given
 * order and locks no row.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cart;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {
	private Context mContext;
	private List<Cart> mShowCarts;
	public int maxNum=0;

	class MyViewHolder extends RecyclerView.ViewHolder {
		CheckBox carCB;

		public MyViewHolder(View view) {
			super(view);
			carCB = (CheckBox) view.findViewById(R.id.car);
		}
	}

	public CartAdapter(Context mContext, List<Cart> list,int maxNum) {
		this.mContext = mContext;
		this.mShowCarts = list;
		this.maxNum=maxNum;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.select_car_item, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		final Cart cart = mShowCarts.get(position);
		// Label is the car number, a space, then the seat count followed by a seat unit character.
		holder.carCB.setText(cart.getCarnum() + " " + cart.getCarsea() + "座");
		if (cart.isChecked()) {
			holder.carCB.setChecked(true);
		} else {
			holder.carCB.setChecked(false);
		}
		holder.carCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box already shows the new state here; the count excludes this cart, so
				// reaching maxNum reverts the tick and shows a toast.
				if (holder.carCB.isChecked()) {
					if (getSelectCartsNum() >= maxNum) {
						holder.carCB.setChecked(false);
						Toast.makeText(mContext, "最大选择" + maxNum + "辆球车", Toast.LENGTH_LONG).show();
					}else {
						cart.setChecked(true);
					}
				} else {
					cart.setChecked(false);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mShowCarts!=null?mShowCarts.size():0;
	}

	/**
	 * Counts checked carts over the whole list; returns 0 when the list is null or empty.
	 */
	private int getSelectCartsNum() {
		int num = 0;
		if (mShowCarts != null && mShowCarts.size() > 0) {
			for (Cart cart : mShowCarts) {
				if (cart.isChecked()) {
					num++;
				}
			}
		}
		return num;
	}
}
