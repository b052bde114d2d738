package com.bridetra.platform.single.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A pay channel and its pay points, keyed by price.
 */
public class PayChannel {
	private String name;
	/**
	 * Keyed by price string; putting a second point at the same price replaces the first.
	 */
	public Map<String, SmsPayPoint> payPoints = new HashMap<String, SmsPayPoint>();

	public PayChannel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
