/*
 * Holds one playing group's state as delivered by the server: its codes, times, hole position,
 * status codes, coordinates, and lists of caddies, carts, customers and pads. Instances are built
 * from JSON by Gson through parse and parseList, and passed between Android components as a
 * Parcelable. writeToParcel and CREATOR must read and write the same fields in the same order.
 * Lookup and replace helpers search the caddie, cart and pad lists by code. Static helpers turn
 * the departure, pace and block codes into display colors or labels.
 */
package com.galtavik.xygolf.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组实体类
 * 
 */
public class GolfGroup implements Parcelable{

    /**
     * 未下场
     */
	public static final int DEPARTSTATUS_NOT = 0;
	/**
	 * 已下场
	 */
	public static final int DEPARTSTATUS_ALREADY = 1;
	/**
	 * 已回场
	 */
	public static final int DEPARTSTATUS_BACK = 2;
	/**
	 * 被挂起
	 */
	public static final int DEPARTSTATUS_GANG = 3;
	
	/** 发球台 */
	public static final int BLOCK_TEE = 1;
	/** 球道 */
	public static final int BLOCK_FAIRWAY = 2;
	/** 果岭 */
	public static final int BLOCK_GREEN = 3;
	
	/** 正常 */
	public static final int BOLL_STATE_NORMAL = 0;
	/** 较慢 */
	public static final int BOLL_STATE_SLOWER = 1;
	/** 慢 */
	public static final int BOLL_STATE_SLOW = 2;
	/** 前方有慢组 */
	public static final int BOOLL_STATE_OTHER = 3;
	
	/** 在线　*/
	public static final int GROUP_ONLINE = 1;
	/** 离线 */
	public static final int GROUP_OFFLINE = 0;
	
	
	/** 分组编码 */
    private String grocod;
    /** 打球日期　*/
    private String pladur;
    /** 分组状态 */
    private int grosta = 0;
    /** 离线状态 */
    private int  onlinestatus = GROUP_ONLINE;
    /** 分组发球时间 */
    private String statim;
    /** 分组所在球洞 */
    private String stahol;
    /** 分组序号   =shownumber + # + 组数*/
    private String gronum;
    /** 分组时间等级 */
    private String grolev;
    /** 高尔夫球场编码 */
    private String hgcod;
    /** 打球时间 */
    private String stddur;
    /** 当前所在球洞 */
    private String nowholcod;
    /** 当前所在果岭/球道/发球台（last）*/
    private String nowblocks;
    /** 下一组相距时间 */
    public String  nextgrodistime;
    /**下次过果岭时间   */
    private String planstatim;
    /**生成时间 */
    private String createdate;
    /**用来识别是哪个分组记录!*/
    private long groind;
    /**还要打的洞数!*/
    private String nowholnum;
    /**	打球结束时间 */
    private String endtim;
    /**下场状态 */
    private int depsta;
    /**投诉排名  */
    private int rate;
    /** 客户数/实际数 */
    private int cusnum;
    /** 最后定位时间 */
    private String loctim;
    /** X坐标  */
    private double revx;
    /**Y坐标   */
    private double revy;
    /**
     * These four lists stay null when the JSON has no such key. After unparceling they are always
     * fresh ArrayLists, because CREATOR creates them before reading.
     */
    private List<Caddie> cads;
    private List<Cart>   cars;
    private List<Customer> cuss;
    private List<Pad>    pads;
    /**
     * timestamps is left out of the parcel layout and out of toString. A copy rebuilt by CREATOR
     * therefore has null here.
     */
    private String timestamps;
    /**
     * latitude and longitude are separate from revx/revy. writeToParcel writes longitude first and
     * CREATOR reads it first, so the two orders must change together.
     */
    private double latitude;
    private double longitude;
	public String getTimestamps() {
		return timestamps;
	}
	public void setTimestamps(String timestamps) {
		this.timestamps = timestamps;
	}
	
	/** 判断该组是否包含这个球童 */
	public boolean isCaddie(String cadcod) {
		if (cads != null && cads.size() > 0) {
			for (Caddie c : cads) {
				if (c.getCadcod().equals(cadcod)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as isCaddie, but it returns the first matching Caddie object, or null when there
	 * are no caddies or none matches.
	 */
	public Caddie getCaddie(String cadcode) {
		if (cads != null && cads.size() > 0) {
			for (Caddie c : cads) {
				if (c.getCadcod().equals(cadcode)) {
					return c;
				}
			}
		}
		return null;
	}
	
	
    public String getCreatedate() {
        return createdate;
    }
    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
    public String getNowholcod() {
		return nowholcod;
	}
	public void setNowholcod(String nowholcod) {
		this.nowholcod = nowholcod;
	}
	public String getNextgrodistime() {
        return nextgrodistime;
    }
    public void setNextgrodistime(String nextgrodistime) {
        this.nextgrodistime = nextgrodistime;
    }
    public String getPlanstatim() {
        return planstatim;
    }
    public void setPlanstatim(String planstatim) {
        this.planstatim = planstatim;
    }
    /**用来识别是哪个分组记录!*/
    public long getGroind() {
        return groind;
    }
    public void setGroind(long groind) {
        this.groind = groind;
    }
    /**还要打的洞数!*/
    public String getNowholnum() {
        return nowholnum;
    }
    public void setNowholnum(String nowholnum) {
        this.nowholnum = nowholnum;
    }
    /** 打球结束时间  */
    public String getEndtim() {
        return endtim;
    }
    public void setEndtim(String endtim) {
        this.endtim = endtim;
    }
    /**下场状态  */
    public int getDepsta() {
        return depsta;
    }
    public void setDepsta(int depsta) {
        this.depsta = depsta;
    }
    public int getRate() {
        return rate;
    }
    public void setRate(int rate) {
        this.rate = rate;
    }
    /**客户数/实际数  */
    public int getCusnum() {
        return cusnum;
    }
    public void setCusnum(int cusnum) {
        this.cusnum = cusnum;
    }
    /**最后定位时间 */
    public String getLoctim() {
        return loctim;
    }
    public void setLoctim(String loctim) {
        this.loctim = loctim;
    }
    /**X坐标   */
    public double getRevx() {
        return revx;
    }
    public void setRevx(double revx) {
        this.revx = revx;
    }
    public double getRevy() {
        return revy;
    }
    public void setRevy(double revy) {
        this.revy = revy;
    }
    /**当前所在洞 */
    public String getCurholcod() {
        return nowholcod;
    }
    public void setCurholcod(String nowholcod) {
        this.nowholcod = nowholcod;
    }
    
    public List<Pad> getPads() {
		return pads;
	}
	public void setPads(List<Pad> pads) {
		this.pads = pads;
	}
	/**分组码(唯一条件)*/
	public String getGroupcode() {
		return grocod;
	}
	public void setGroupcode(String groupcode) {
		this.grocod = groupcode;
	}
	/**分组等级*/
	public String getGrouplevel() {
		return grolev;
	}
	public void setGrouplevel(String grouplevel) {
		this.grolev = grouplevel;
	}
	/**分组编号(前台需要显示的信息)*/
	public String getGroupshownumber() {
		// Returns the part of gronum before the first '#'. For example, "A3#2" splits to
		// ["A3","2"] and gives "A3". A value without '#', or null, is returned unchanged.
		if (gronum != null && gronum.contains("#")) {
			return gronum.split("#")[0];
		}
		return gronum;
	}
	/**
	 * Stores the raw value, suffix included, so a later get may return a shorter string than was
	 * set.
	 */
	public void setGroupshownumber(String groupshownumber) {
		this.gronum = groupshownumber;
	}
	public List<Caddie> getCads() {
		return cads;
	}
	public void setCads(List<Caddie> cads) {
		this.cads = cads;
	}
	public List<Cart> getCars() {
		return cars;
	}
	public void setCars(List<Cart> cars) {
		this.cars = cars;
	}
	public List<Customer> getCuss() {
		return cuss;
	}
	public void setCuss(List<Customer> cuss) {
		this.cuss = cuss;
	}
	
	
	
	
	public String getGrocod() {
		return grocod;
	}
	public void setGrocod(String grocod) {
		this.grocod = grocod;
	}
	public String getPladur() {
		return pladur;
	}
	public void setPladur(String pladur) {
		this.pladur = pladur;
	}
	public int getGrosta() {
		return grosta;
	}
	public void setGrosta(int grosta) {
		this.grosta = grosta;
	}
	public String getStahol() {
		return stahol;
	}
	public void setStahol(String stahol) {
		this.stahol = stahol;
	}
	public String getGronum() {
		// Strips the '#' suffix just like getGroupshownumber. writeToParcel reads the field
		// directly, not this getter, so the full "show#count" value survives parceling.
		if (gronum != null && gronum.contains("#")) {
			return gronum.split("#")[0];
		}
		return gronum;
	}
	public void setGronum(String gronum) {
		this.gronum = gronum;
	}
	public String getGrolev() {
		return grolev;
	}
	public void setGrolev(String grolev) {
		this.grolev = grolev;
	}
	public String getHgcod() {
		return hgcod;
	}
	public void setHgcod(String hgcod) {
		this.hgcod = hgcod;
	}
	public String getStddur() {
		return stddur;
	}
	public void setStddur(String stddur) {
		this.stddur = stddur;
	}
	
	
	/** 用新的Cart替换编码相同的Cart */
	public void setBindNewCar(String cadcode,Cart newCart){
		if (cars != null && cars.size() > 0) {
			for (Cart c : cars) {
				if (c.getCarcode().equals(cadcode)) {
					cars.remove(c);
					cars.add(newCart);
					break;
				}
			}
		}
	}
	
	
	/**
	 * 改变组的某个球童 其余不变
	 * @param cadcode
	 * @param c
	 */
	public void changeCaddie (String cadcode,Caddie c ) {
		// An empty code or a null caddie is ignored, so no null is ever inserted into cads.
		if ( StringUtils.isEmpty(cadcode) || c == null)
			return;
		if (cads != null && cads.size() > 0) {
			for (Caddie caddie : cads) {
				if (caddie.getCadcod().equals(cadcode)) {
					cads.remove(caddie);
					cads.add(c);
					// Returning at once after remove/add is what keeps the iterator from going on
					// over the changed list. As with carts, the new caddie ends up last.
					return;
				}
			}
		}
	}
	
	@Override
	public String toString() {
		// onlinestatus is printed under the label onLine. timestamps is not included.
		return "GolfGroup [grocod=" + grocod + ", pladur=" + pladur
				+ ", grosta=" + grosta + ", statim=" + statim + ", stahol="
				+ stahol + ", gronum=" + gronum + ", grolev=" + grolev
				+ ", hgcod=" + hgcod + ", stddur=" + stddur + ", nowholcod="
				+ nowholcod + ", nowblocks=" + nowblocks + ", nextgrodistime="
				+ nextgrodistime + ", planstatim=" + planstatim
				+ ", createdate=" + createdate + ", groind=" + groind
				+ ", nowholnum=" + nowholnum + ", endtim=" + endtim
				+ ", depsta=" + depsta + ", rate=" + rate + ", cusnum="
				+ cusnum + ", loctim=" + loctim + ", revx=" + revx + ", revy="
				+ revy + ", onLine=" + onlinestatus + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", cads=" + cads + ", cars="
				+ cars + ", cuss=" + cuss + ", pads=" + pads + "]";
	}

	
	
	/**
	 * Gson fills the object through its no-arg constructor, so fields absent from the JSON keep
	 * their defaults (onlinestatus stays GROUP_ONLINE). A parse failure is not thrown: it is shown
	 * as a toast and null is returned, the same result as for empty input.
	 */
	public static GolfGroup parse(String jsonStr) {
		GolfGroup jg = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                jg =  new Gson().fromJson(jsonStr, GolfGroup.class);
            } catch (Exception e) {
                e.printStackTrace();
                AppException.xml(e).makeToast(AppApplication.context());
            }
        }
        return jg;
	}

    /**
     * Unlike parse, a failure here is rethrown as an AppException. Empty input returns null rather
     * than an empty list.
     */
    public static List<GolfGroup> parseList(String jsonStr) throws AppException {
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds GolfGroup elements instead of maps.
            Type userListType = new TypeToken<List<GolfGroup>>() {}.getType();
            List<GolfGroup> jgs = new Gson().fromJson(jsonStr, userListType);
            return jgs;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }

	public String getStatim() {
		return statim;
	}
	public void setStatim(String statim) {
		this.statim = statim;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/** 根据设备唯一标识获取PAD 编号 */
	public String getCurPadNum(Context context) {
		if (pads != null && pads.size() > 0) {
			for(Pad pad : pads) {
				if (pad.getPadIMEI().equals(Machine.getUniqueId(context))) {
					return pad.getPadnum();
				}
			}

		}
		return "";
	}
	public int getOnLine() {
		return onlinestatus;
	}
	public void setOnLine(int onLine) {
		this.onlinestatus = onLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(grocod);
		dest.writeString(pladur);
		dest.writeInt(grosta);
		
		dest.writeString(statim);
		dest.writeString(stahol);
		dest.writeString(gronum);
		
		dest.writeString(grolev);
		dest.writeString(hgcod);
		dest.writeString(stddur);
		
		dest.writeString(nowholcod);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		
		dest.writeString(nowblocks);
		dest.writeString(nextgrodistime);
		dest.writeString(planstatim);
		
		dest.writeString(createdate);
		dest.writeLong(groind);
		dest.writeString(nowholnum);
		
		dest.writeString(endtim);
		dest.writeInt(depsta);
		dest.writeInt(rate);
		
		dest.writeInt(cusnum);
		dest.writeString(loctim);
		dest.writeDouble(revx);
		
		dest.writeDouble(revy);
		dest.writeInt(onlinestatus);
		
		// Each list is written with its element type's own Parcelable writer. CREATOR reads them
		// back in the same cads, cars, cuss, pads order.
		dest.writeTypedList(cads); //写入list集合
		dest.writeTypedList(cars);
		dest.writeTypedList(cuss);
		dest.writeTypedList(pads);
		
		
	}

	public static final Parcelable.Creator<GolfGroup> CREATOR = new Parcelable.Creator<GolfGroup>() {
		@Override
		public GolfGroup createFromParcel(Parcel source) {
			// The no-arg constructor runs the field initializers first, and the values read from
			// the parcel then overwrite them.
			GolfGroup jg = new GolfGroup();
			
			jg.setGrocod(source.readString());
			jg.setPladur(source.readString());
			jg.setGrosta(source.readInt());
			
			jg.setStatim(source.readString());
			jg.setStahol(source.readString());
			jg.setGronum(source.readString());
			
			jg.setGrolev(source.readString());
			jg.setHgcod(source.readString());
			jg.setStddur(source.readString());
			
			jg.setCurholcod(source.readString());
			jg.setLongitude(source.readDouble());
			jg.setLatitude(source.readDouble());
			
			jg.setNowblocks(source.readString());
			jg.setNextgrodistime(source.readString());
			jg.setPlanstatim(source.readString());
			
			jg.setCreatedate(source.readString());
			jg.setGroind(source.readLong());
			jg.setNowholnum(source.readString());
			
			jg.setEndtim(source.readString());
			jg.setDepsta(source.readInt());
			jg.setRate(source.readInt());
			
			jg.setCusnum(source.readInt());
			jg.setLoctim(source.readString());
			jg.setRevx(source.readDouble());	
			
			jg.setRevy(source.readDouble());
			jg.setOnLine(source.readInt());
			
			// A new ArrayList is supplied for each list, so every list is non-null after
			// unparceling even if it was null when written.
			List<Caddie> cads = new ArrayList<Caddie>();
			source.readTypedList(cads,Caddie.CREATOR);
			jg.setCads(cads);
			
			List<Cart> cars = new ArrayList<Cart>();
			source.readTypedList(cars,Cart.CREATOR);
			jg.setCars(cars);
			
			List<Customer> cuss = new ArrayList<Customer>();
			source.readTypedList(cuss,Customer.CREATOR);
			jg.setCuss(cuss);
			
			List<Pad> pads = new ArrayList<Pad>();
			source.readTypedList(pads,Pad.CREATOR);
			jg.setPads(pads);
			
			
			
			return jg;
		}
		@Override
		public GolfGroup[] newArray(int size) {
			return new GolfGroup[size];
		}
	};
	
	public String getNowblocks() {
		return nowblocks;
	}
	public void setNowblocks(String nowblocks) {
		this.nowblocks = nowblocks;
	}
	
	
	/**
	 * Maps a departure status to a hex color string. Any code outside 0–3, such as 7, falls
	 * through to the same color as DEPARTSTATUS_ALREADY.
	 */
	public static String getDepstaColor(Context context ,int depsta) {
		switch (depsta) {
		case GolfGroup.DEPARTSTATUS_ALREADY:
			return "#ff0000";
		case GolfGroup.DEPARTSTATUS_BACK:
			return "#A1A1A1";
		case GolfGroup.DEPARTSTATUS_GANG:
			return "#3589D6";
		case GolfGroup.DEPARTSTATUS_NOT:
			return "#00B266";
		default:
			return "#ff0000";
		}
	}
	
	
	/**
	 * Same mapping as getDepstaColor but to a status label. Unknown codes give "" here instead of
	 * a fallback.
	 */
	public static String getDepstaStr(Context context ,int depsta) {
		switch (depsta) {
		case GolfGroup.DEPARTSTATUS_ALREADY:
			return "已下场";
		case GolfGroup.DEPARTSTATUS_BACK:
			return "已回场";
		case GolfGroup.DEPARTSTATUS_GANG:
			return "被挂起";
		case GolfGroup.DEPARTSTATUS_NOT:
			return "未下场";
		default:
			return "";
		}
	}
	
	/**  boll_state_normal boll_state_slower boll_state_slow boll_state_other*/
	public static String getStateStr(int boll_state) {
		// No case is listed for BOOLL_STATE_OTHER: 3 and any other unlisted value, such as -1 or
		// 9, reach default and get that label.
		switch (boll_state) {
		case GolfGroup.BOLL_STATE_NORMAL:
			return "正常";
		case GolfGroup.BOLL_STATE_SLOW:
			return "慢";
		case GolfGroup.BOLL_STATE_SLOWER:
			return "较慢";
		default:
			return "前方有慢组";
		}
	}
	
	/**
	 * Codes 1–3 map to the tee, fairway and green labels. Anything else, including 0, gives "".
	 */
	public static String getWitchBlock(int block)  {
		switch (block) {
		case GolfGroup.BLOCK_TEE:
			return "发球台";
		case GolfGroup.BLOCK_FAIRWAY:
			return "球道";
		case GolfGroup.BLOCK_GREEN:
			return "果岭";
		default:
			return "";
		}
	}
	
	

}
