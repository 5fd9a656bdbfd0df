/*
 * Reads eleven string values from one JSON object, covering school, college, major, class and club
 * IDs, friend and interest flags, and three counters. Unlike the other models shown, its
 * constructor sits after the accessors and writes nothing to the log. Null input returns early
 * with all fields null, and a JSONException becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ClientGet extends XtomObject implements Serializable{
	

	private static final long serialVersionUID = 1L;
	private String school;//学校ID
	private String college;//院系ID
	private String major;//专业ID
	private String classname;//班级ID
	/**
	 * Split on "," to get separate IDs; e.g. "4,9,15" yields three entries, while an empty string
	 * split this way yields one empty entry.
	 */
	private String club;//社团ID  3个ID 逗号分隔

	private String friendflag;//是否是好友  1-是  0-不是
	private String rssflag;//有无感兴趣课程
	private String sharecnt;//发贴数
	private String atdcnt;//关注数
	private String fanscnt;//粉丝数
	private String fansflag;//是否关注某人 0已关注 1未关注
	
	@Override
	public String toString() {
		return "ClientGet [school=" + school + ", college=" + college
				+ ", major=" + major + ", classname=" + classname + ", club="
				+ club + ", friendflag=" + friendflag + ", rssflag=" + rssflag
				+ ", sharecnt=" + sharecnt + ", atdcnt=" + atdcnt
				+ ", fanscnt=" + fanscnt + ", fansflag=" + fansflag + "]";
	}
	public String getFansflag() {
		return fansflag;
	}
	public void setFansflag(String fansflag) {
		this.fansflag = fansflag;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getClub() {
		return club;
	}
	public void setClub(String club) {
		this.club = club;
	}
	public String getFriendflag() {
		return friendflag;
	}
	public void setFriendflag(String friendflag) {
		this.friendflag = friendflag;
	}
	public String getRssflag() {
		return rssflag;
	}
	public void setRssflag(String rssflag) {
		this.rssflag = rssflag;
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
	/**
	 * All eleven reads sit in one try block, so a JSONException on any key discards the whole
	 * object by throwing DataParseException.
	 */
	public ClientGet(JSONObject json) throws DataParseException {
		if (null == json)return;
		try {
			this.school = get(json, "school");
			this.college = get(json, "college");
			this.major = get(json, "major");
			this.classname = get(json, "classname");
			this.club = get(json, "club");
			this.friendflag = get(json, "friendflag");
			this.rssflag = get(json, "rssflag");
			this.sharecnt = get(json, "sharecnt");
			this.atdcnt = get(json, "atdcnt");
			this.fanscnt = get(json, "fanscnt");
			this.fansflag = get(json, "fansflag");
			
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
		
	}
	/**
	 * Static accessor that returns the constant serial version, 1; it touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
