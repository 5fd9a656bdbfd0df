/*
 * Holds a food id and a service time string read from one JSON object, with getters and setters. A
 * null object leaves both fields null, and a JSONException raised while reading is rethrown as
 * DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Business extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**商品ID*/
	private String food_id;
	/** 服务年月日时分 */
	private String nowDate;
	
	public Business(JSONObject json) throws DataParseException {
		if (null == json)return;
		try {
			this.food_id = get(json, "food_id");
			this.nowDate = get(json, "nowDate");
			// Runs only after both reads succeed, so the logged text always reflects a fully read
			// object; e.g. food_id "12" with nowDate null logs "Business [food_id=12,
			// nowDate=null]".
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "Business [food_id=" + food_id + ", nowDate=" + nowDate + "]";
	}

	public String getFood_id() {
		return food_id;
	}

	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}	
	
	
}
