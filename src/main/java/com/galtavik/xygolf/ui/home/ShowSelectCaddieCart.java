/*
 * Builds two similar picker dialogs, one for caddies and one for carts. Each shows the given list
 * in a grid, and a search box narrows the grid as the user types. Each dialog keeps its own show
 * list that its adapter draws from. The filter helper clears and refills that list in place, and
 * the text watcher then calls notifyDataSetChanged so the grid redraws. Both OK and cancel hand
 * the full list passed in back to the listener, not the filtered view, and each method returns the
 * dialog already shown.
 */
package com.galtavik.xygolf.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.dlg.BaseDlg;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectCaddieCart {

	/** 选择球童 */
	public static Dialog showCaddies(Context context,
			final List<Caddie> enableCaddies, final OnHandleObjListener okHandleObjListener) {
		// The dialog and its view are final because the OK, cancel and show callbacks below
		// capture them.
		final Dialog dlg = new BaseDlg(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dlgView = inflater.inflate(R.layout.alert_select_caddie, null);
		Button btn = (Button) dlgView.findViewById(R.id.prompt_ok_bt);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okHandleObjListener != null){
					// Passes enableCaddies itself, not showCaddies, so caddies hidden by the
					// current search are still handed back.
					okHandleObjListener.onHandle(enableCaddies);
				}
				dlg.dismiss();
			}
		});
		// Back press or an outside touch (both enabled below) cancels the dialog, and cancel()
		// also dismisses it. The listener still receives the list, so cancelling reports the same
		// data as OK.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(okHandleObjListener != null){
					okHandleObjListener.onHandle(enableCaddies);
				}
			}
		});
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The fade-in starts only once the window is showing, so the view is attached
				// before it animates.
				Effectstype.Fadein.getAnimator().start(dlgView);
			}
		});
		
		// Backing list shared by the adapter and the filter. It is refilled in place and never
		// replaced, because the adapter holds this same reference.
		final List<Caddie> showCaddies = new ArrayList<Caddie>();
		RecyclerView rv = (RecyclerView) dlgView.findViewById(R.id.caddie_recyclerview);
		rv.setLayoutManager(new GridLayoutManager(context,4));
		// An empty search keeps every caddie, since String.contains("") is true, so the grid opens
		// with the full list.
		setCaddieShow("", enableCaddies, showCaddies);
		final CaddieAdapter adapter = new CaddieAdapter(context, showCaddies, 4);
		rv.setAdapter(adapter);
		rv.setItemAnimator(new DefaultItemAnimator());
		rv.addItemDecoration(new DividerGridItemDecoration(context));
		EditText edt = (EditText) dlgView.findViewById(R.id.search_et);
		edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Refilters on each edit: typing "12" keeps caddies whose name or number contains
				// "12". The adapter must then be notified because the list changed under it.
				setCaddieShow(s.toString(), enableCaddies, showCaddies);
				adapter.notifyDataSetChanged();
			}
		});

		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);

		dlg.setContentView(dlgView);
		Window mWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Keeps the keyboard hidden at first and resizes the window when it opens, so the search
		// keyboard does not cover the grid.
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Window attributes are applied after setContentView and before show, giving a centred
		// wrap-content dialog.
		mWindow.setAttributes(lp);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Rebuilds showCaddies from enableCaddies, keeping each caddie whose name (getCadnam) or
	 * number (getCadnum) contains search. The match is case-sensitive. A null or empty
	 * enableCaddies leaves the list empty, and each caddie needs a non-null name and number or
	 * contains throws.
	 */
	private static void setCaddieShow(String search, List<Caddie> enableCaddies, List<Caddie> showCaddies){
		showCaddies.clear();
		if(enableCaddies != null && enableCaddies.size() > 0){
			for(Caddie c : enableCaddies){
				if(search == null && search == ""
						|| c.getCadnam().contains(search)
						|| c.getCadnum().contains(search)){
					showCaddies.add(c);
				}
			}
		}
	}
	/** 选择球车 */
	public static Dialog showCarts(final Context context,
			 final List<Cart> enableCart, final OnHandleObjListener okHandleObjListener) {
		// Same flow as showCaddies, using the cart layout, the cart recycler view and the cart
		// filter.
		final Dialog dlg = new BaseDlg(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dlgView = inflater.inflate(R.layout.alert_select_cart, null);
		Button btn = (Button) dlgView.findViewById(R.id.prompt_ok_bt);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okHandleObjListener != null){
					okHandleObjListener.onHandle(enableCart);
				}
				dlg.dismiss();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(okHandleObjListener != null){
					okHandleObjListener.onHandle(enableCart);
				}
			}
		});
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Effectstype.Fadein.getAnimator().start(dlgView);
			}
		});
		
		// Filtered list the CartAdapter draws from, refilled in place by setCartShow.
		final List<Cart> showCarts = new ArrayList<Cart>();
		RecyclerView rv = (RecyclerView) dlgView.findViewById(R.id.cart_recyclerview);
		// Two columns per row for carts, against four for caddies.
		rv.setLayoutManager(new GridLayoutManager(context,2));
		setCartShow("", enableCart, showCarts);
		final CartAdapter adapter = new CartAdapter(context, showCarts, 4);
		rv.setAdapter(adapter);
		rv.setItemAnimator(new DefaultItemAnimator());
		rv.addItemDecoration(new DividerGridItemDecoration(context));
		EditText edt = (EditText) dlgView.findViewById(R.id.search_et);
		edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes matches on cart number after each edit, then redraws the grid.
				setCartShow(s.toString(), enableCart, showCarts);
				adapter.notifyDataSetChanged();
			}
		});
		
		dlg.setContentView(dlgView);
		Window mWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(lp);
		// Tapping outside cancels the dialog, which fires the cancel listener above and reports
		// enableCart.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Cart counterpart of setCaddieShow, matching on the cart number only. With search "3", carts
	 * numbered "03" and "13" stay and "20" is dropped. Each cart's number must be non-null.
	 */
	private static void setCartShow(String search, List<Cart> enableCarts, List<Cart> showCarts){
		showCarts.clear();
		if(enableCarts != null && enableCarts.size() > 0){
			for(Cart c : enableCarts){
				if(search == null && search == ""
						|| c.getCarnum().contains(search)){
					showCarts.add(c);
				}
			}
		}
	}
}
