/*
 * Club "about" details parsed from server JSON. The member count and membership flag default to
 * "0" when absent; the other fields keep what get returns for their keys.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 社团的“关于”详情
 */
public class About extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String name;// 名称
	private String content;// 简介
	private String logourl;// 标志图片
	private String memcnt;// 成员数
	private String memflag;// 是否成员 0否 1是

	public About(JSONObject json) throws DataParseException {
		// A null JSON returns at once, leaving every field null, including the two that are
		// otherwise defaulted.
		if (null == json)
			return;
		try {
			id = get(json, "id");
			name = get(json, "name");
			content = get(json, "content");
			logourl = get(json, "logourl");
			memcnt = orZero(get(json, "memcnt"));
			memflag = orZero(get(json, "memflag"));
			log_d(toString());
		} catch (JSONException e) {
			// Any JSONException is rethrown as DataParseException.
			throw new DataParseException(e);
		}
	}

	/** 调用者直接比较或解析的标志、数量：服务器未给时取"0" */
	private String orZero(String value) {
		// For example, a missing memflag becomes "0", while "1" is kept.
		return isNull(value) ? "0" : value;
	}

	@Override
	public String toString() {
		return "About [id=" + id + ", name=" + name + ", content=" + content
				+ ", logourl=" + logourl + ", memcnt=" + memcnt + ", memflag=" + memflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getMemcnt() {
		return memcnt;
	}

	public String getMemflag() {
		return memflag;
	}
}
