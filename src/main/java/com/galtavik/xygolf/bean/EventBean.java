/*
 * Represents one request event, usually built by parse from a JSON string and passed between
 * Android components as a Parcelable. parse fills the fields with Gson, stamps the application's
 * current group code, then re-reads reason and result with org.json so that values inside a nested
 * everes object override top-level ones. The nested result is kept both as raw JSON text in
 * resultObj and as a parsed EventResult, and getEventResult can rebuild the parsed form from the
 * text. Static helpers turn state and type codes into localized strings, and getTextColor turns
 * the review result into a text color.
 */
package com.galtavik.xygolf.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件实体
 * 
 */
public class EventBean implements Parcelable {
	/** 待处理 */
	public static final int STATE_PENDING = 1;
	/** 处理中 */
	public static final int STATE_INHAND = 2;
	/** 已处理 */
	public static final int STATE_PROCESSED = 3;
	/** 结果成功 */
	public static final int STATE_RESULT_SUCCESS = 4;
	/** 结果失败 */
	public static final int STATE_RESULT_FAILURE = -1;
	/** 取消 */
	public static final int STATE_CANCEL = -2;

	/** 文本颜色 待定 */
	public static final int COLOR_WAITTING = 0xffff0000;
	/** 文本颜色 同意 */
	public static final int COLOR_AGREED = 0xff00d08e;
	/** 文本颜色 不同意 */
	public static final int COLOR_DONT_AGREED = 0xff555555;

	/** 结果：待定 */
	public static final int RESULT_WAITTING = 0;
	/** 结果：同意 */
	public static final int RESULT_AGREED = 1;
	/** 结果：不同意 */
	public static final int RESULT_DONT_AGREED = 2;

	/** 事件ID */
	private String evecod;
	/** 事件状态 */
	private int evesta;
	/** 审核结果 */
	private int result = 0;
	/** 处理时间 */
	private String hantim;
	/** 事件结果对象 */
	private String resultObj;
	/** 群组 */
	private String groupcode;
	/** 事件结果 */
	private EventResult everes;
	/** 提交时间 */
	private String subtim;
	/** 事件提交人 */
	private String empcod;
	/** 事件原因 */
	private String everea;
	/** 事件类型 */
	private int evetyp;
	/** 最近一条聊天记录 */
	private ChatMsg lastChatMsg;
	/**最近一条聊天的未读消息数量*/
	private int unreadMsgNum = 0;

	/**
	 * Maps the review result to an ARGB text color: 0, 1 and 2 match RESULT_WAITTING,
	 * RESULT_AGREED and RESULT_DONT_AGREED, and any other value, e.g. 5, falls back to the waiting
	 * color.
	 */
	public int getTextColor() {
		switch (result) {
		case 0:
			return COLOR_WAITTING;
		case 1:
			return COLOR_AGREED;
		case 2:
			return COLOR_DONT_AGREED;
		default:
			return COLOR_WAITTING;
		}
	}

	/**
	 * Parses resultObj on first use and caches it in everes. A parse failure is printed and
	 * swallowed, so null is returned and the next call tries again; this is how an object restored
	 * from a Parcel gets its EventResult back.
	 */
	public EventResult getEventResult() {
		if (everes == null && !StringUtils.isEmpty(resultObj)) {
			try {
				everes = EventResult.parse(resultObj);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return everes;
	}

	public void setEventResult(EventResult everes) {
		this.everes = everes;
	}
	public int getUnreadMsgNum() {
		return unreadMsgNum;
	}

	public void setUnreadMsgNum(int unreadMsgNum) {
		this.unreadMsgNum = unreadMsgNum;
	}
	public String getReason() {
		return everea;
	}

	public void setReason(String everea) {
		this.everea = everea;
	}

	public EventBean() {

	}

	public String getProposerCode() {
		return empcod;
	}

	public void setProposerCode(String empcod) {
		this.empcod = empcod;
	}

	/**
	 * Argument order differs from field order, with everea coming before groupcode. everes is not
	 * set here, so getEventResult later derives it from resultObj.
	 */
	public EventBean(String evecod, int evesta, int result, String hantim,
			String resultObj, String everea, String groupcode,
			ChatMsg lastChatMsg, int evetyp, String subtim, String empcod,int unreadMsgNum) {
		this.evecod = evecod;
		this.evesta = evesta;
		this.result = result;
		this.hantim = hantim;
		this.resultObj = resultObj;
		this.everea = everea;
		this.groupcode = groupcode;
		this.lastChatMsg = lastChatMsg;
		this.evetyp = evetyp;
		this.subtim = subtim;
		this.empcod = empcod;
		this.unreadMsgNum = unreadMsgNum;
	}

	/**
	 * Any state not listed, including 0, falls back to the pending label.
	 */
	public static String getStateStr(Context context, int state) {
		switch (state) {
		case STATE_PENDING:
			return context.getString(R.string.state_pending);
		case STATE_INHAND:
			return context.getString(R.string.state_inhand);
		case STATE_PROCESSED:
			return context.getString(R.string.state_processed);
		case STATE_RESULT_SUCCESS:
			return context.getString(R.string.state_result_success);
		case STATE_RESULT_FAILURE:
			return context.getString(R.string.state_result_failure);
		case STATE_CANCEL:
			return context.getString(R.string.state_cancel);
		default:
			return context.getString(R.string.state_pending);
		}
	}

	/**
	 * Event types 1 to 6 each have their own label; type 5 and any unknown type share
	 * R.string.order.
	 */
	public static String getTypeStr(Context context, int type) {
		switch (type) {
		case 1:
			return context.getString(R.string.car_replace);
		case 2:
			return context.getString(R.string.caddie_replcace);
		case 3:
			return context.getString(R.string.jump_hole);
		case 4:
			return context.getString(R.string.fill_hole);
		case 5:
			return context.getString(R.string.order);
		case 6:
			return context.getString(R.string.leave_to_rest);
		}
		return context.getString(R.string.order);
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	public String getApplytim() {
		return subtim;
	}

	public void setApplytim(String subtim) {
		this.subtim = subtim;
	}

	public String getEvecod() {
		return evecod;
	}

	public void setEvecod(String evecod) {
		this.evecod = evecod;
	}

	public int getEvesta() {
		return evesta;
	}

	public void setEvesta(int evesta) {
		this.evesta = evesta;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getHantim() {
		return hantim;
	}

	public void setHantim(String hantim) {
		this.hantim = hantim;
	}

	public String getResultObj() {
		return resultObj;
	}

	public void setResultObj(String resultObj) {
		this.resultObj = resultObj;
	}

	public int getEventType() {
		return evetyp;
	}

	public void setEventType(int evetyp) {
		this.evetyp = evetyp;
	}

	public ChatMsg getLastChatMsg() {
		return lastChatMsg;
	}

	public void setLastChatMsg(ChatMsg lastChatMsg) {
		this.lastChatMsg = lastChatMsg;
	}

	/**
	 * Labels resultObj as newobj and subtim as applaytim; everes and unreadMsgNum are not printed.
	 */
	@Override
	public String toString() {
		return "EventBean [evecod=" + evecod + ", evesta=" + evesta
				+ ", result=" + result + ", hantim=" + hantim + ", newobj="
				+ resultObj + ", everea=" + everea + ", groupcode="
				+ groupcode + ", lastChatMsg=" + lastChatMsg + ", eventType="
				+ evetyp + ", applaytim=" + subtim + ", proposerCode="
				+ empcod + "]";
	}

	/**
	 * Returns null for a null or empty string without touching the application context. Gson
	 * failures and JSON errors in the second pass are both rethrown through AppException.xml.
	 */
	public static EventBean parse(String evetStr) throws AppException {
		EventBean event = null;
		if (!StringUtils.isEmpty(evetStr)) {
			try {
				event = new Gson().fromJson(evetStr, EventBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		if (event != null) {
			// groupcode is always replaced by the app's current group code, whatever the JSON
			// held.
			event.setGroupcode(AppApplication.context().getGroupCode());
			try {
				JSONObject evet = new JSONObject(evetStr);
				if (evet.has("everea")) {
					event.setReason(evet.getString("everea"));
				}
				if (evet.has("result")) {
					// result is read as a string and then parsed, so both 2 and "2" in the JSON
					// give 2.
					event.setResult(Integer.parseInt(evet.getString("result")));
				}
				// Values inside everes win: for {"result":0,"everes":{"result":2}} the event ends
				// with result 2. The raw text goes into resultObj so it survives parceling, and
				// getJSONObject requires everes to be an object, otherwise the JSONException
				// becomes an AppException.
				if (evet.has("everes")
						&& !StringUtils.isEmpty(evet.getString("everes"))) {
					event.setResultObj(evet.getString("everes"));
					event.setEventResult(EventResult.parse(evet
							.getString("everes")));
					JSONObject subEvene = evet.getJSONObject("everes");
					if (subEvene.has("everea")) {
						event.setReason(subEvene.getString("everea"));
					}
					if (subEvene.has("result")) {
						event.setResult(Integer.parseInt(subEvene
								.getString("result")));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}

		return event;
	}

	/**
	 * Runs parse on each array element, reading object elements back as their JSON text. Invalid
	 * JSON raises AppException, an empty array gives null rather than an empty list, and an
	 * empty-string element adds a null entry.
	 */
	public static List<EventBean> parseList(String eventString)
			throws AppException {
		try {
			org.json.JSONArray eventArr = new JSONArray(eventString);
			if (eventArr != null && eventArr.length() > 0) {
				List<EventBean> data = new ArrayList<EventBean>();
				for (int i = 0; i < eventArr.length(); i++) {
					data.add(parse(eventArr.getString(i)));
				}
				return data;
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			throw AppException.xml(e);
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match createFromParcel exactly. everea, everes and lastChatMsg are not
	 * written, so they come back null; everes can be rebuilt from resultObj.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(evecod);
		dest.writeInt(evesta);
		dest.writeInt(result);
		dest.writeString(hantim);
		dest.writeString(resultObj);
		dest.writeString(groupcode);
		dest.writeInt(evetyp);
		dest.writeString(subtim);
		dest.writeString(empcod);
		dest.writeInt(unreadMsgNum);

	}

	/**
	 * Reads the values in the same order writeToParcel wrote them; changing only one side shifts
	 * every later field.
	 */
	public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {

		@Override
		public EventBean createFromParcel(Parcel source) {
			EventBean event = new EventBean();
			event.setEvecod(source.readString());
			event.setEvesta(source.readInt());
			event.setResult(source.readInt());
			event.setHantim(source.readString());
			event.setResultObj(source.readString());
			event.setGroupcode(source.readString());
			event.setEventType(source.readInt());
			event.setApplytim(source.readString());
			event.setProposerCode(source.readString());
			event.setUnreadMsgNum(source.readInt());

			return event;
		}

		@Override
		public EventBean[] newArray(int size) {
			return new EventBean[size];
		}
	};
}
