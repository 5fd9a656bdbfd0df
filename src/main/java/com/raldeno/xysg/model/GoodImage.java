/*
 * Reads a full-size and a large image address from one JSON object and exposes them through
 * getters and setters. Null input leaves both fields null.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * <p>Description: 图片类 按照json格式 一一对应</p>
 */
public class GoodImage extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	//全图=== 字段
	private String image_url;
	//大图=== 字段
	private String image_big_url;
	
	public GoodImage(JSONObject json) throws DataParseException {
		if (null == json)return;
		try {
			// JSON keys differ from field names: "imgurl" fills image_url and "imgurlbig" fills
			// image_big_url, so renaming a field does not change the keys read.
			this.image_url = get(json, "imgurl");
			this.image_big_url = get(json, "imgurlbig");
			log_d(toString());
		} catch (Exception e) {
			throw new DataParseException(e);
		}
		
	}
	
	@Override
	public String toString() {
		return "GoodImage [image_url=" + image_url + ", image_big_url="
				+ image_big_url + "]";
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_big_url() {
		return image_big_url;
	}

	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}

}
