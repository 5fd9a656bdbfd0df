/*
 * One picture with an id, a small-image URL and a large-image URL, built from a server JSON object
 * or locally from a large URL alone. A null object leaves all three null, and a JSONException is
 * rethrown as DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 帖子相册里的一张图片；也可由本地给出的一张大图构成（如头像大图）
 */
public class Image extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 图片ID
	private String imgurl;// 小图地址
	private String imgurlbig;// 大图地址

	public Image(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			imgurl = get(json, "imgurl");
			imgurlbig = get(json, "imgurlbig");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * 只有大图的图片（小图即大图）
	 */
	public Image(String id, String imgurlbig) {
		this.id = id;
		// The small URL is set to the large one, so getImgurl, the only getter, still returns an
		// address for these local images.
		this.imgurl = imgurlbig;
		this.imgurlbig = imgurlbig;
	}

	@Override
	public String toString() {
		return "Image [id=" + id + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + "]";
	}

	public String getImgurl() {
		return imgurl;
	}
}
