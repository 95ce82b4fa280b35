/*
 * Caddie record from the server, parsed with Gson from a single JSON object or an array, and
 * passed between Android components as a Parcelable. Through People it maps getName to cadnam,
 * getEmpJobNum to empjob, getEmpNum to cadnum and getEmpCode to empcod, and it always reports
 * itself offline. The job stays Cleck.EMPJOB_CADDY unless the six-argument constructor or the JSON
 * sets another value.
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
 * 球童实体
 * 
 */
public class Caddie implements People {
	
	private String cadnum;
	private String cadcod;
	private String cadnam;
	/**
	 * The initializer runs in the no-argument constructor, which Gson also uses, so JSON without
	 * "empjob" keeps this value; the field has no setter.
	 */
	private String empjob = Cleck.EMPJOB_CADDY;
	private String empcod;
	private int cadsex;
	//是否选中
	private boolean isChecked = false;
	
	public Caddie() {
	}

	public Caddie(String cadnum, String cadcod, String cadnam, String empjob,
			String empcod,int cadsex) {
		this.cadnum = cadnum;
		this.cadcod = cadcod;
		this.cadnam = cadnam;
		this.empjob = empjob;
		this.empcod = empcod;
		this.cadsex = cadsex;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCadnum() {
		return cadnum;
	}

	public int getCadsex() {
		return cadsex;
	}
	
	public void setCadsex(int cadsex) {
		this.cadsex = cadsex;
	}
	
	public void setCadnum(String cadnum) {
		this.cadnum = cadnum;
	}

	public String getCadcod() {
		return cadcod;
	}

	public void setCadcod(String cadcod) {
		this.cadcod = cadcod;
	}

	public String getCadnam() {
		return cadnam;
	}

	public void setCadnam(String cadnam) {
		this.cadnam = cadnam;
	}

	public String getEmpjob() {
		return empjob;
	}

	public String getEmpcod() {
		return empcod;
	}

	public void setEmpcod(String empcod) {
		this.empcod = empcod;
	}

	@Override
	public String toString() {
		return "Caddie [cadnum=" + cadnum + ", cadcod=" + cadcod + ", cadnam="
				+ cadnam + ", empjob=" + empjob + ", empcod=" + empcod
				+ ", cadsex=" + cadsex + "]";
	}

	public static Caddie parse(String jsonString) throws AppException {
		Caddie caddie = null;
		// Null or empty input returns null without error; a Gson failure is printed and rethrown
		// wrapped by AppException.xml.
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				Gson gson = new Gson();
				caddie = gson.fromJson(jsonString, Caddie.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		return caddie;
	}

	public static List<Caddie> parseList(String jsonString) throws AppException {
		// Empty input yields null, not an empty list; the anonymous TypeToken subclass keeps the
		// List<Caddie> element type for Gson.
		if (StringUtils.isEmpty(jsonString))
			return null;
		
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<List<Caddie>>() {
					}.getType());
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

	@Override
	public String getName() {
		return getCadnam();
	}

	@Override
	public String getEmpJobNum() {
		return getEmpjob();
	}

	@Override
	public String getEmpNum() {
		return getCadnum();
	}

	@Override
	public String getEmpCode() {
		return getEmpcod();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in the order cadnum, cadcod, cadnam, empcod, cadsex, and
		// createFromParcel must read them in the same order; empjob and isChecked are not written.
		dest.writeString(cadnum);
		dest.writeString(cadcod);
		dest.writeString(cadnam);
		dest.writeString(empcod);
		dest.writeInt(cadsex);
	}

	@Override
	public boolean isOnline() {
		return false;
	}

	public static final Parcelable.Creator<Caddie> CREATOR = new Parcelable.Creator<Caddie>() {
		@Override
		public Caddie createFromParcel(Parcel in) {
			Caddie caddie = new Caddie();
			caddie.setCadnum(in.readString());
			caddie.setCadcod(in.readString());
			caddie.setCadnam(in.readString());
			// Since empjob is not in the parcel, it is set back to the caddy constant, so a caddie
			// built with another job comes back as a caddy.
			caddie.empjob = Cleck.EMPJOB_CADDY;
			caddie.setEmpcod(in.readString());
			caddie.setCadsex(in.readInt());
			return caddie;
		}

		@Override
		public Caddie[] newArray(int size) {
			return new Caddie[size];
		}
	};

}
