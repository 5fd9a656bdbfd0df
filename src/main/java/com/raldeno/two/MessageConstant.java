package com.raldeno.two;

/**
 * Messages shown when a mall request cannot be made or gets no reply.
 */
public enum MessageConstant {
	NETWORK_DISCONNECT_EXCEPTION("网络不可用，请检查网络连接"),
	IO_EXCEPTION("网络请求失败，请稍后再试");

	private String msgcontent;

	private MessageConstant(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getMsgcontent() {
		return msgcontent;
	}
}
