/*
 * Converts one JSON object into a record of nine string fields, with keys matching the field
 * names, and logs it through log_i once all are read. Null input returns early with every field
 * null. A JSONException from any read is rethrown as DataParseException, so no half-filled
 * instance is returned. Accessors are plain field reads and writes, and toString lists all nine
 * fields in declaration order.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FoodItem extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**存储记录ID*/
	private String id;
	/**计数商品ID*/
	private String food_id;
	/**存储时间*/
	private String regdate;
	/**图片URL*/
	private String imgurl;
	/**商品名称*/
	private String food_name;
	/**商品归集量*/
	private String food_count;
	/**商品价格*/
	private String food_price;
	/**商品单位*/
	private String price_unit;
	/**商品评价数*/
	private String judge_count;
	
	public FoodItem(JSONObject json) throws DataParseException {
		if (null == json)return;
		try 
		{
			this.id = get(json, "id");
			this.food_id = get(json, "food_id");
			this.regdate = get(json, "regdate");
			this.imgurl = get(json, "imgurl");
			this.food_name = get(json, "food_name");
			this.food_count = get(json, "food_count");
			this.food_price = get(json, "food_price");
			this.price_unit = get(json, "price_unit");
			this.judge_count = get(json, "judge_count");
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFood_id() {
		return food_id;
	}

	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public String getFood_count() {
		return food_count;
	}

	public void setFood_count(String food_count) {
		this.food_count = food_count;
	}

	public String getFood_price() {
		return food_price;
	}

	public void setFood_price(String food_price) {
		this.food_price = food_price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getJudge_count() {
		return judge_count;
	}

	public void setJudge_count(String judge_count) {
		this.judge_count = judge_count;
	}

	@Override
	public String toString() {
		// e.g. an instance built from a null JSON object prints "FoodItem [id=null, food_id=null,
		// ..., judge_count=null]".
		return "FoodItem [id=" + id + ", food_id=" + food_id + ", regdate="
				+ regdate + ", imgurl=" + imgurl + ", food_name=" + food_name
				+ ", food_count=" + food_count + ", food_price=" + food_price
				+ ", price_unit=" + price_unit + ", judge_count=" + judge_count
				+ "]";
	}
}
