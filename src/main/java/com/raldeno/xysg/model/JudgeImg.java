/*
 * Holds one review picture's small and large image URLs read from a server JSON object. A null
 * object leaves both null, a JSONException is rethrown as DataParseException, and only toString
 * reads the fields back.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 评价的一张图片
 */
public class JudgeImg extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgurl;// 小图
	private String imgurlbig;// 大图

	public JudgeImg(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			imgurl = get(json, "imgurl");
			imgurlbig = get(json, "imgurlbig");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "JudgeImg [imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + "]";
	}
}
