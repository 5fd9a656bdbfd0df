// Replacement for the app framework's network task, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import com.hemaapp.hm_FrameWork.result.HemaBaseResult;

/**
 * 一次网络请求：接口、表单参数、要上传的文件（表单字段名 -> 本地路径）
 */
public class HemaNetTask {
	private HemaHttpInfomation information;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		this(information, params, null);
	}

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.information = information;
		this.params = params;
		this.files = files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	/** 与请求时发送的参数完全相同（回调据此区分刷新与加载更多等） */
	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	/**
	 * 解析服务器返回的数据；返回对象的任务重写此方法
	 */
	public HemaBaseResult parse(JSONObject json) throws DataParseException {
		return new HemaBaseResult(json);
	}
}
