/*
 * One address-book contact read from a server JSON object: its id, name, phone number and whether
 * it is already a user. A null object leaves the strings null and the flag false, and a
 * JSONException becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 通讯录里的一位联系人
 */
public class MobileClient extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String name;// 通讯录中的名字
	private String username;// 手机号
	private boolean flag;// 是否已是用户（"1"）

	public MobileClient(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			name = get(json, "name");
			username = get(json, "username");
			// Only the exact string "1" sets flag; "0", null or any other text gives false.
			flag = "1".equals(get(json, "flag"));
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public String toString() {
		return "MobileClient [id=" + id + ", name=" + name + ", username=" + username + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}
}
