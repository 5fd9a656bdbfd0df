/*
 * Reads "food_id" and "judge_flag" from a JSON object into two string fields, exposed by getters
 * and setters. Null input leaves both fields null, and a JSONException becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class JudgeFlag extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String food_id;
	private String judge_flag;
	
	public JudgeFlag(JSONObject json) throws DataParseException {
		if(null == json) return ;
		try {
			this.food_id = get(json,"food_id");
			// judge_flag is stored as sent, with no check of its value; callers compare the string
			// themselves.
			this.judge_flag = get(json,"judge_flag");
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	
	public String getFood_id() {
		return food_id;
	}
	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}
	public String getJudge_flag() {
		return judge_flag;
	}
	public void setJudge_flag(String judge_flag) {
		this.judge_flag = judge_flag;
	}
	@Override
	public String toString() {
		// An instance built from a null JSON object prints "JudgeFlag [food_id=null,
		// judge_flag=null]".
		return "JudgeFlag [food_id=" + food_id + ", judge_flag=" + judge_flag
				+ "]";
	}

}
