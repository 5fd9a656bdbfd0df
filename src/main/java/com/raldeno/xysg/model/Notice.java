/*
 * One notice read from a server JSON object: its id, handling state, type, sender nickname and
 * avatar, content and time. The getters return these values as read. setLooktype is the only
 * mutator and lets a caller record a new handling state on this local copy. A null object leaves
 * every field null, and a JSONException becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 一条通知
 */
public class Notice extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 通知ID
	private String looktype;// 处理状态
	private String keytype;// 类型（见adapter.NoticeAdapter）
	private String nickname;// 发出者昵称
	private String avatar;// 发出者头像
	private String content;// 内容
	private String regdate;// 时间

	public Notice(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			looktype = get(json, "looktype");
			keytype = get(json, "keytype");
			nickname = get(json, "nickname");
			avatar = get(json, "avatar");
			content = get(json, "content");
			regdate = get(json, "regdate");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		// avatar and regdate are parsed but left out of this log text.
		return "Notice [id=" + id + ", looktype=" + looktype + ", keytype=" + keytype
				+ ", nickname=" + nickname + ", content=" + content + "]";
	}

	public String getId() {
		return id;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}
}
