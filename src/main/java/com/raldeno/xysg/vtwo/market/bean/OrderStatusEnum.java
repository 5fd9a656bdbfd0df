package com.raldeno.xysg.vtwo.market.bean;

/**
 * 订单状态枚举
 * 
 */
public enum OrderStatusEnum {

	/**
	 * Maps numeric order codes 0 to 4 to display names. UNKNOWN, with code -1, is the fallback.
	 */
	WAITPAYMENT("待付款", 0),// 待付款
	WAITDELIVER("待发货", 1),// 待发货
	WAITRECEIVED("已发货", 2),// 已发货
	FINISHED("已完成", 3),// 已完成
	CANCELED("已取消", 4),// 已取消
	UNKNOWN("--",-1);

	private OrderStatusEnum(String name, int code) {
		this.code = code;
		this.name = name;
	}

	private int code;
	private String name;

	/**
	 * 订单状态枚举和数字状态匹配
	 * @param code
	 * @return
	 */
	public static String getOrderStatusName(int code) {
		// An unmatched code gives "" here, while getOrderStatus gives UNKNOWN. Code -1 gives "--".
		for (OrderStatusEnum orderStatusEnum : OrderStatusEnum.values()) {
			if (code == orderStatusEnum.getCode()) {
				return orderStatusEnum.getName();
			}
		}
		return "";
	}
	

	/**
	 * 返回具体状态，未匹配时返回 UNKNOWN
	 * 
	 * @param status
	 * @return
	 */
	public static OrderStatusEnum getOrderStatus(int status) {
		OrderStatusEnum orderStatus = UNKNOWN;
		for (OrderStatusEnum orderStatusEnum : OrderStatusEnum.values()) {
			if (status == orderStatusEnum.getCode()) {
				orderStatus = orderStatusEnum;
				break;
			}
		}
		return orderStatus;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		// Changes the single shared constant, so every later lookup by code sees the new value.
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
