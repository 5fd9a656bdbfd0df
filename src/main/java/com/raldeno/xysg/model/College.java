/*
 * An item with an id, name and type, parsed from JSON or built directly. It carries apply and post
 * flags, plus a local checked flag for selection lists.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 学校、学院、年级、班级、社团或帖子类别（college_list、othertype_list的一项）
 */
public class College extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String name;// 名称
	private String type;// 类型
	private String applyflag;// 可报名标志 0否 1是
	private String postflag;// 可发帖标志 0否 1是
	/**
	 * checked is never read from JSON and starts false.
	 */
	private boolean checked;// 本地：是否选中

	public College(JSONObject json) throws DataParseException {
		// A null JSON leaves every field null, the flags included.
		if (null == json)
			return;
		try {
			id = get(json, "id");
			name = get(json, "name");
			type = get(json, "type");
			applyflag = orZero(get(json, "applyflag"));
			postflag = orZero(get(json, "postflag"));
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * The arguments come in the order id, type, name, which differs from the field order. The
	 * flags are stored as given, without the "0" default.
	 */
	public College(String id, String type, String name, String applyflag,
			String postflag) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.applyflag = applyflag;
		this.postflag = postflag;
	}

	/** 调用者直接比较或解析的标志、数量：服务器未给时取"0" */
	private String orZero(String value) {
		return isNull(value) ? "0" : value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "College [id=" + id + ", name=" + name + ", type=" + type
				+ ", applyflag=" + applyflag + ", postflag=" + postflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only applyflag has a getter; postflag is set but never returned.
	 */
	public String getApplyflag() {
		return applyflag;
	}
}
