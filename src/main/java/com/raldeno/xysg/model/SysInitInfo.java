/*
 * Startup settings read from the server's init JSON object: service, plugin, chat and mall
 * addresses, the invite message, the startup ad image, page size, newest version and update URL.
 * The getters return them as read. A null object leaves the strings null and sys_pagesize at 0,
 * and a JSONException from any read becomes DataParseException.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息（init）
 */
public class SysInitInfo extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor copies this value as sent; it neither adds nor checks the trailing slash.
	 */
	private String sys_web_service;// WebService地址，以/结尾
	private String sys_plugins;// 插件地址
	private String sys_chat_ip;// 聊天服务器
	private String sys_chat_port;// 聊天端口
	private String msg_invite;// 邀请短信
	private String ad_imgurlbig;// 启动广告图
	private String mall_server_ip;// 商城服务器根地址
	private int sys_pagesize;// 每页条数
	private String sys_last_version;// 最新版本
	private String android_update_url;// 安卓版下载地址

	public SysInitInfo(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			sys_web_service = get(json, "sys_web_service");
			sys_plugins = get(json, "sys_plugins");
			sys_chat_ip = get(json, "sys_chat_ip");
			sys_chat_port = get(json, "sys_chat_port");
			msg_invite = get(json, "msg_invite");
			ad_imgurlbig = get(json, "ad_imgurlbig");
			mall_server_ip = get(json, "mall_server_ip");
			// This is the only value read as an int. If json is null, the constructor returns
			// before this line and the field keeps Java's default of 0.
			sys_pagesize = getInt(json, "sys_pagesize");
			sys_last_version = get(json, "sys_last_version");
			android_update_url = get(json, "android_update_url");
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		// Page size, latest version and update URL are parsed but not included in this log line.
		return "SysInitInfo [sys_web_service=" + sys_web_service + ", sys_plugins=" + sys_plugins
				+ ", sys_chat_ip=" + sys_chat_ip + ", sys_chat_port=" + sys_chat_port
				+ ", msg_invite=" + msg_invite + ", ad_imgurlbig=" + ad_imgurlbig
				+ ", mall_server_ip=" + mall_server_ip + "]";
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getAd_imgurlbig() {
		return ad_imgurlbig;
	}

	public String getMall_server_ip() {
		return mall_server_ip;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_last_version() {
		return sys_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}
}
