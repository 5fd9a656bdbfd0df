/*
 * One reply to a post, read from a server JSON object: the reply id, the replier's id, nickname
 * and avatar, and the content and time. A null object leaves every field null, and a JSONException
 * from any read is rethrown as DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 帖子的一条回复
 */
public class Reply extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 回复ID
	private String client_id;// 回复人ID
	private String nickname;// 回复人昵称
	private String avatar;// 回复人头像
	private String content;// 内容
	private String regdate;// 回复时间

	public Reply(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			client_id = get(json, "client_id");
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
		// Every parsed field appears here, so the debug line written by the constructor shows the
		// whole reply, including its content.
		return "Reply [id=" + id + ", client_id=" + client_id + ", nickname=" + nickname
				+ ", avatar=" + avatar + ", content=" + content + ", regdate=" + regdate + "]";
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

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}
}
