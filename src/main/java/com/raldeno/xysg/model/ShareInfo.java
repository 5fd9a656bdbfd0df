/*
 * Plain holder for one share: title, the shared item's id and type, text, image URL and the plugin
 * root URL for the share link. Callers fill it through setters before passing it on. It parses
 * nothing, and every field stays null until it is set. The type has a setter but no getter.
 */
package com.raldeno.xysg.model;

import java.io.Serializable;

/**
 * 一次分享的内容（本地组装，交给分享界面）
 */
public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String StrTitle;// 标题
	private String StrID;// 被分享对象的ID
	private String StrText;// 正文
	private String StrImageUrl;// 图片地址
	private String StrKeyType;// 被分享对象的类型
	private String StrSysLluginsUrl;// 插件地址（分享链接的根）

	public String getStrTitle() {
		return StrTitle;
	}

	public void setStrTitle(String strTitle) {
		StrTitle = strTitle;
	}

	public String getStrID() {
		return StrID;
	}

	public void setStrID(String strID) {
		StrID = strID;
	}

	public String getStrText() {
		return StrText;
	}

	public void setStrText(String strText) {
		StrText = strText;
	}

	public String getStrImageUrl() {
		return StrImageUrl;
	}

	public void setStrImageUrl(String strImageUrl) {
		StrImageUrl = strImageUrl;
	}

	public void setStrKeyType(String strKeyType) {
		StrKeyType = strKeyType;
	}

	public String getStrSysLluginsUrl() {
		return StrSysLluginsUrl;
	}

	public void setStrSysLluginsUrl(String strSysLluginsUrl) {
		StrSysLluginsUrl = strSysLluginsUrl;
	}
}
