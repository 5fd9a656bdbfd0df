/*
 * Product details parsed from server JSON. Only loveflag is defaulted to "0", and only loveflag
 * has a setter, so it is the one field callers can change after parsing. Prices, counts, score and
 * phone are kept as the text get returns.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 厂家直销商品详情
 */
public class Good extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 商品ID
	private String brief;// 名称
	private String content;// 描述
	private String price;// 价格
	private String old_price;// 原价
	private String danwei;// 单位
	private String sellcount;// 已售数量
	private String leftcount;// 剩余数量
	private String point;// 评分
	private String position;// 所在地
	private String lxr_telphone;// 联系电话
	private String image_url;// 图片
	private String loveflag;// 收藏标志 0否 1是

	public Good(JSONObject json) throws DataParseException {
		// A null JSON returns at once and leaves all fields null, loveflag included.
		if (null == json)
			return;
		try {
			id = get(json, "id");
			brief = get(json, "brief");
			content = get(json, "content");
			price = get(json, "price");
			old_price = get(json, "old_price");
			danwei = get(json, "danwei");
			// sellcount and leftcount are stored as get returns them, with no "0" default, unlike
			// loveflag.
			sellcount = get(json, "sellcount");
			leftcount = get(json, "leftcount");
			point = get(json, "point");
			position = get(json, "position");
			lxr_telphone = get(json, "lxr_telphone");
			image_url = get(json, "image_url");
			loveflag = orZero(get(json, "loveflag"));
			// log_d writes the full toString, including the contact phone, to the debug log.
			log_d(toString());
		} catch (JSONException e) {
			// Any JSONException is rethrown as DataParseException.
			throw new DataParseException(e);
		}
	}

	/** 调用者直接比较或解析的标志、数量：服务器未给时取"0" */
	private String orZero(String value) {
		return isNull(value) ? "0" : value;
	}

	@Override
	public String toString() {
		return "Good [id=" + id + ", brief=" + brief + ", content=" + content + ", price=" + price
				+ ", old_price=" + old_price + ", danwei=" + danwei + ", sellcount=" + sellcount
				+ ", leftcount=" + leftcount + ", point=" + point + ", position=" + position
				+ ", lxr_telphone=" + lxr_telphone + ", image_url=" + image_url
				+ ", loveflag=" + loveflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getBrief() {
		return brief;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getDanwei() {
		return danwei;
	}

	public String getSellcount() {
		return sellcount;
	}

	public String getLeftcount() {
		return leftcount;
	}

	public String getPoint() {
		return point;
	}

	public String getPosition() {
		return position;
	}

	public String getLxr_telphone() {
		return lxr_telphone;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}
}
