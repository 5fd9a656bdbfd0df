/*
 * One person's sign-up entry for a post (name, phone and note), parsed from server JSON.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 某人对报名帖的报名信息。备注不为null。
 */
public class Apply extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;// 姓名
	private String tel;// 电话
	private String note;// 备注

	public Apply(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			name = get(json, "name");
			tel = get(json, "tel");
			// orEmpty replaces only null, so a missing note becomes an empty string while any
			// other value is kept. A null JSON returns before this line and leaves note null.
			note = orEmpty(get(json, "note"));
			log_d(toString());
		} catch (JSONException e) {
			// Any JSONException is rethrown as DataParseException.
			throw new DataParseException(e);
		}
	}

	private String orEmpty(String value) {
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		return "Apply [name=" + name + ", tel=" + tel + ", note=" + note + "]";
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getNote() {
		return note;
	}
}
