package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 省及其下的市（all_city_list）；市的cities为空
 */
public class CityData extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// ID
	private String name;// 名称
	private ArrayList<CityData> cities = new ArrayList<CityData>();// 下属的市

	public CityData(JSONObject json) throws DataParseException {
		if (null == json)
			return;
		try {
			id = get(json, "id");
			name = get(json, "name");
			if (!json.isNull("cities")) {
				JSONArray array = json.getJSONArray("cities");
				for (int i = 0; i < array.length(); i++)
					cities.add(new CityData(array.getJSONObject(i)));
			}
			log_d(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "CityData [id=" + id + ", name=" + name + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<CityData> getCities() {
		return cities;
	}
}
