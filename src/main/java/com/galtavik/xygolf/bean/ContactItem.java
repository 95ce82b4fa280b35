/*
 * Holds one contact-list row (a display name, an online figure, a count and a type code) and
 * passes it between Android components as a Parcelable.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactItem implements Parcelable{
	/**
	 * Type for a group row; 11 lies outside Cleck's job codes 0 to 6, so it cannot clash with
	 * them.
	 */
	public static final int TYPE_GROUPS = 11;
	/**
	 * Job types derived from Cleck's string codes, so a row's type can be matched against a staff
	 * job; for example, EMPJOB_MANAGER "1" parses to 1.
	 */
	public static final int TYPE_MANAGER = Integer.parseInt(Cleck.EMPJOB_MANAGER);		//经理
	public static final int TYPE_CONTROL = Integer.parseInt(Cleck.EMPJOB_CONTROL);		//主控
	public static final int TYPE_PATROL = Integer.parseInt(Cleck.EMPJOB_PATROL);		//巡场
	public static final int TYPE_RECEPTION = Integer.parseInt(Cleck.EMPJOB_RECEPTION);		//前台
	public static final int TYPE_RESTAURANT = Integer.parseInt(Cleck.EMPJOB_RESTAURANT);		//餐厅
	
	private String itemName;
	private int onLine;
	private int count;
	private int type;
		
	public ContactItem() {
	}
	
	public ContactItem(String itemName, int onLine, int count,
			int type) {
		super();
		this.itemName = itemName;
		this.onLine = onLine;
		this.count = count;
		this.type = type;
	}
	
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public int getOnLine() {
		return onLine;
	}

	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Getter for type, under the name getType1; the setter is named setType.
	 */
	public int getType1() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "ContactItem [itemName=" + itemName + ", onLine=" + onLine
				+ ", count=" + count + ", type=" + type + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order createFromParcel reads them: name, onLine, count, type.
		dest.writeString(itemName);
		dest.writeInt(onLine);
		dest.writeInt(count);
		dest.writeInt(type);
	}
		
	////Parcelable const begin
		public static final Parcelable.Creator<ContactItem> CREATOR = new Creator<ContactItem>() {

			@Override
			public ContactItem[] newArray(int size) {
				return new ContactItem[size];
			}

			@Override
			public ContactItem createFromParcel(Parcel source) {
				ContactItem item = new ContactItem();
				
				item.setItemName(source.readString());
				item.setOnLine(source.readInt());
				item.setCount(source.readInt());
				item.setType(source.readInt());
				
				return item;
			}
		};
		////Parcelable const end
}
