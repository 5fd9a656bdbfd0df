/*
 * Holds one shop's cart entry: its id, its name, its list of cart goods, a selection number and an
 * all-checked flag, with toString listing every field.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.util.List;

public class MarketShop {
	private String shopId;
	private String shopName;
	private List<MallCart> goodsList;
	/**
	 * Defaults to 0, and isCheckedAll to false, until a setter is called.
	 */
	private int selection;
	private boolean isCheckedAll;

	public boolean isCheckedAll() {
		return isCheckedAll;
	}

	public void setCheckedAll(boolean isCheckedAll) {
		this.isCheckedAll = isCheckedAll;
	}

	/**
	 * getList and setList read and write the same goodsList field as getGoodsList and
	 * setGoodsList, so each pair sees the other's changes.
	 */
	public List<MallCart> getList() {
		return goodsList;
	}

	public void setList(List<MallCart> list) {
		this.goodsList = list;
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<MallCart> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<MallCart> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public String toString() {
		return "MarketShop [shopId=" + shopId + ", shopName=" + shopName
				+ ", goodsList=" + goodsList + ", selection=" + selection
				+ ", isCheckedAll=" + isCheckedAll + "]";
	}

}
