// Replacement for the app framework's paged list web result, written from this app's calls.
package com.hemaapp.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表结果：infor为{"totalCount":N,"listItems":[...]}
 */
public abstract class HemaPageArrayResult<T> extends HemaArrayResult<T> {
	private int totalCount;

	public HemaPageArrayResult(JSONObject json) throws DataParseException {
		super(json, true);
		try {
			if (isSuccess() && !json.isNull("infor"))
				totalCount = getInt(json.getJSONObject("infor"), "totalCount");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/** 服务器上的记录总数 */
	public int getTotalCount() {
		return totalCount;
	}
}
