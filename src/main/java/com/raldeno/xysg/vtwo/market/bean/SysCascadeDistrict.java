package com.raldeno.xysg.vtwo.market.bean;

/**
 * A province, city or district.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class SysCascadeDistrict {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
