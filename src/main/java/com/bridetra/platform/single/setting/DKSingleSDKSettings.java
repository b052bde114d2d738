package com.bridetra.platform.single.setting;

/**
 * Static, process-wide values. Nothing here is saved, so they return to these defaults in a new
 * process.
 */
public class DKSingleSDKSettings {
	/** The SIM's carrier: "cm", "cu", "ct"; "" while unknown. */
	public static String PHONE_MNC = "";
	/** Set once the MM pay SDK has started. */
	public static boolean MOBILE_MM_INIT_IS_OK = false;
	/** Set once the game-base pay SDK has started. */
	public static boolean GAMEBASE_SDK_INIT_IS_OK = false;
}
