/*
 * A post parsed from server JSON, plus two local flags that never come from the server. Counts and
 * flags pass through orZero, so after parsing they are never null or empty; text and media fields
 * keep what get returns. The counter methods all go through add, which parses, adjusts and clamps
 * at zero, so a count can be changed locally. The setters overwrite counts and flags with any
 * value given.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 帖子。标志与数量不为null（服务器未给时为"0"），调用者可直接比较、解析。
 */
public class Blog extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 帖子ID
	private String client_id;// 发帖人ID
	private String nickname;// 发帖人昵称
	private String avatar;// 发帖人头像
	private String name;// 帖子类别名称
	private String content;// 内容
	private String regdate;// 发帖时间
	private String imgurl;// 首图（小图）
	private String imgurlbig;// 首图（大图）
	private String imgcount;// 图片数
	private String videourl;// 视频地址
	private String audiourl;// 音频地址
	private String duration;// 音频时长（秒）
	private String goodcount;// 赞数
	private String badcount;// 踩数
	private String replycount;// 回复数
	private String signcount;// 签到数
	private String applycount;// 报名数
	private String viewflag;// 0未表态 1已赞 2已踩
	private String loveflag;// 收藏标志 0否 1是
	private String signflag;// 签到（报名）标志 0否 1是
	private String noticeflag;// 通知标志 0否 1是
	private String mode;// 0普通 1签到 2报名
	/**
	 * allow and allowbad start true for every new object and change only through their setters;
	 * the JSON constructor never touches them.
	 */
	private boolean allow = true;// 本地：是否还可点赞、签到
	private boolean allowbad = true;// 本地：是否还可踩

	public Blog(JSONObject json) throws DataParseException {
		// A null JSON returns at once, leaving every string field null, so the "0" defaults apply
		// only to parsed objects.
		if (null == json)
			return;
		try {
			id = get(json, "id");
			client_id = get(json, "client_id");
			nickname = get(json, "nickname");
			avatar = get(json, "avatar");
			name = get(json, "name");
			content = get(json, "content");
			regdate = get(json, "regdate");
			imgurl = get(json, "imgurl");
			imgurlbig = get(json, "imgurlbig");
			imgcount = orZero(get(json, "imgcount"));
			videourl = get(json, "videourl");
			audiourl = get(json, "audiourl");
			// duration is not defaulted, unlike the counts around it.
			duration = get(json, "duration");
			goodcount = orZero(get(json, "goodcount"));
			badcount = orZero(get(json, "badcount"));
			replycount = orZero(get(json, "replycount"));
			signcount = orZero(get(json, "signcount"));
			applycount = orZero(get(json, "applycount"));
			viewflag = orZero(get(json, "viewflag"));
			loveflag = orZero(get(json, "loveflag"));
			signflag = orZero(get(json, "signflag"));
			noticeflag = orZero(get(json, "noticeflag"));
			mode = orZero(get(json, "mode"));
			log_d(toString());
		} catch (JSONException e) {
			// Any JSONException is rethrown as DataParseException.
			throw new DataParseException(e);
		}
	}

	/** 调用者直接比较或解析的标志、数量：服务器未给时取"0" */
	private String orZero(String value) {
		return isNull(value) ? "0" : value;
	}

	/** 赞数加一（点赞时先改本地，失败时由goodJJ退回） */
	public void goodNumPlus() {
		// Shares add with the other counters, so repeated decrements stop at "0" instead of going
		// negative.
		goodcount = add(goodcount, 1);
	}

	/** 赞数减一 */
	public void goodJJ() {
		goodcount = add(goodcount, -1);
	}

	/** 踩数加一 */
	public void badNumPlus() {
		badcount = add(badcount, 1);
	}

	/** 踩数减一 */
	public void badJJ() {
		badcount = add(badcount, -1);
	}

	/** 签到数加一 */
	public void signinPlus() {
		signcount = add(signcount, 1);
	}

	/** 签到数减一 */
	public void signinJJ() {
		signcount = add(signcount, -1);
	}

	/** 报名数加一 */
	public void applyPlus() {
		applycount = add(applycount, 1);
	}

	/** 数量字符串加减，不小于0 */
	private static String add(String count, int step) {
		int value;
		try {
			value = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			value = 0;
		}
		return String.valueOf(Math.max(0, value + step));
	}

	/** 本地标记：是否还可点赞（签到），点过后置false */
	public void setAllow(boolean allow) {
		this.allow = allow;
	}

	/** 本地标记：是否还可踩 */
	public void setAllowbad(boolean allowbad) {
		this.allowbad = allowbad;
	}

	@Override
	public String toString() {
		return "Blog [id=" + id + ", client_id=" + client_id + ", nickname=" + nickname
				+ ", avatar=" + avatar + ", name=" + name + ", content=" + content
				+ ", regdate=" + regdate + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", imgcount=" + imgcount + ", videourl=" + videourl + ", audiourl=" + audiourl
				+ ", duration=" + duration + ", goodcount=" + goodcount + ", badcount=" + badcount
				+ ", replycount=" + replycount + ", signcount=" + signcount
				+ ", applycount=" + applycount + ", viewflag=" + viewflag + ", loveflag=" + loveflag
				+ ", signflag=" + signflag + ", noticeflag=" + noticeflag + ", mode=" + mode + "]";
	}

	public String getId() {
		return id;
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

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgcount() {
		return imgcount;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public String getDuration() {
		return duration;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getBadcount() {
		return badcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getSigncount() {
		return signcount;
	}

	public String getApplycount() {
		return applycount;
	}

	public String getViewflag() {
		return viewflag;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getSignflag() {
		return signflag;
	}

	public String getNoticeflag() {
		return noticeflag;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * The setters store the value as given, without orZero, so a null argument leaves that field
	 * null.
	 */
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public void setSigncount(String signcount) {
		this.signcount = signcount;
	}

	public void setApplycount(String applycount) {
		this.applycount = applycount;
	}

	public void setViewflag(String viewflag) {
		this.viewflag = viewflag;
	}

	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	public void setSignflag(String signflag) {
		this.signflag = signflag;
	}
}
