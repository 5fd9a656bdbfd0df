/*
 * One product review parsed from server JSON: reviewer id, nickname and avatar, score, text and
 * time.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 厂家直销商品的一条评论
 */
public class Comment extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_id;// 评论人ID
	private String nickname;// 评论人昵称
	private String image_url;// 评论人头像
	private String point;// 评分
	private String content;// 内容
	private String regdate;// 评论时间

	/**
	 * Unlike Blog or Good, no field gets a default, so each holds exactly what get returns for its
	 * key. All fields stay null for a null JSON, and any JSONException is rethrown as
	 * DataParseException.
	 */
	public Comment(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			user_id = get(json, "user_id");
			nickname = get(json, "nickname");
			image_url = get(json, "image_url");
			// point is kept as text; callers that need a number must parse it themselves.
			point = get(json, "point");
			content = get(json, "content");
			regdate = get(json, "regdate");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "Comment [user_id=" + user_id + ", nickname=" + nickname + ", image_url=" + image_url
				+ ", point=" + point + ", content=" + content + ", regdate=" + regdate + "]";
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}
}
