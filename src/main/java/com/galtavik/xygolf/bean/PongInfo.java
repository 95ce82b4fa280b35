/*
 * Holds a bundle of course data: hole, events, chat messages, scores, staff, pads, groups, and the
 * make and departure status. parse reads a JSON object key by key. For each nested value it calls
 * that type's own parse or parseList on the value's string and stores the result through the
 * matching setter, so only keys present in the input set fields. parseList instead hands a JSON
 * array to Gson, which fills fields by their Java names. Both report bad input by throwing the
 * exception built by AppException.xml.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取代取得的内容信息类
 * 
 *
 */
public class PongInfo {
	private Hole lochole; // 定位洞的信息 当make为-1时, 这个为所在洞洞区信息,make为0时为所点洞洞区信息
	private List<EventBean>eveinfo; // 事件信息
	private List<ChatMsg> insinfo; // 桶区留言信息
	private List<Scoring> comsco; // 本组成绩信息
	private List<Cleck> emps; // 员工信息
	private List<Pad> padinfo; // 洞内平板信息
	private GolfGroup groinfo; // 组信息
	private GolfGroup group; //当前开球组
	private List<GolfGroup> groups; //所有开球组
	private List<GroupHole> ghs; //组与洞中间表
	private List<Pad> pads; //平板信息
	private List<GolfGroup> grolocs; // 签到组信息
	
	/**
	 * When the make key is absent, parse leaves this at 0, which reads the same as MAKE_NORMAL.
	 */
	private int make; //make  -1不是本洞  0签到/过场车上  1本洞
	private String makeV;
	private int departstatus;// 出发状态，0：未出发，1：可以出发，2：禁止出发
	/**
	 * MAKE_NOT_NORMAL and MAKE_NORMAL match the make values -1 and 0; CANCEL_GROUP and
	 * ALREADY_INTO continue the negative range with -2 and -3.
	 */
	public final static int MAKE_NOT_NORMAL = -1; //不是本洞
	public final static int MAKE_NORMAL = 0; //签到/过场车上
	public final static int CANCEL_GROUP = -2; //撤销分组
	public final static int ALREADY_INTO = -3; //您已经进入本组，无须取消
	
	public GolfGroup getGroup() {
		return group;
	}
    public void setGroup(GolfGroup group) {
		this.group = group;
	}
	public int getDepartstatus() {
		return departstatus;
	}
	public void setDepartstatus(int departstatus) {
		this.departstatus = departstatus;
	}
	public String getMakeV() {
		return makeV;
	}
	public void setMakeV(String makeV) {
		this.makeV = makeV;
	}
	public List<Pad> getPads() {
		return pads;
	}
	public void setPads(List<Pad> pads) {
		this.pads = pads;
	}
	public List<GolfGroup> getGroups() {
		return groups;
	}
	public void setGroups(List<GolfGroup> groups) {
		this.groups = groups;
	}
	public List<GroupHole> getGhs() {
		return ghs;
	}
	public void setGhs(List<GroupHole> ghs) {
		this.ghs = ghs;
	}
	public int getMake() {
		return make;
	}
	public void setMake(int make) {
		this.make = make;
	}
	public List<Pad> getPadinfo() {
		return padinfo;
	}
	public void setPadinfo(List<Pad> padinfo) {
		this.padinfo = padinfo;
	}
	public GolfGroup getGroinfo() {
		return groinfo;
	}
	public void setGroinfo(GolfGroup groinfo) {
		this.groinfo = groinfo;
	}
	public List<Cleck> getEmps() {
		return emps;
	}
	public void setEmps(List<Cleck> emps) {
		this.emps = emps;
	}
	public List<ChatMsg> getChatMsgs() {
		return insinfo;
	}
	public void setChatMsgs(List<ChatMsg> insinfo) {
		this.insinfo = insinfo;
	}
	public List<Scoring> getScorings() {
		return comsco;
	}
	public void setScorings(List<Scoring> comsco) {
		this.comsco = comsco;
	}
	public List<EventBean> getEveinfo() {
		return eveinfo;
	}
	public void setEveinfo(List<EventBean> eveinfo) {
		this.eveinfo = eveinfo;
	}
	public Hole getLochole() {
		return lochole;
	}
	public void setLochole(Hole lochole) {
		this.lochole = lochole;
	}
	public List<GolfGroup> getGrolocs() {
		return grolocs;
	}
	public void setGrolocs(List<GolfGroup> grolocs) {
		this.grolocs = grolocs;
	}
	@Override
	public String toString() {
		return "PongInfo [make=" + make + ", lochole=" + lochole
				+ ", eveinfo=" + eveinfo + ", insinfo=" + insinfo
				+ ", comsco=" + comsco + ", emps=" + emps + ", padinfo="
				+ padinfo + ", groinfo=" + groinfo + ", groups=" + groups
				+ ", ghs=" + ghs + ", pads=" + pads + ", grolocs=" + grolocs
				+ "]";
	}
	
	// 把代取得的内容信息添加进去
	public static PongInfo parse(String infoString) throws AppException {
		// Starts from a blank instance, so a key missing from the input leaves its field null, or
		// 0 for make and departstatus.
		PongInfo pongInfo = new PongInfo();
		try {
			JSONObject object = new JSONObject(infoString);
			if (object.has("make")) {
				// getInt throws JSONException when the value cannot be read as an int, and the
				// catch below turns that into an AppException.
				pongInfo.setMake(object.getInt("make"));
			}
			 if(object.has("makeV")){
	        	pongInfo.setMakeV(object.getString("makeV")); 
	        }
			 if(object.has("departstatus")){
	        	pongInfo.setDepartstatus(object.getInt("departstatus")); 
	        }
			if (object.has("lochole")) {
				// Each nested value is passed on as a string to that type's own parser; exceptions
				// those parsers throw, other than JSONException, pass through this method
				// unchanged.
				pongInfo.setLochole(Hole.parse(object.getString("lochole")));
			}
			if (object.has("eveinfo")) {
				pongInfo.setEveinfo(EventBean.parseList(object.getString("eveinfo")));
			}
			if (object.has("insinfo")) {
				pongInfo.setChatMsgs(ChatMsg.parseList(object.getString("insinfo")));
			}
			if (object.has("comsco")) {
				pongInfo.setScorings(Scoring.parseList(object.getString("comsco")));
			}
			if (object.has("empinfo")) {
				// The JSON key here is empinfo while the field is emps, and the insinfo and comsco
				// values are stored through setChatMsgs and setScorings.
				pongInfo.setEmps(Cleck.parseList(object.getString("empinfo")));
			}
			if (object.has("groinfo")) {
				pongInfo.setGroinfo(GolfGroup.parse(object.getString("groinfo")));
			}
			if (object.has("group")) {
				// groinfo and group are parsed the same way into two separate GolfGroup fields,
				// just as groups and grolocs both become GolfGroup lists.
				pongInfo.setGroup(GolfGroup.parse(object.getString("group")));
			}
			if (object.has("padinfo")) {
				pongInfo.setPadinfo(Pad.parseList(object.getString("padinfo")));
			}
			if (object.has("groups")) {
				pongInfo.setGroups(GolfGroup.parseList(object.getString("groups")));
			}
			if (object.has("ghs")) {
				pongInfo.setGhs(GroupHole.parseList(object.getString("ghs")));
			}
			if (object.has("pads")) {
				pongInfo.setPads(Pad.parseList(object.getString("pads")));
			}
			if (object.has("grolocs")) {
				pongInfo.setGrolocs(GolfGroup.parseList(object.getString("grolocs")));
			}
			return pongInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			// The stack trace is printed, then the JSONException is wrapped by AppException.xml
			// and rethrown, so the caller never receives a partly filled object.
			throw AppException.xml(e);
		}

	}
	public static List<PongInfo> parseList(String spotlist) throws AppException {
		// Input that StringUtils.isEmpty reports as empty yields null, not an empty list.
		if (StringUtils.isEmpty(spotlist))
			return null;
		try {
			Gson gson = new Gson();
			// Gson maps JSON keys straight to field names here, so employee data is read from
			// emps, not from empinfo as in parse; the anonymous TypeToken subclass keeps the List
			// element type.
			return gson.fromJson(spotlist, new TypeToken<List<PongInfo>>() {
			}.getType());
		} catch (Exception e) {
			// Any exception from Gson, including malformed JSON, is wrapped by AppException.xml;
			// unlike parse, nothing is printed first.
			throw AppException.xml(e);
		}

	}
}
