package com.bridetra.platform.single.net;

/**
 * Whether the special SMS channels (hfb2, llyd, ztyd, fwyd) may be used; closed until opened.
 */
public class SpecialChannelGate {
	/**
	 * Static and not stored anywhere, so every new process starts closed.
	 */
	private static boolean open = false;

	public static boolean isOpen() {
		return open;
	}

	public static void setOpen(boolean isOpen) {
		open = isOpen;
	}
}
