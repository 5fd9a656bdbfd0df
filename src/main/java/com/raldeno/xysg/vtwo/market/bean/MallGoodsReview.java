/*
 * Holds one goods review: reviewer name and avatar, formatted time, bought spec, score and text.
 * The detail screen builds a review with id -1 and only goodsId set to stand for the "more
 * reviews" row, so code that draws rows must check the id before it reads the other fields, which
 * stay null or 0 on that row.
 */
package com.raldeno.xysg.vtwo.market.bean;

/**
 * A review of a goods; id -1 marks the "more" row of a list.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallGoodsReview {

	/**
	 * -1 is used only for the "more" row; reviews parsed from the server carry their own ids.
	 */
	private int id;
	private String goodsId;
	private String clientName;
	private String clientAvatar;
	private String formattedAddTime;
	private String spec;
	private int score;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientAvatar() {
		return clientAvatar;
	}

	public void setClientAvatar(String clientAvatar) {
		this.clientAvatar = clientAvatar;
	}

	public String getFormattedAddTime() {
		return formattedAddTime;
	}

	public void setFormattedAddTime(String formattedAddTime) {
		this.formattedAddTime = formattedAddTime;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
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
