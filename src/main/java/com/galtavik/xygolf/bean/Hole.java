/*
 * Represents one hole of the course: its codes, number, par and name. It is parsed from JSON with
 * Gson and passed between components as a Parcelable. Equality and hashing use only holcod, so two
 * Hole objects with the same code count as the same hole in sets, maps and list searches.
 * nowGroupCount and gronum are public ints that callers fill in alongside the server data. isFocus
 * is neither parceled nor printed.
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

/**
 * HOLE 洞
 */
public class Hole implements Parcelable{
    /** 高尔夫球洞编码 */
    private String holind;
    /** 洞次 */
    private String holnum;
    /** 标准杆数 */
    private Integer holcue;
    /** 球场编码 */
    private String holcod;
    /** 洞长度   */
    private String hollen;
    /** 洞名称  */
    private String holnam;
    /** 高尔夫球会编码   */
    private String holgro;
    /**当前洞对应的组数！*/
    public int nowGroupCount;
    /**此时需要将gronum放进去*/
    public int gronum;
    /** 是否为集中的洞 */
    private boolean isFocus;
    
    /**
     * isFocus is not written by writeToParcel, so an unparceled copy always has false.
     */
    public boolean isFocus() {
		return isFocus;
	}
	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}
	public String getHolind() {
        return holind;
    }
    public void setHolind(String holind) {
        this.holind = holind;
    }
    public String getHolnum() {
        return holnum;
    }
    public void setHolnum(String holnum) {
        this.holnum = holnum;
    }
    public String getHolcod() {
        return holcod;
    }
    public void setHolcod(String holcod) {
        this.holcod = holcod;
    }
    public String getHollen() {
        return hollen;
    }
    public void setHollen(String hollen) {
        this.hollen = hollen;
    }
    public String getHolnam() {
        return holnam;
    }
    public void setHolnam(String holnam) {
        this.holnam = holnam;
    }
    public String getHolgro() {
        return holgro;
    }
    public void setHolgro(String holgro) {
        this.holgro = holgro;
    }
    /**
     * Overload for a boxed value. The int overload further down is the one CREATOR's readInt call
     * binds to.
     */
    public void setHolcue(Integer holcue) {
		this.holcue = holcue;
	}
	@Override
    public String toString() {
        return "Hole [holind=" + holind + ", holnum=" + holnum + ", holcue="
                + holcue + ", holcod=" + holcod + ", hollen=" + hollen
                + ", holnam=" + holnam + ", holgro=" + holgro 
                + ", nowGroupCount="
                + nowGroupCount + ", gronum=" + gronum + "]";
    }
    
    /**
     * Unlike GolfGroup.parse, a Gson failure here is rethrown as AppException rather than turned
     * into a toast. Empty input still returns null.
     */
    public static Hole parse(String jsonStr) throws AppException {
        Hole hole = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                hole = new Gson().fromJson(jsonStr, Hole.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw AppException.xml(e);
            }
        }
        return hole;
    }

    /**
     * Null for empty input, AppException on failure. TypeToken keeps the element type so each
     * element is built as a Hole.
     */
    public static List<Hole> parseList(String jsonStr) throws AppException {
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            Type userListType = new TypeToken<List<Hole>>() {
            }.getType();
            List<Hole> users = new Gson().fromJson(jsonStr, userListType);
            return users;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
	/**
	 * Returns par as a primitive int by unboxing holcue.
	 */
	public int getHolcue() {
		return holcue;
	}
    public int getNowGroupCount() {
		return nowGroupCount;
	}
	public void setNowGroupCount(int nowGroupCount) {
		this.nowGroupCount = nowGroupCount;
	}
	public int getGronum() {
		return gronum;
	}
	public void setGronum(int gronum) {
		this.gronum = gronum;
	}
	public void setHolcue(int holcue) {
		this.holcue = holcue;
	}
    /**
     * Two holes are equal when their holcod strings are equal. holind and the other fields are
     * ignored, so two different records with the same code compare equal.
     */
    @Override
	public boolean equals(Object o) {
    	System.out.println(o);
		if (o == this)
			return true;
		if (o == null)
			return false;
		if (o instanceof Hole) {
			Hole h = (Hole)o;
			if (h.getHolcod().equals(getHolcod()))
				return true;
			return false;
		}else {
			return false;
		}
	}
    /**
     * Uses only holcod, matching equals, so equal holes land in the same hash bucket. A null code
     * hashes to 0.
     */
    @Override
	public int hashCode() {
		return holcod == null ? 0 : holcod.hashCode();
	}
    @Override
    public int describeContents() {
    	return 0;
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(holind);
		dest.writeString(holnum);
		dest.writeInt(holcue);
		
		dest.writeString(holcod);
		dest.writeString(hollen);
		dest.writeString(holnam);
		
		dest.writeString(holgro);
		dest.writeInt(nowGroupCount);
		dest.writeInt(gronum);
	}
    
	public static final Parcelable.Creator<Hole> CREATOR = new Parcelable.Creator<Hole>() {

		@Override
		public Hole createFromParcel(Parcel source) {
			Hole hole = new Hole();
			hole.setHolind(source.readString());
			hole.setHolnum(source.readString());
			// readInt returns a primitive, so the setHolcue(int) overload is chosen here.
			hole.setHolcue(source.readInt());
			
			hole.setHolcod(source.readString());
			hole.setHollen(source.readString());
			hole.setHolnam(source.readString());
			
			hole.setHolgro(source.readString());
			hole.setNowGroupCount(source.readInt());
			hole.setGronum(source.readInt());
			return hole;
		}
		@Override
		public Hole[] newArray(int size) {
			return new Hole[size];
		}
	};

}
