/*
 * Holds one favourite-goods entry read from JSON, pairing the favourite record's id with the goods
 * it points at and the name, thumbnail and price to show for it.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.math.BigDecimal;

/**
 * A favourite goods (id = favourite id).
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallGoodsStore {

	/**
	 * Favourite record id; goodsId is the separate id of the goods itself.
	 */
	private String id;
	private String goodsId;
	private String goodsName;
	private String thumbnailUrl;
	/**
	 * BigDecimal keeps the amount exact; it stays null when the key is absent.
	 */
	private BigDecimal price;
	/**
	 * Starts false, and stays false when the JSON has no such key; setChecked is the only way to
	 * change it afterwards.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
