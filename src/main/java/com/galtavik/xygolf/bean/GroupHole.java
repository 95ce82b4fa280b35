/*
 * Describes one group's status on one hole. It is parsed from JSON with Gson, and its ghsta status
 * code is shown through a colored circle drawable or a text label. A local isChecked flag, false
 * by default, marks selection. Unlike GolfGroup and Hole, this class is not Parcelable.
 */
package com.galtavik.xygolf.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 相当于GolfHole子列表
 *
 */
public class GroupHole{
	/** 正常 */
    public static final int GROUPHOLESTATUS_NORMAL = 0;
    /** 完成 */
	public static final int GROUPHOLESTATUS_FINISH = 1;
	/** 跳洞 */
	public static final int GROUPHOLESTATUS_SKIP = 2;
	/** 被挂起 */
	public static final int GROUPHOLESTATUS_GANG = 3;
	/** 非法跳洞 */
	public static final int GROUPHOLESTATUS_ILLEGALSKIP = 4;
	/** 补打 */
	public static final int GROUPHOLESTATUS_MEND = 5;
	/** 补打完成 */
	public static final int GROUPHOLESTATUS_MENDFINISH = 6;
	/** 被补打>状态，进来的是被补打的组 */
	public static final int GROUPHOLESTATUS_BYMEND = 7;
	/** 预定 */
	public static final int GROUPHOLESTATUS_PREDETERMINE = 8;
	
	
	/**用于标记是否选中*/
	private boolean isChecked = false;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public int getGhsta() {
		return ghsta;
	}
	public void setGhsta(int ghsta) {
		// ghsta is expected to hold one of the GROUPHOLESTATUS_* codes 0–8. Other values are still
		// accepted, and the display helpers treat them as normal.
		this.ghsta = ghsta;
	}
	/**分组洞情况 状态 */
	private int ghsta;
	/**分组洞对应码*/
	private String ghcod;
	/**分组洞顺序码 */
	private long ghind;
	/**分组编码!*/
	private String grocod;
	/**高尔夫球洞编号*/
	private String holcod;
	/**组显示编号*/
	private String gronum;
	/**球洞编号*/
	private String holnum;
	/**
	 * Boxed Integer, so a value missing from the JSON stays null instead of becoming 0.
	 */
	private Integer stadur;
	private String pintim;
	/** 第一个人进洞时间 */
	private String poutim;
	/** 最后一个人进洞时间给  */
	private String rintim;
	/** 最后一个人离洞时间 离开该洞之前当前为null */
	private String routim;
	/**
	 * Also a boxed Integer, null when absent. Callers must handle null before unboxing.
	 */
	private Integer pladur;

	/**
	 * Each status code picks its own circle drawable from the app resources. Codes outside 0–8
	 * fall back to the same drawable as GROUPHOLESTATUS_NORMAL. The context is only used to reach
	 * Resources.
	 */
	public static Drawable getGhstateDrawable(Context context, int ghsta) {
		switch (ghsta) {
		case GROUPHOLESTATUS_NORMAL:
			return context.getResources().getDrawable(R.drawable.circle_green);
		case GROUPHOLESTATUS_FINISH:
			return context.getResources().getDrawable(R.drawable.circle_a8a8a8);
		case GROUPHOLESTATUS_SKIP:
			return context.getResources().getDrawable(R.drawable.circle_009999);
		case GROUPHOLESTATUS_GANG:
			return context.getResources().getDrawable(R.drawable.circle_11acee);
		case GROUPHOLESTATUS_ILLEGALSKIP:
			return context.getResources().getDrawable(R.drawable.circle_orange);
		case GROUPHOLESTATUS_MEND:
			return context.getResources().getDrawable(R.drawable.circle_4073bf);
		case GROUPHOLESTATUS_BYMEND:
			return context.getResources().getDrawable(
					R.drawable.circle_6f55aa);
		case GROUPHOLESTATUS_MENDFINISH:
			return context.getResources().getDrawable(
					R.drawable.circle_847c7b);
		case GROUPHOLESTATUS_PREDETERMINE:
			return context.getResources().getDrawable(
					R.drawable.circle_cc0099);
		default:
			return context.getResources().getDrawable(R.drawable.circle_green);
		}
	}
	
	public String getGhcod() {
        return ghcod;
    }

    public void setGhcod(String ghcod) {
        this.ghcod = ghcod;
    }

    public long getGhind() {
		return ghind;
	}
	public void setGhind(long ghind) {
		this.ghind = ghind;
	}
	public String getGrocod() {
		return grocod;
	}
	public void setGrocod(String grocod) {
		this.grocod = grocod;
	}
	public String getHolcod() {
		return holcod;
	}
	public void setHolcod(String holcod) {
		this.holcod = holcod;
	}
	public String getGronum() {
		return gronum;
	}
	public void setGronum(String gronum) {
		this.gronum = gronum;
	}
	public String getHolnum() {
		return holnum;
	}
	public void setHolnum(String holnum) {
		this.holnum = holnum;
	}
	public Integer getStadur() {
		return stadur;
	}
	public void setStadur(Integer stadur) {
		this.stadur = stadur;
	}
	public String getPintim() {
		return pintim;
	}
	public void setPintim(String pintim) {
		this.pintim = pintim;
	}
	public String getPoutim() {
		return poutim;
	}
	public void setPoutim(String poutim) {
		this.poutim = poutim;
	}
	public String getRintim() {
		return rintim;
	}
	public void setRintim(String rintim) {
		this.rintim = rintim;
	}
	public String getRoutim() {
		return routim;
	}
	public void setRoutim(String routim) {
		this.routim = routim;
	}
	public Integer getPladur() {
		return pladur;
	}
	public void setPladur(Integer pladur) {
		this.pladur = pladur;
	}
	
    /**
     * Empty input or a Gson failure both give null. The failure is also shown as a toast instead
     * of being thrown.
     */
    public static GroupHole parse(String jsonStr) {
        GroupHole cl = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                cl =  new Gson().fromJson(jsonStr, GroupHole.class);
            } catch (Exception e) {
                e.printStackTrace();
                AppException.xml(e).makeToast(AppApplication.context());
            }
        }
        return cl;
    }

    /**
     * Returns null for empty input, and rethrows parse failures as AppException. A TypeToken keeps
     * the List element type for Gson.
     */
    public static List<GroupHole> parseList(String jsonStr) throws AppException {
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            Type userListType = new TypeToken<List<GroupHole>>() {
            }.getType();
            List<GroupHole> users = new Gson().fromJson(jsonStr, userListType);
            return users;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
    
    /**
     * Text counterpart of getGhstateDrawable, with the same codes and the same fallback. For
     * example, 9 returns the same label as 0.
     */
    public static String getGhstateStr(Context context, int ghSta) {
    	switch (ghSta) {
    	case GROUPHOLESTATUS_NORMAL:
    	        return "正常";
    	case GROUPHOLESTATUS_FINISH:
    	    return "被完成";
        case GROUPHOLESTATUS_SKIP:
            return "被跳过";
        case GROUPHOLESTATUS_GANG:
            return "被挂起";
        case GROUPHOLESTATUS_ILLEGALSKIP:
            return "非法跳过";
        case GROUPHOLESTATUS_MEND:
            return "补打";
        case GROUPHOLESTATUS_BYMEND:
            return "被补打";
        case GROUPHOLESTATUS_MENDFINISH:
            return "补打完成";
        case GROUPHOLESTATUS_PREDETERMINE:
            return "被预定";
        default:
            return "正常";
        }
    }
    
}
