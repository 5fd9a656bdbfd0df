// Replacement for the app framework's list web result, written from this app's calls.
package com.hemaapp.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * infor为对象数组的返回结果；每个元素由parse(JSONObject)转成T
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject json) throws DataParseException {
		this(json, false);
	}

	/** paged: infor为{"totalCount":N,"listItems":[...]} */
	HemaArrayResult(JSONObject json, boolean paged) throws DataParseException {
		super(json);
		try {
			// 失败的回复不读infor
			if (!isSuccess() || json.isNull("infor"))
				return;
			JSONArray items;
			if (paged) {
				JSONObject infor = json.getJSONObject("infor");
				if (infor.isNull("listItems"))
					return;
				items = infor.getJSONArray("listItems");
			} else
				items = json.getJSONArray("infor");
			for (int i = 0; i < items.length(); i++)
				objects.add(parse(items.getJSONObject(i)));
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public abstract T parse(JSONObject info) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
