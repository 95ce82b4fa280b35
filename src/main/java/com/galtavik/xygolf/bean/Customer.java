/*
 * Carries one customer's details. Gson fills them from JSON whose keys match the field names, and
 * the object moves between components either as a Parcelable or through Java serialisation. parse
 * and parseList return null for empty input and wrap any Gson error in AppException.xml. getVipStr
 * turns the membership flag into a display label.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.ui.integral.Achievement;
import com.galtavik.xygolf.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Customer implements Parcelable, Serializable {

	private String cusnum;		//顾客数量
	private String cuslev;	//顾客等级;
	private String cuscod;		//顾客编号;
	private int memnum;		//会员身份;0非会员，1会员;
	private String cadcod;		//球童编码;
	private String carcod;	//球车编码;
	private String cussex;		//性别  0为男 1为女;
	private String cusind;		//行业;
	private String cusnam;
	/**
	 * A public field that Gson fills under its own name; it also travels through the parcel.
	 */
	public String consumptionCard; //是否有消费卡
	/**
	 * Written with writeSerializable and read back with a cast, so the Achievement object must
	 * itself be serialisable for parceling to succeed.
	 */
	public Achievement achievement; //赛季成绩

	public String getCusnum() {
		return cusnum;
	}

	public void setCusnum(String cusnum) {
		this.cusnum = cusnum;
	}

	public String getCuslev() {
		return cuslev;
	}

	public void setCuslev(String cuslev) {
		this.cuslev = cuslev;
	}

	public String getCadcod() {
		return cadcod;
	}

	public void setCadcod(String cadcod) {
		this.cadcod = cadcod;
	}

	public String getCuscod() {
		return cuscod;
	}

	public void setCuscod(String cuscod) {
		this.cuscod = cuscod;
	}
	
	public String getCarcod() {
		return carcod;
	}

	public void setCarcod(String carcod) {
		this.carcod = carcod;
	}

	public int getMemnum() {
		return memnum;
	}

	public void setMemnum(int memnum) {
		this.memnum = memnum;
	}
	public String getConsumptionCard() {
		return consumptionCard;
	}

	public void setConsumptionCard(String consumptionCard) {
		this.consumptionCard = consumptionCard;
	}

	@Override
	public String toString() {
		return "Customer [cuscod=" + cuscod + ", cusnum=" + cusnum
				+ ", cuslev=" + cuslev + ", cadcod=" + cadcod + ", carcod="
				+ carcod + ", memnum=" + memnum + ", cusnam=" + cusnam
				+ "]";
	}

	/**
     * 转换为Customer对象
     *
     * @param str
     * @return
     * @throws AppException
     */
    public static Customer parse(String str) throws AppException {
    	Customer customer = null;
        if (!StringUtils.isEmpty(str)) {
            try {

            	// Missing JSON keys leave the strings null and memnum 0, which getVipStr shows as
            	// a non-member.
            	customer = new Gson().fromJson(str, Customer.class);
                
            } catch (Exception e) {
            	e.printStackTrace();
                throw AppException.xml(e);
            }

        }
        
        return customer;
    }
    
 
    
    /**
     * 转换为Customer对象的List
     *
     * @param str
     * @return
     * @throws AppException
     */
    public static List<Customer> parseList(String str) throws AppException {
        List<Customer> messages = null;
        if (StringUtils.isEmpty(str)) {
            return messages;
        }
        try {
            messages = new Gson().fromJson(str,
                    new TypeToken<List<Customer>>() {
                    }.getType());
        } catch (Exception e) {
            throw AppException.xml(e);
        }

        return messages;
    }

	public String getCusnam() {
		return cusnam;
	}

	public void setCusnam(String cusnam) {
		this.cusnam = cusnam;
	}

	public String getCussex() {
		return cussex;
	}

	public void setCussex(String cussex) {
		this.cussex = cussex;
	}

	public String getCusind() {
		return cusind;
	}

	public void setCusind(String cusind) {
		this.cusind = cusind;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel. memnum is the only int and sits between cuscod
		// and cadcod, and achievement goes last as a serialised object.
		dest.writeString(cusnum);
		dest.writeString(cuslev);
		dest.writeString(cuscod);
		dest.writeInt(memnum);
		dest.writeString(cadcod);
		dest.writeString(carcod);
		dest.writeString(cussex);
		dest.writeString(cusind);
		dest.writeString(cusnam);
		dest.writeString(consumptionCard);
		dest.writeSerializable(achievement);
	}
	
	//android对象序列化
	public static final Parcelable.Creator<Customer> CREATOR = new Creator<Customer>() {

		@Override
		public Customer[] newArray(int size) {
			return new Customer[size];
		}

		@Override
		public Customer createFromParcel(Parcel source) {
			Customer cus = new Customer();
			
			cus.setCusnum(source.readString());
			cus.setCuslev(source.readString());
			cus.setCuscod(source.readString());
			cus.setMemnum(source.readInt());
			cus.setCadcod(source.readString());
			cus.setCarcod(source.readString());
			cus.setCussex(source.readString());
			cus.setCusind(source.readString());
			cus.setCusnam(source.readString());
			cus.setConsumptionCard(source.readString());
			cus.achievement = (Achievement) source.readSerializable();
			return cus;
		}
	};
	
	/**
	 * Maps 0 to non-member, 1 to member and any other value to unknown.
	 */
	public static String getVipStr(int memnum){
		switch (memnum) {
		case 0:
			return "非会员";
		case 1:
			return "会员";
		default:
			return "未知";
		}
	}
}
