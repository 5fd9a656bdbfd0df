package com.raldeno.xysg.vtwo.market.bean;

import java.math.BigDecimal;

/**
 * The stock of one spec of a goods.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallGoodsStock {

	private String spec;
	private BigDecimal price;
	private int stock;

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

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
