package com.bridetra.platform.single.pay;

/**
 * The pay view a route result opens.
 */
public enum ViewType {
	/**
	 * The declaration order fixes ordinal() and values(); reordering the constants changes both.
	 */
	VT_PayCPWoShopView,
	VT_PayMainSMSView,
	VT_PayMainOtherView,
	VT_PayCMMMView,
	VT_PayCMGBView,
	VT_PayYBKView
}
