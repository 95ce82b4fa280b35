/*
 * Describes a staff member. Gson builds it from JSON whose keys match the field names, such as
 * empcod and empnam. The People methods expose those fields, getEmpJobStr maps a job code to a
 * localised label, and Parcelable support lets it pass between Android components. parse and
 * parseList return null for empty input and wrap any Gson failure in AppException.xml.
 */
package com.galtavik.xygolf.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

public class Cleck implements Parcelable , People{
	/**
	 * Job codes that empjob is compared with by string equality; ContactItem parses several of
	 * them into int type codes.
	 */
	public static String EMPJOB_MANAGER 		= "1";		//经理
	public static String EMPJOB_ALL 			= "0";		//所有人
	public static String EMPJOB_CONTROL 		= "2";		//主控
	public static String EMPJOB_PATROL 			= "3";		//巡场
	public static String EMPJOB_CADDY 			= "4";		//球童
	public static String EMPJOB_RECEPTION 		= "5";		//前台
	public static String EMPJOB_RESTAURANT 		= "6";		//餐厅
	
	/**
	 * Values for online; isOnline is true only for ONLINE_YES.
	 */
	public static final int ONLINE_YES = 1;
	public static final int ONLINE_NO 	= 0;
	
	private String empcod;
	private String empnam;
	private String empjob;
	private String empnum;
	/**
	 * Filled by Gson and the setter but not written to the parcel, so an unparceled Cleck has
	 * cadCode null.
	 */
	private String cadCode;
	private String cadShowNum;
	private int 	online;
	private int 	empsex;
	
	public Cleck() {
	}
	/**
	 * Sets every field except cadCode, which stays null.
	 */
	public Cleck(String empcod, String empnam, String empjob,
			String empnum, String cadShowNum, int online, int empsex) {
		super();
		this.empcod = empcod;
		this.empnam = empnam;
		this.empjob = empjob;
		this.empnum = empnum;
		this.cadShowNum = cadShowNum;
		this.online = online;
		this.empsex = empsex;
	}
	
	public String getCadShowNum() {
		return cadShowNum;
	}
	public void setCadShowNum(String cadShowNum) {
		this.cadShowNum = cadShowNum;
	}
	public int getEmpsex() {
		return empsex;
	}

	public void setEmpsex(int empsex) {
		this.empsex = empsex;
	}

	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	
	public String getEmpcod() {
		return empcod;
	}
	public void setEmpcod(String empcod) {
		this.empcod = empcod;
	}
	public String getEmpnam() {
		return empnam;
	}
	public void setEmpnam(String empnam) {
		this.empnam = empnam;
	}
	public String getEmpjob() {
		return empjob;
	}
	public void setEmpjob(String empjob) {
		this.empjob = empjob;
	}
	public String getEmpnum() {
		return empnum;
	}
	public void setEmpnum(String empnum) {
		this.empnum = empnum;
	}
	
	public String getCadcode() {
		return cadCode;
	}
	public void setCadcode(String cadCode) {
		this.cadCode = cadCode;
	}
	
	@Override
	public String toString() {
		return "Cleck [empcod=" + empcod + ", empnam=" + empnam + ", empjob="
				+ empjob + ", empnum=" + empnum + ", cadShowNum="
				+ cadShowNum + ", online=" + online + ", empsex=" + empsex
				+ ", cadcode=" + cadCode + "]";
	}
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel exactly, with online and empsex written as ints
		// between the strings.
		dest.writeString(empcod);
		dest.writeString(empnam);
		dest.writeString(empjob);
		dest.writeString(empnum);
		dest.writeInt(online);
		dest.writeInt(empsex);
		dest.writeString(cadShowNum);
	}
	
	////Parcelable const begin
		public static final Parcelable.Creator<Cleck> CREATOR = new Creator<Cleck>() {

			@Override
			public Cleck[] newArray(int size) {
				return new Cleck[size];
			}

			@Override
			public Cleck createFromParcel(Parcel source) {
				Cleck cleck = new Cleck();
				
				cleck.setEmpcod(source.readString());
				cleck.setEmpnam(source.readString());
				cleck.setEmpjob(source.readString());
				cleck.setEmpnum(source.readString());
				cleck.setOnline(source.readInt());
				cleck.setEmpsex(source.readInt());
				cleck.setCadShowNum(source.readString());
				return cleck;
			}
		};
		////Parcelable const end
		@Override
		public String getName() {
			return getEmpnam();
		}
		@Override
		public String getEmpJobNum() {
			return getEmpjob();
		}
		@Override
		public String getEmpNum() {
			return getEmpnum();
		}
		@Override
		public String getEmpCode() {
			return getEmpcod();
		}
		
		@Override
		public boolean isOnline() {
			// Any value other than 1, including 0 and unknown codes, counts as offline.
			return this.online==ONLINE_YES?true:false;
		}
		
		public static String getEmpJobStr(Context mContext, String empjob){
			// Returns null for a null or empty code and for any code outside the seven constants;
			// for example, "4" yields the caddie string resource.
			if (StringUtils.isEmpty(empjob)) {
				return null;
			}
			if (empjob.equals(EMPJOB_ALL)) {
				return mContext.getString(R.string.all_emp);
			}else if (empjob.equals(EMPJOB_CADDY)) {
				return mContext.getString(R.string.caddie);
			}else if (empjob.equals(EMPJOB_CONTROL)) {
				return mContext.getString(R.string.control);
			}else if (empjob.equals(EMPJOB_MANAGER)) {
				return mContext.getString(R.string.manager);
			}else if (empjob.equals(EMPJOB_PATROL)) {
				return mContext.getString(R.string.patrol);
			}else if (empjob.equals(EMPJOB_RECEPTION)) {
				return mContext.getString(R.string.reception);
			}else if (empjob.equals(EMPJOB_RESTAURANT)) {
				return mContext.getString(R.string.restaurant);
			}
			return null;
		}
		
		/**
	     * 转换为Cleck对象
	     *
	     * @param str
	     * @return
	     * @throws AppException
	     */
	    public static Cleck parse(String str) throws AppException {
	    	Cleck cleck = null;
	        if (!StringUtils.isEmpty(str)) {
	            try {

	                // Gson fills fields by name, so JSON keys must match them; unknown keys are
	                // ignored, and missing ones leave strings null and ints 0.
	                cleck = new Gson().fromJson(str, Cleck.class);
	                
	            } catch (Exception e) {
	            	e.printStackTrace();
	                throw AppException.xml(e);
	            }

	        }
	        
	        return cleck;
	    }
	    
	    
	    /**
	     * 转换为Cleck对象的List
	     *
	     * @param str
	     * @return
	     * @throws AppException
	     */
	    public static List<Cleck> parseList(String str) throws AppException {
	        List<Cleck> clecks = null;
	        if (StringUtils.isEmpty(str)) {
	            return clecks;
	        }
	        try {
	            // TypeToken supplies the List<Cleck> element type, which a plain Class cannot
	            // express; the text "null" yields null, not an empty list.
	            clecks = new Gson().fromJson(str,
	                    new TypeToken<List<Cleck>>() {
	                    }.getType());
	        } catch (Exception e) {
	            throw AppException.xml(e);
	        }

	        return clecks;
	    }
}
