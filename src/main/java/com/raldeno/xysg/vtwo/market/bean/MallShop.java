/*
 * Holds one shop as read from JSON: name, logo and background image URLs, phone and account, three
 * integer flags and its goods categories as MallShopTag entries. The bean only stores values; it
 * reads none of the flags itself.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.util.List;

/**
 * A shop: header of its page, row of shop lists, and its pay options and chat account at checkout.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallShop {

	/**
	 * A primitive int, so a shop without an id key reads as 0.
	 */
	private int id;
	private String name;
	private String logoUrl;
	private String bgUrl;
	private String tel;
	private String account;
	/**
	 * These three flags are ints that default to 0 when absent; their non-zero values are not
	 * interpreted in this class.
	 */
	private int storedFlag;
	private int offlinePay;
	private int onlinePay;
	/**
	 * Null when the JSON has no shopTagList key.
	 */
	private List<MallShopTag> shopTagList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getStoredFlag() {
		return storedFlag;
	}

	public void setStoredFlag(int storedFlag) {
		this.storedFlag = storedFlag;
	}

	public int getOfflinePay() {
		return offlinePay;
	}

	public void setOfflinePay(int offlinePay) {
		this.offlinePay = offlinePay;
	}

	public int getOnlinePay() {
		return onlinePay;
	}

	public void setOnlinePay(int onlinePay) {
		this.onlinePay = onlinePay;
	}

	public List<MallShopTag> getShopTagList() {
		return shopTagList;
	}

	public void setShopTagList(List<MallShopTag> shopTagList) {
		this.shopTagList = shopTagList;
	}
}
