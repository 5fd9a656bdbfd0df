/*
 * Holds one goods as the server sends it: id, name, thumbnail, price, post price, stock count,
 * per-stock entries, shop id and name, the shop logo, a favourite flag and a checked flag. The
 * detail screen fills its views from it, treating a null or zero post price as free shipping and a
 * storedFlag of 1 as favourited. The favourite-shop list reads only logoUrl and shopName and
 * writes checked from its delete-mode checkboxes.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * A goods of the mall (lists, detail, stock); also the row of the favourite-shop list (id = favourite id, shopId, shopName, logoUrl).
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallGoods {

	private String id;
	private String name;
	private String thumbnailUrl;
	private BigDecimal price;
	private BigDecimal postPrice;
	private int stock;
	private List<MallGoodsStock> stockList;
	/**
	 * An int here, while the goods id is a String; the detail screen turns it into a String before
	 * passing it to the shop screen.
	 */
	private int shopId;
	private String shopName;
	private String logoUrl;
	/**
	 * The detail screen reads 1 as favourited and any other value as not.
	 */
	private int storedFlag;
	private boolean checked;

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

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getPostPrice() {
		return postPrice;
	}

	public void setPostPrice(BigDecimal postPrice) {
		this.postPrice = postPrice;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public List<MallGoodsStock> getStockList() {
		return stockList;
	}

	public void setStockList(List<MallGoodsStock> stockList) {
		this.stockList = stockList;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getStoredFlag() {
		return storedFlag;
	}

	public void setStoredFlag(int storedFlag) {
		this.storedFlag = storedFlag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
