/*
 * China Mobile SMS pay data; everything except channelNum is fixed at construction.
 */
package com.bridetra.platform.single.item;

/**
 * China Mobile mdo (SMS) pay data.
 */
public class DKCMMdoData {
	private String productName;
	private String price;
	private String smsCode;
	private String smsNumber;
	private String channelNum;

	public DKCMMdoData(String productName, String price, String smsCode,
			String smsNumber, String channelNum) {
		this.productName = productName;
		this.price = price;
		this.smsCode = smsCode;
		this.smsNumber = smsNumber;
		this.channelNum = channelNum;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public String getChannelNum() {
		return channelNum;
	}

	/**
	 * The only setter, so the channel number may be changed after the other fields are fixed.
	 */
	public void setChannelNum(String channelNum) {
		this.channelNum = channelNum;
	}
}
