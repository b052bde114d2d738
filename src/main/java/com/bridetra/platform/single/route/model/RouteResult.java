/*
 * A mutable holder that a router fills and a pay view reads. Fields start null or false until set.
 */
package com.bridetra.platform.single.route.model;

import com.bridetra.platform.single.bean.SmsPayPoint;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMMData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.pay.ViewType;

/**
 * Where a payment goes: the view, the channel and that channel's pay data.
 */
public class RouteResult {
	/**
	 * Picks which of the pay views opens.
	 */
	private ViewType viewType;
	private String channel;
	/**
	 * The SMS point for the chosen channel and price.
	 */
	private SmsPayPoint smsPayPoint;
	/**
	 * Whether a non-SMS channel is also offered.
	 */
	private boolean otherPaySupported;
	/**
	 * The MM, game-base and ybk data have setters but no getters here, so they are write-only from
	 * this class.
	 */
	private DKCMMMData mmData;
	private DKCMGBData gbData;
	private DKCMYBKData ybkData;
	/**
	 * Mdo data is the only carrier pay data that can be read back.
	 */
	private DKCMMdoData mdoData;

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public SmsPayPoint getSmsPayPoint() {
		return smsPayPoint;
	}

	public void setSmsPayPoint(SmsPayPoint smsPayPoint) {
		this.smsPayPoint = smsPayPoint;
	}

	public boolean isOtherPaySupported() {
		return otherPaySupported;
	}

	public void setOtherPaySupported(boolean otherPaySupported) {
		this.otherPaySupported = otherPaySupported;
	}

	public void setMmData(DKCMMMData mmData) {
		this.mmData = mmData;
	}

	public void setGbData(DKCMGBData gbData) {
		this.gbData = gbData;
	}

	public void setYbkData(DKCMYBKData ybkData) {
		this.ybkData = ybkData;
	}

	public DKCMMdoData getMdoData() {
		return mdoData;
	}

	public void setMdoData(DKCMMdoData mdoData) {
		this.mdoData = mdoData;
	}
}
