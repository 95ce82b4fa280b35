/*
 * Carries a tablet's number, tag, last location time, x and y coordinates and status flags, and
 * moves between Android components as a Parcelable. Instances come from JSON through Gson in parse
 * and parseList, which fill fields by their declared names, so the accessor names play no part in
 * which JSON key is read. writeToParcel and CREATOR share one fixed field order.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class Pad implements Parcelable {
	private String padcod;
	private String padnum;// 平板编号
	private String padtag;// 平板检索标示
	private String loctim;// 上次定位时间
	private double revx;// X轴坐标
	private double revy;// Y轴坐标
	private int locsta;// IS_LOCATION
	private int onlsta;// IS_ONLINE
	private int isprim;

	public String getPadcod() {
		return padcod;
	}

	public void setPadcod(String padcod) {
		this.padcod = padcod;
	}

	public String getPadnum() {
		return padnum;
	}

	public void setPadnum(String padnum) {
		this.padnum = padnum;
	}

	/**
	 * Reads and writes the padtag field, so JSON input must still use the key padtag, not padIMEI.
	 */
	public String getPadIMEI() {
		return padtag;
	}

	public void setPadIMEI(String padtag) {
		this.padtag = padtag;
	}

	public String getLoctim() {
		return loctim;
	}

	public void setLoctim(String loctim) {
		this.loctim = loctim;
	}

	public double getRevx() {
		return revx;
	}

	public void setRevx(double revx) {
		this.revx = revx;
	}

	public double getRevy() {
		return revy;
	}

	/**
	 * Takes a boxed Double, so the value from readDouble in CREATOR is autoboxed and then unboxed
	 * into the primitive field.
	 */
	public void setRevy(Double revy) {
		this.revy = revy;
	}

	public int getLocsta() {
		return locsta;
	}

	public void setLocsta(int locsta) {
		this.locsta = locsta;
	}

	public int getOnlsta() {
		return onlsta;
	}

	public void setOnlsta(int onlsta) {
		this.onlsta = onlsta;
	}

	public int getIsprim() {
		return isprim;
	}

	public void setIsprim(int isprim) {
		this.isprim = isprim;
	}

	@Override
	public String toString() {
		return "Pad [padcod=" + padcod + ", padnum=" + padnum + ", padtag="
				+ padtag + ", loctim=" + loctim + ", revx=" + revx + ", revy="
				+ revy + ", locsta=" + locsta + ", onlsta=" + onlsta
				+ ", isprim=" + isprim + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine values in this order: four strings, two doubles and three ints; createFromParcel
		// reads them back in the same order, so both sides must change together.
		dest.writeString(padcod);
		dest.writeString(padnum);
		dest.writeString(padtag);
		dest.writeString(loctim);
		dest.writeDouble(revx);
		dest.writeDouble(revy);
		dest.writeInt(locsta);
		dest.writeInt(onlsta);
		dest.writeInt(isprim);
	}

	public static final Parcelable.Creator<Pad> CREATOR = new Parcelable.Creator<Pad>() {

		@Override
		public Pad createFromParcel(Parcel source) {

			Pad pad = new Pad();
			pad.setPadcod(source.readString());
			pad.setPadnum(source.readString());
			pad.setPadIMEI(source.readString());
			pad.setLoctim(source.readString());
			pad.setRevx(source.readDouble());
			pad.setRevy(source.readDouble());
			pad.setLocsta(source.readInt());
			pad.setOnlsta(source.readInt());
			pad.setIsprim(source.readInt());
			return pad;
		}

		@Override
		public Pad[] newArray(int size) {
			return new Pad[size];
		}
	};

	/**
	 * Returns null for empty input and also when the text is the JSON literal null; fields missing
	 * from the JSON keep their defaults, 0 for numbers and null for strings.
	 */
	public static Pad parse(String xml) throws AppException {
		Pad pad = null;
		if (!StringUtils.isEmpty(xml)) {
			try {

				Gson gson = new Gson();
				pad = gson.fromJson(xml, Pad.class);

			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}

		return pad;
	}

	/**
	 * Expects a JSON array of pad objects; empty input yields null, and any Gson failure is
	 * printed and rethrown through AppException.xml.
	 */
	public static List<Pad> parseList(String xml) throws AppException {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		try {

			Type collectionType = new TypeToken<List<Pad>>() {
			}.getType();

			List<Pad> list = new Gson().fromJson(xml, collectionType);

			return list;

		} catch (Exception e) {
			e.printStackTrace();
			throw AppException.xml(e);
		}
	}

}
