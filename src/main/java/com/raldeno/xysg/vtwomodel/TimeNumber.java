/*
 * Holds a user's public profile summary as strings: id, nickname, index letter, avatar, signature,
 * self description, three counts and a follow flag. It is built either from a JSON object, reading
 * each key with the same name as its field, or from ten strings passed in field order. Neither
 * path validates or converts values, so callers that need numbers must parse the count fields
 * themselves.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 分钟数
 * 
 */
public class TimeNumber extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;// 序列化

	private String pub_id;
	private String nickname;
	private String charindex;
	private String avatar;
	private String selfsign;
	private String content;
	/**
	 * The three count fields are stored as received, and this class does no arithmetic on them.
	 */
	private String sharecnt;
	private String atdcnt;
	private String fanscnt;
	private String isfans;

//	pub_id	String	用户ID
//	nickname	String	昵称
//	charindex	String	首字母
//	avatar	String	头像地址
//	selfsign	String	个性签名
//	content	String	自我分钟
//	sharecnt	String	分享文章数量
//	atdcnt	String	累计动态数
//	fanscnt	String	被关注数量
//	isfans	String	是否关注此用户(0:未关注,1:已关注)

	public TimeNumber(JSONObject json) throws DataParseException {
		super();
		// Unlike most of the other JSON models here, this constructor does not log the parsed
		// result. A null object leaves all ten fields null.
		if (null != json) {
			try {
				setPub_id(get(json, "pub_id"));
				setNickname(get(json, "nickname"));
				setCharindex(get(json, "charindex"));
				setAvatar(get(json, "avatar"));
				setSelfsign(get(json, "selfsign"));
				setContent(get(json, "content"));
				setSharecnt(get(json, "sharecnt"));
				setAtdcnt(get(json, "atdcnt"));
				setFanscnt(get(json, "fanscnt"));
				setIsfans(get(json, "isfans"));
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Parameters follow the declaration order of the fields, from pub_id first to isfans last.
	 * Swapping two adjacent string arguments still compiles but stores the values in the wrong
	 * fields.
	 */
	public TimeNumber(String pub_id, String nickname, String charindex,
			String avatar, String selfsign, String content, String sharecnt,
			String atdcnt, String fanscnt, String isfans) {
		super();
		this.pub_id = pub_id;
		this.nickname = nickname;
		this.charindex = charindex;
		this.avatar = avatar;
		this.selfsign = selfsign;
		this.content = content;
		this.sharecnt = sharecnt;
		this.atdcnt = atdcnt;
		this.fanscnt = fanscnt;
		this.isfans = isfans;
	}

	@Override
	public String toString() {
		return "TimeNumber [pub_id=" + pub_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar
				+ ", selfsign=" + selfsign + ", content=" + content
				+ ", sharecnt=" + sharecnt + ", atdcnt=" + atdcnt
				+ ", fanscnt=" + fanscnt + ", isfans=" + isfans + "]";
	}

	public String getIsfans() {
		return isfans;
	}

	public void setIsfans(String isfans) {
		this.isfans = isfans;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public void setSelfsign(String selfsign) {
		this.selfsign = selfsign;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSharecnt() {
		return sharecnt;
	}

	public void setSharecnt(String sharecnt) {
		this.sharecnt = sharecnt;
	}

	public String getAtdcnt() {
		return atdcnt;
	}

	public void setAtdcnt(String atdcnt) {
		this.atdcnt = atdcnt;
	}

	public String getFanscnt() {
		return fanscnt;
	}

	public void setFanscnt(String fanscnt) {
		this.fanscnt = fanscnt;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
