package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 一条通知
 */
public class Notice extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 通知ID
	private String looktype;// 处理状态

	public Notice(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			looktype = get(json, "looktype");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", looktype=" + looktype + "]";
	}

	public String getId() {
		return id;
	}

	public String getLooktype() {
		return looktype;
	}

	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}
}
