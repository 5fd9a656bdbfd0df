package com.raldeno.xysg.vtwo.market.bean;

import java.util.List;

/**
 * An entry of a server list (goods category with its sub-categories, business type).
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class SysEnumSet {

	private String id;
	private String name;
	private String imgUrl;
	private List<SysEnumSet> subEnumList;
	private boolean select;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<SysEnumSet> getSubEnumList() {
		return subEnumList;
	}

	public void setSubEnumList(List<SysEnumSet> subEnumList) {
		this.subEnumList = subEnumList;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
