package com.bridetra.platform.single.item;

/**
 * 计费点: the channel and SMS a charge type takes at one price on one carrier.
 */
public class ChargePoint {
	private String channel;
	private String smsNumber;
	private String smsCode;
	private String productName;
	private String price;

	/**
	 * Number comes before code here, the reverse of DKCMMdoData. All arguments are strings, so a
	 * swap still compiles.
	 */
	public ChargePoint(String channel, String smsNumber, String smsCode,
			String productName, String price) {
		this.channel = channel;
		this.smsNumber = smsNumber;
		this.smsCode = smsCode;
		this.productName = productName;
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}
}
