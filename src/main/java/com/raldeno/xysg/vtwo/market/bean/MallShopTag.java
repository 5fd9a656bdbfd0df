package com.raldeno.xysg.vtwo.market.bean;

/**
 * A goods category of one shop.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallShopTag {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
