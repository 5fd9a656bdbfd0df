// Replacement for the app framework's base web result, written from this app's calls.
package com.hemaapp.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务器返回的信封：success、msg、error_code（缺省为0）
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject json) throws DataParseException {
		if (json == null)
			throw new DataParseException(new JSONException("no reply"));
		try {
			success = json.getBoolean("success");
			msg = get(json, "msg");
			error_code = json.optInt("error_code", 0);
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
