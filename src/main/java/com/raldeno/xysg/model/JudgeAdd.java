/*
 * Reads the "judge_id" value from a JSON object into one string field with a getter and setter.
 * Null input leaves it null, and a JSONException becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class JudgeAdd extends XtomObject implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String judge_id;

	public JudgeAdd(JSONObject json) throws DataParseException {
		if (null == json) return;
		try {
			judge_id = get(json,"judge_id");
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getJudge_id() {
		return judge_id;
	}

	public void setJudge_id(String judge_id) {
		this.judge_id = judge_id;
	}

	@Override
	public String toString() {
		// e.g. judge_id "5" prints "JudgeAdd [judge_id=5]".
		return "JudgeAdd [judge_id=" + judge_id + "]";
	}
}
