/*
 * Maps one JSON user record onto nineteen string fields, each read under the JSON key spelled
 * exactly like the field, and exposes them through plain getters and setters. Every value,
 * including counts, flags and coordinates, is kept as a String, so callers must parse numbers
 * themselves. A null JSON object returns early and leaves all fields null. A JSONException during
 * reading aborts the constructor as a DataParseException, so no usable instance results.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Client extends XtomObject implements Serializable{
	

	/**
	 * Explicit serial version, so Java serialization does not compute one from the class shape.
	 * With it fixed, adding a field still lets older serialized instances load, and the new field
	 * reads as null.
	 */
	private static final long serialVersionUID = 1L;
	private String client_id;//用户ID
	private String nickname;//昵称
	private String charindex;//昵称首拼字母
	private String avatar;//头像路径
	private String sex;//性别   0-男   1-女
	private String district_name;//所在地名
	private String age;//年龄
	/**
	 * Longitude and latitude stay strings as sent; convert them, e.g. with Double.parseDouble,
	 * before numeric use, which throws on an empty or non-numeric value.
	 */
	private String lng;//当前地经度
	private String lat;//当前地纬度
	private String memo;//备注名
	private String friendflag;//好友标志  1-添加     0-未添加
	private String regdate;//注册时间
	private String adminflag;//管理员标志 0-普通用户   1-管理员
	private String fansflag;//关注某人的标志
	private String rfansflag;//是否是某人的粉丝 1 -- 是，0--否
	private String selfsign;//签名
	/**
	 * The counters are strings: to change one, parse it, adjust it and set the text back, e.g.
	 * "12" is parsed, one is added and "13" is set.
	 */
	private String sharecnt;//发贴数
	private String atdcnt;//关注数
	private String fanscnt;//粉丝数

	/**
	 * Reads the fields in declaration order. The first JSONException stops the sequence and the
	 * constructor throws, so a partly filled object never reaches the caller.
	 */
	public Client(JSONObject json) throws DataParseException {
		if (null == json)return;
		try {
			this.client_id = get(json, "client_id");
			this.nickname = get(json, "nickname");
			this.charindex = get(json, "charindex");
			this.avatar = get(json, "avatar");
			this.sex = get(json, "sex");
			this.district_name = get(json, "district_name");
			this.age = get(json, "age");
			this.lng = get(json, "lng");
			this.lat = get(json, "lat");
			this.memo = get(json, "memo");
			this.friendflag = get(json, "friendflag");
			this.regdate = get(json, "regdate");
			this.adminflag = get(json, "adminflag");
			this.fansflag = get(json, "fansflag");
			this.rfansflag = get(json, "rfansflag");
			this.selfsign = get(json, "selfsign");
			this.sharecnt = get(json, "sharecnt");
			this.atdcnt = get(json, "atdcnt");
			this.fanscnt = get(json, "fanscnt");
			// Logged through log_d only after all nineteen reads succeed; the other models here
			// use log_i instead.
			this.log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
		
	}
	
	@Override
	public String toString() {
		// Prints every field in declaration order, with unset fields as "null"; e.g. an instance
		// built from a null JSON object prints "Client [client_id=null, nickname=null, ...]".
		return "Client [client_id=" + client_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar + ", sex="
				+ sex + ", district_name=" + district_name + ", age=" + age
				+ ", lng=" + lng + ", lat=" + lat + ", memo=" + memo
				+ ", friendflag=" + friendflag + ", regdate=" + regdate
				+ ", adminflag=" + adminflag + ", fansflag=" + fansflag
				+ ", rfansflag=" + rfansflag + ", selfsign=" + selfsign
				+ ", sharecnt=" + sharecnt + ", atdcnt=" + atdcnt
				+ ", fanscnt=" + fanscnt + "]";
	}

	/**
	 * Each getter and setter below only reads or replaces one field, with no checks, so a setter
	 * can store null or text that the JSON never held.
	 */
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

	public String getSelfsign() {
		return selfsign;
	}

	public void setSelfsign(String selfsign) {
		this.selfsign = selfsign;
	}

	public String getFansflag() {
		return fansflag;
	}

	public void setFansflag(String fansflag) {
		this.fansflag = fansflag;
	}

	public String getRfansflag() {
		return rfansflag;
	}

	public void setRfansflag(String rfansflag) {
		this.rfansflag = rfansflag;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFriendflag() {
		return friendflag;
	}

	public void setFriendflag(String friendflag) {
		this.friendflag = friendflag;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getAdminflag() {
		return adminflag;
	}

	public void setAdminflag(String adminflag) {
		this.adminflag = adminflag;
	}

}
