/*
 * Wraps the numeric id returned after a successful submission, read from the "apply_id" key of the
 * response data.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TimeApplyData extends XtomObject implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
//	信息	data	Object	提交成功后返回数据
//	apply_id	number	添加后返回的新id
	
	public TimeApplyData(JSONObject json) throws DataParseException {
		super();
		if (null != json) {
			try {
				// apply_id stays 0 when json is null.
				setApply_id(getInt(json, "apply_id"));
			} catch (JSONException e) {
				// A JSONException from the int read aborts construction and reaches callers as
				// DataParseException, so no half-built object is returned.
				throw new DataParseException(e);
			}
		}
	}
	
	
	private int apply_id;
	
	
	
	public int getApply_id() {
		return apply_id;
	}
	public void setApply_id(int apply_id) {
		this.apply_id = apply_id;
	}
	
	

}
