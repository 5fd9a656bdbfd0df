/*
 * Parses a JSON response string into a BaseResponseBean subtype with Gson, after dropping a
 * leading UTF-8 byte-order mark and surrounding whitespace.
 */
package com.raldeno.two;

import com.google.gson.Gson;

public class GsonUtil {
	@SuppressWarnings("unchecked")
	public static  <T extends BaseResponseBean> T getResponseBean(String result, Class<T> t)
	{
		// 去掉UTF-8编码的字符串的BOM头
		Gson gson = new Gson();
		if (result != null && result.startsWith("\uFEFF"))
		{
			result = result.substring(1);
		}
		return gson.fromJson(result.trim(), t);
	}
}
