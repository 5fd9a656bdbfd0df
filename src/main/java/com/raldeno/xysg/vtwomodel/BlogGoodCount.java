package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 给帖子点赞的一个人
 */
public class BlogGoodCount extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String client_id;// 用户ID
	private String nickname;// 昵称
	private String avatar;// 头像

	public BlogGoodCount(JSONObject json) throws DataParseException {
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
		return "BlogGoodCount [client_id=" + client_id + ", nickname=" + nickname
				+ ", avatar=" + avatar + "]";
	}

	public String getAvatar() {
		return avatar;
	}
}
