/*
 * Splits a play-progress JSON object into a group, through GolfGroup.parse on appGroupE, and a
 * hole list, through GroupHole.parseList on groholelist.
 */
package com.galtavik.xygolf.bean;

import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class PlayBallProgressInfo {
	public GolfGroup group;
	public List<GroupHole> groholelist;

	/**
	 * Returns null for empty input; otherwise it returns an object whose fields stay null when
	 * their key is absent, and any failure, including one from the nested parsers, is wrapped by
	 * AppException.xml.
	 */
	public static PlayBallProgressInfo parse(String xml) throws AppException {
		PlayBallProgressInfo info = null;
		if (!StringUtils.isEmpty(xml)) {
			try {
				JSONObject json = new JSONObject(xml);
				info = new PlayBallProgressInfo();
				if (json.has("groholelist")) {
					info.groholelist = GroupHole.parseList(json
							.getString("groholelist"));
				}
				if (json.has("appGroupE")) {
					System.out.println("打球进度-客户组信息-》"+json.getString("appGroupE"));
					info.group = GolfGroup
							.parse(json.getString("appGroupE"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		return info;
	}

}
