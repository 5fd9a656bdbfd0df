/*
 * Holds one group (社团) read from a server JSON object: the constructor copies its id, name, logo
 * URL and admin flag, and the getters hand them back unchanged. A null object leaves every field
 * null, and a JSONException from any read is rethrown as DataParseException, so callers handle one
 * exception type.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 社团（组织）
 */
public class Group extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 社团ID
	private String name;// 名称
	private String logourl;// 标志图片
	private String adminflag;// 管理员标志 0否 1是

	public Group(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			name = get(json, "name");
			logourl = get(json, "logourl");
			// Only adminflag goes through orZero. A null json returns before this line, so in that
			// case even this field stays null.
			adminflag = orZero(get(json, "adminflag"));
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/** 调用者直接比较或解析的标志、数量：服务器未给时取"0" */
	private String orZero(String value) {
		return isNull(value) ? "0" : value;
	}

	@Override
	public String toString() {
		return "Group [id=" + id + ", name=" + name + ", logourl=" + logourl
				+ ", adminflag=" + adminflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getAdminflag() {
		return adminflag;
	}
}
