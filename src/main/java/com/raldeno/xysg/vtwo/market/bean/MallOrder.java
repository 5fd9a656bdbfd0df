/*
 * Carries one order as read from JSON: shop contact fields, the status and payment codes each
 * paired with a display name, the list of ordered goods, quantity and money totals, receiver
 * details and already formatted time strings. The bean only stores and returns these values. It
 * computes, checks and converts nothing, so any total or status text shown comes from the server
 * as sent.
 */
package com.raldeno.xysg.vtwo.market.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * An order with its goods; orderStatus 0 待付款, 1 待发货, 2 已发货, 3 已完成, 4 已取消.
 * Parsed with fastjson: the fields are named after the JSON keys.
 */
public class MallOrder {

	private String id;
	private String orderSn;
	/**
	 * Integer rather than int, so a missing key leaves null here, while MallOrderItem's int shopId
	 * would read 0 instead.
	 */
	private Integer shopId;
	private String shopName;
	private String shopAccount;
	private String shopTel;
	/**
	 * A missing key leaves 0, which the class comment's mapping reads as 待付款, so an absent status
	 * cannot be told apart from an unpaid order.
	 */
	private int orderStatus;
	/**
	 * Server-supplied label that sits beside orderStatus; nothing here keeps the two in step, so
	 * each is read as it arrived.
	 */
	private String orderStatusName;
	/**
	 * Numeric payment code with its label in paymentTypeName; no code values are defined in this
	 * class.
	 */
	private int paymentType;
	private String paymentTypeName;
	private int reviewStatus;
	/**
	 * Null when the JSON has no goodsList key, so callers that iterate it need a null check.
	 */
	private List<MallOrderItem> goodsList;
	/**
	 * These four totals are taken as sent; the bean never recomputes them from goodsList or from
	 * each other.
	 */
	private int productTotalQuantity;
	private BigDecimal productTotalPrice;
	private BigDecimal postFee;
	private BigDecimal totalAmount;
	private String name;
	private String phone;
	private String address;
	private String memo;
	/**
	 * Already formatted text; nothing here parses these strings back into dates, so sorting or
	 * comparing them works on plain string order.
	 */
	private String formattedAddTime;
	private String formattedPaymentTime;
	private String formattedEndTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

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

	public String getShopAccount() {
		return shopAccount;
	}

	public void setShopAccount(String shopAccount) {
		this.shopAccount = shopAccount;
	}

	public String getShopTel() {
		return shopTel;
	}

	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public List<MallOrderItem> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<MallOrderItem> goodsList) {
		this.goodsList = goodsList;
	}

	public int getProductTotalQuantity() {
		return productTotalQuantity;
	}

	public void setProductTotalQuantity(int productTotalQuantity) {
		this.productTotalQuantity = productTotalQuantity;
	}

	public BigDecimal getProductTotalPrice() {
		return productTotalPrice;
	}

	public void setProductTotalPrice(BigDecimal productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}

	public BigDecimal getPostFee() {
		return postFee;
	}

	public void setPostFee(BigDecimal postFee) {
		this.postFee = postFee;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFormattedAddTime() {
		return formattedAddTime;
	}

	public void setFormattedAddTime(String formattedAddTime) {
		this.formattedAddTime = formattedAddTime;
	}

	public String getFormattedPaymentTime() {
		return formattedPaymentTime;
	}

	public void setFormattedPaymentTime(String formattedPaymentTime) {
		this.formattedPaymentTime = formattedPaymentTime;
	}

	public String getFormattedEndTime() {
		return formattedEndTime;
	}

	public void setFormattedEndTime(String formattedEndTime) {
		this.formattedEndTime = formattedEndTime;
	}
}
