/*
 * Holds one cart line as delivered by the server: the cart entry and shop ids, the goods id, name,
 * thumbnail, spec, unit price, post price, count and goods status, plus a checked flag for
 * selection. It is Serializable so a line can be passed between screens inside an Intent or
 * Bundle, and MarketGoodsListAdapter reads thumbnail, name, spec, price and count from it for the
 * order rows.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of the cart (or the one goods of a buy-now order).
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallCart implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int shopId;
	private String goodsId;
	private String goodsName;
	private String thumbnailUrl;
	private String spec;
	/**
	 * BigDecimal keeps amounts exact; the order rows turn it into text with String.valueOf.
	 */
	private BigDecimal price;
	private BigDecimal postPrice;
	private int count;
	private int goodsStatus;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public BigDecimal getPostPrice() {
		return postPrice;
	}

	public void setPostPrice(BigDecimal postPrice) {
		this.postPrice = postPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getGoodsStatus() {
		return goodsStatus;
	}

	public void setGoodsStatus(int goodsStatus) {
		this.goodsStatus = goodsStatus;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
