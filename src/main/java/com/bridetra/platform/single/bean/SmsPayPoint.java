/*
 * One SMS pay point; only its code and number can be read back.
 */
package com.bridetra.platform.single.bean;

/**
 * 短信计费点: what an SMS channel sends for one price.
 */
public class SmsPayPoint {
	private String price;
	private String smsCode;
	private String smsNumber;
	private String channel;

	/**
	 * Non-SMS points from channel_config pass null code and number.
	 */
	public SmsPayPoint(String price, String smsCode, String smsNumber, String channel) {
		this.price = price;
		this.smsCode = smsCode;
		this.smsNumber = smsNumber;
		this.channel = channel;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getSmsNumber() {
		return smsNumber;
	}
}
