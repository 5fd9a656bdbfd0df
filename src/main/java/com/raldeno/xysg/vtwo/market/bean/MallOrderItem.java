/*
 * Holds one line of an order as read from JSON: the goods and spec bought, price and quantity, and
 * the buyer's review score and text.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.math.BigDecimal;

/**
 * One goods of an order; score and content are the user's review of it.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallOrderItem {

	/**
	 * A primitive int, so a missing key reads as 0 rather than null.
	 */
	private int shopId;
	private String goodsId;
	private String goodsName;
	private String thumbnailUrl;
	private String spec;
	/**
	 * Exact decimal amount; null when the key is absent.
	 */
	private BigDecimal price;
	private int quantity;
	/**
	 * A primitive int that is 0 until a review score arrives, so 0 also stands for "not reviewed"
	 * unless the server sends another value.
	 */
	private int score;
	/**
	 * Review text; null when no content key is sent.
	 */
	private String content;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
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

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
