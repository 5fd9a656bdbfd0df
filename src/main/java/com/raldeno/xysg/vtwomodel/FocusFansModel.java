/*
 * Parses one user entry of a follow or fan list from a JSON object into six string fields, which
 * the getters and setters expose unchanged. The fields are read in declaration order. Unlike the
 * other models here, nothing is logged and no exception leaves the constructor.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FocusFansModel extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;

//	id	string	用户id
//	avatar	string	头像
//	nickname	string	昵称
//	charindex	string	首字母
//	content	string	备注名称
//	isfans	string	是否关注本专属圈的id（0未关注，1已关注）

	private String id;
	private String avatar;
	private String nickname;
	private String charindex;
	private String content;
	private String isfans;

	public FocusFansModel(JSONObject json) throws DataParseException {
		super();
		if (null != json) {
			try {
		// Reads stop at the first exception. Fields set before it keep their values, later ones
		// stay null, and the caller still gets the object.
		setId(get(json, "id"));
		setAvatar(get(json, "avatar"));
		setNickname(get(json, "nickname"));
		setCharindex(get(json, "charindex"));
		setContent(get(json, "content"));
		setIsfans(get(json, "isfans"));
			} catch (Exception e) {

			}
		}

	}

	@Override
	public String toString() {
		return "FocusFansModel [id=" + id + ", avatar=" + avatar
				+ ", nickname=" + nickname + ", charindex=" + charindex
				+ ", content=" + content + ", isfans=" + isfans + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCharindex() {
		return charindex;
	}

	public void setCharindex(String charindex) {
		this.charindex = charindex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsfans() {
		return isfans;
	}

	public void setIsfans(String isfans) {
		this.isfans = isfans;
	}

	/**
	 * Returns the fixed version 1 that is checked when serialized instances are read back.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
