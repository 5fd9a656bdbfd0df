/*
 * Holds one broadcast group's id and name, read from a JSON object and logged once parsed. A null
 * object gives an instance with both fields null. Any JSONException during the reads is rethrown
 * as DataParseException, so callers handle a single exception type.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 首页广播组
 * 
 */
public class ACHomeGroupModel extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;// 序列化
	private String ac_home_group_id;// "1", // 广播组id
	private String ac_home_group_name;// "天下公园" // 广播组名

	public ACHomeGroupModel(JSONObject json) throws DataParseException {
		super();
		if (null != json) {
			try {
				setAcHomeGroupID(get(json, "ac_home_group_id"));
				setAcHomeGroupName(get(json, "ac_home_group_name"));
				// Logs only after both reads succeed, so the log line always shows a fully filled
				// model.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ACHomeGroupModel [ac_home_group_id=" + ac_home_group_id
				+ ", ac_home_group_name=" + ac_home_group_name + "]";
	}

	public String getAcHomeGroupID() {
		return ac_home_group_id;
	}

	public void setAcHomeGroupID(String acHomeGroupID) {
		this.ac_home_group_id = acHomeGroupID;
	}

	public String getAcHomeGroupName() {
		return ac_home_group_name;
	}

	public void setAcHomeGroupName(String acHomeGroupName) {
		this.ac_home_group_name = acHomeGroupName;
	}

}
