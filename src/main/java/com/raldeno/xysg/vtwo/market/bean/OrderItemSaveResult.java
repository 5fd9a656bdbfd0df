package com.raldeno.xysg.vtwo.market.bean;

/**
 * What the server did with one goods of a submitted order.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class OrderItemSaveResult {

	private boolean success;
	private String msg;
	private String goodsName;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
}
