/*
 * Holds one shop's block of the cart: the shop's id and name, its goods, a check-all flag and the
 * shop's position in the listed cart.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCart implements Serializable {

	private Integer shopId;
	private String shopName;
	/**
	 * Starts empty, so addGoods works without setGoodsList; after setGoodsList, addGoods appends
	 * to the list that was given.
	 */
	private List<MallCart> goodsList = new ArrayList<MallCart>();

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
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
	
	public void addGoods(MallCart goods){
		this.goodsList.add(goods);
	}
	
	private boolean isCheckedAll;
	
	public boolean isCheckedAll() {
		return isCheckedAll;
	}

	public void setCheckedAll(boolean isCheckedAll) {
		this.isCheckedAll = isCheckedAll;
	}

	/**
	 * MarketCarFragment sets this to the shop's index in the server's reply array.
	 */
	private int selection;
	
	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
	
}
