package com.evletix.mzsdk.order;

/**
 * An order of the SDK's order server.
 */
public class IMOrder {
	/**
	 * Fixed at construction from the order server's answer.
	 */
	private final String orderID;
	private final String extension;
	/**
	 * "" when the answer had none. extension may be null.
	 */
	private final String payNotifyUrl;
	private final int payType;

	public IMOrder(String orderID, String extension, String payNotifyUrl, int payType) {
		this.orderID = orderID;
		this.extension = extension;
		this.payNotifyUrl = payNotifyUrl;
		this.payType = payType;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getExtension() {
		return extension;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	/**
	 * 1 is the SDK's own pay; any other value pays through the channel.
	 */
	public int getPayType() {
		return payType;
	}

	@Override
	public String toString() {
		return "IMOrder{orderID=" + orderID + ", extension=" + extension + ", payNotifyUrl=" + payNotifyUrl
				+ ", payType=" + payType + "}";
	}
}
