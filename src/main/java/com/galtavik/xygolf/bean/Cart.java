/*
 * Golf cart record with code, number and seat fields, plus UI flags for selection and visibility.
 * parse and parseList build instances from JSON with Gson, return null for empty input and wrap
 * parse errors in AppException.xml. writeToParcel and CREATOR carry only the three string fields,
 * in the same order.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

/**
 * 
 * 
 * 球车实体
 * 
 */
public class Cart implements Parcelable {

	private String carcod;
	private String carnum;
	private String carsea;
	//是否选中
	private boolean isChecked = false;
	//是否显示状态
	private boolean isShow = true;

	/**
	 * 默认未选中
	 */
	public Cart() {
	}

	/**
	 * Sets isChecked from the caller; isShow keeps its default of true.
	 */
	public Cart(String carcod, String carnum, String carsea,
			boolean isChecked) {
		this.carcod = carcod;
		this.carnum = carnum;
		this.carsea = carsea;
		this.isChecked = isChecked;
	}

	public String getCarsea() {
		return carsea;
	}
	
	public void setCarsea(String carsea) {
		this.carsea = carsea;
	}
	
	/**
	 * The accessor name differs from the field carcod; Gson maps JSON by field name, so the key
	 * must be "carcod".
	 */
	public String getCarcode() {
		return carcod;
	}

	public void setCarcode(String carcod) {
		this.carcod = carcod;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public String toString() {
		// isShow is left out of the text.
		return "Cart [carcod=" + carcod + ", carnum=" + carnum + ", carsea="
				+ carsea + ", isChecked=" + isChecked + "]";
	}

	public static Cart parse(String jsonString) throws AppException {
		Cart cart = null;
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				Gson gson = new Gson();
				cart = gson.fromJson(jsonString, Cart.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		return cart;
	}

	public static List<Cart> parseList(String jsonString) throws AppException {
		// Empty input returns null rather than an empty list; the anonymous TypeToken keeps the
		// element type.
		if (StringUtils.isEmpty(jsonString))
			return null;
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<List<Cart>>() {
					}.getType());
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel; isChecked and isShow are not
		// sent, so a cart read from a parcel is unchecked and shown.
		dest.writeString(carcod);
		dest.writeString(carnum);
		dest.writeString(carsea);

	}

	public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
		@Override
		public Cart createFromParcel(Parcel in) {
			Cart cart = new Cart();
			cart.setCarcode(in.readString());
			cart.setCarnum(in.readString());
			cart.setCarsea(in.readString());
			return cart;
		}

		@Override
		public Cart[] newArray(int size) {
			return new Cart[size];
		}
	};

}
