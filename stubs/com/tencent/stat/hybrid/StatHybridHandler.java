// Stand-in for the analytics service's web-page bridge: keeps the context it is given.
package com.tencent.stat.hybrid;

import android.content.Context;

public class StatHybridHandler {

    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
