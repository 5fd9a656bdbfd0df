package com.raldeno.xysg.vtwonettask;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 教务服务访问地址
 */
public class EducationUrl extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;// 地址

	public EducationUrl(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			url = get(json, "url");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "EducationUrl [url=" + url + "]";
	}

	public String getUrl() {
		return url;
	}
}
