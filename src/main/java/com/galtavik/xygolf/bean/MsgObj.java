/*
 * Describes one chat conversation entry, whether single-person, job platform or group, and moves
 * it between Android components as a Parcelable. The chat type constants drive getEndCode, which
 * picks either the chatId or a job code from Cleck as the other end of the chat, while the static
 * getChatType maps a job string to a single-person type. writeToParcel and CREATOR must write and
 * read the same fields in the same order.
 */
package com.galtavik.xygolf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgObj implements android.os.Parcelable {
	private String chatId;// 聊天id
	private String logo;// 该对象的头像logo
	private int chatType;// 聊天类型
	private String chatName;// 该对象名字
	private int unReadNum;// 未读数量
	/**
	 * Starts at 1, equal to STATE_AVAILABLE, when the object is built with the no-arg constructor;
	 * the full constructor takes state exactly as given.
	 */
	private int state = 1;// 状态
	private String remind;// 是否屏蔽
	private String userCode;// 用户编号
	private ChatMsg lastMsg;// 最后一次聊天对象

	/**
	 * 聊天类型：点对点或平台
	 */

	public final static int CHAT_TYPE_CONTROL_SOMEONE = 1;
	/**
	 * The numbering does not follow a parity rule: 1 and 3 are single-person types with 2 and 4 as
	 * their platforms, but from 5 the order flips, with 5 and 7 as platforms and 6 and 8 as
	 * single-person, so each value must be matched exactly.
	 */
	public final static int CHAT_TYPE_CONTROL_PLATFORM = 2;
	public final static int CHAT_TYPE_PATROL_SOMEONE = 3;
	public final static int CHAT_TYPE_PATROL_PLATFORM = 4;
	public final static int CHAT_TYPE_RECEPTION_PLATFORM = 5;
	public final static int CHAT_TYPE_RECEPTION_SOMEEONE = 6;
	public final static int CHAT_TYPE_RESTAURANT_PLATFORM = 7;
	public final static int CHAT_TYPE_RESTAURANT_SOMEONE = 8;
	public final static int CHAT_TYPE_GROUP = 9;

	public final static int STATE_AVAILABLE = 1;
	public final static int STATE_DISABLE = -1;

	public MsgObj(String chatId, String logo, int chatType, String chatName,
			int unReadNum, int state, String userCode, ChatMsg lastMsg) {
		super();
		this.chatId = chatId;
		this.logo = logo;
		this.chatType = chatType;
		this.chatName = chatName;
		this.unReadNum = unReadNum;
		this.state = state;
		this.userCode = userCode;
		this.lastMsg = lastMsg;
	}

	public MsgObj() {
		super();
	}

	/**
	 * Maps a job string to the single-person chat type for that job; any other job, including an
	 * empty string, gives CHAT_TYPE_GROUP, so a platform type is never returned. empJob must not
	 * be null, because equals is called on it.
	 */
	public static int getChatType(String empJob) {
		if (empJob.equals(Cleck.EMPJOB_CONTROL)) {
			return CHAT_TYPE_CONTROL_SOMEONE;
		} else if (empJob.equals(Cleck.EMPJOB_PATROL)) {
			return CHAT_TYPE_PATROL_SOMEONE;
		} else if (empJob.equals(Cleck.EMPJOB_RECEPTION)) {
			return CHAT_TYPE_RECEPTION_SOMEEONE;
		} else if (empJob.equals(Cleck.EMPJOB_RESTAURANT)) {
			return CHAT_TYPE_RESTAURANT_SOMEONE;
		} else {
			return CHAT_TYPE_GROUP;
		}
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ChatMsg getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(ChatMsg lastMsg) {
		this.lastMsg = lastMsg;
	}

	@Override
	public String toString() {
		return "MsgObj [chatId=" + chatId + ", logo=" + logo + ", chatType="
				+ chatType + ", chatName=" + chatName + ", unReadNum="
				+ unReadNum + ", state=" + state + ", remind=" + remind
				+ ", userCode=" + userCode + ", lastMsg=" + lastMsg + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Eight values go out with remind last, after userCode, and createFromParcel reads them
		// back in exactly this order, so adding or moving a field here needs the same change
		// there.
		parcel.writeString(chatId);
		parcel.writeString(logo);
		parcel.writeInt(chatType);
		parcel.writeString(chatName);
		parcel.writeInt(unReadNum);
		parcel.writeInt(state);
		parcel.writeString(userCode);
		parcel.writeString(remind);
	}

	public static final Parcelable.Creator<MsgObj> CREATOR = new Parcelable.Creator<MsgObj>() {

		@Override
		public MsgObj createFromParcel(Parcel parcel) {
			// Starts from the no-arg constructor, so state holds 1 until the parcelled value
			// overwrites it.
			MsgObj obj = new MsgObj();
			obj.setChatId(parcel.readString());
			obj.setLogo(parcel.readString());
			obj.setChatType(parcel.readInt());
			obj.setChatName(parcel.readString());
			obj.setUnReadNum(parcel.readInt());
			obj.setState(parcel.readInt());
			obj.setUserCode(parcel.readString());
			obj.setRemind(parcel.readString());
			return obj;
		}

		@Override
		public MsgObj[] newArray(int size) {
			return new MsgObj[size];
		}
	};

	/**
	 * 根据聊天类型返回对应的code：点对点返回chatId，平台返回岗位code
	 */

	public String getEndCode() {
		// Single-person and group types return chatId, and each platform type returns the matching
		// Cleck job code; for example CHAT_TYPE_PATROL_PLATFORM (4) gives Cleck.EMPJOB_PATROL. Any
		// other chatType, such as 0 on a fresh MsgObj, leaves the result null.
		String endCode = null;

		switch (chatType) {
		case CHAT_TYPE_CONTROL_SOMEONE:
			endCode = chatId;
			break;
		case CHAT_TYPE_CONTROL_PLATFORM:
			endCode = Cleck.EMPJOB_CONTROL;
			break;
		case CHAT_TYPE_PATROL_SOMEONE:
			endCode = chatId;
			break;
		case CHAT_TYPE_PATROL_PLATFORM:
			endCode = Cleck.EMPJOB_PATROL;
			break;
		case CHAT_TYPE_RECEPTION_PLATFORM:
			endCode = Cleck.EMPJOB_RECEPTION;
			break;
		case CHAT_TYPE_RECEPTION_SOMEEONE:
			endCode = chatId;
			break;
		case CHAT_TYPE_RESTAURANT_PLATFORM:
			endCode = Cleck.EMPJOB_RESTAURANT;
			break;
		case CHAT_TYPE_RESTAURANT_SOMEONE:
			endCode = chatId;
			break;
		case CHAT_TYPE_GROUP:
			endCode = chatId;
			break;
		}
		return endCode;
	}

}
