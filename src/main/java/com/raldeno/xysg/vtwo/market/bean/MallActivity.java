package com.raldeno.xysg.vtwo.market.bean;

/**
 * One mall promotion: its banner image and the id its goods are listed by (home ads carry refId).
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallActivity {

	private String imgurl;
	private String refId;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
