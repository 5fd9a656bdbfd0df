/*
 * One request to join a group or club, holding the applicant's id, nickname and avatar read from a
 * server JSON object. A null object leaves all three null, and a JSONException from any read is
 * rethrown as DataParseException, so callers catch a single exception type.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 加入群或社团的请求
 */
public class Request extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String client_id;// 申请人ID
	private String nickname;// 申请人昵称
	private String avatar;// 申请人头像

	public Request(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			client_id = get(json, "client_id");
			nickname = get(json, "nickname");
			avatar = get(json, "avatar");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "Request [client_id=" + client_id + ", nickname=" + nickname + ", avatar=" + avatar
				+ "]";
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
