// Replacement for the app framework's web interface description, written from this app's calls.
package com.hemaapp.hm_FrameWork;

/**
 * 一个后台接口：编号、完整请求地址、描述、是否只依靠根路径
 */
public interface HemaHttpInfomation {
	int getId();

	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
