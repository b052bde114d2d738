/*
 * Reads the screen orientation and converts dp to pixels from the context's current resources.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    /** 0 in portrait, 1 otherwise */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5, where
        // truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
