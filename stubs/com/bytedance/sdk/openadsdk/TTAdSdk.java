// Stand-in for Toutiao's ad SDK (an ad service, not served): the new way of starting it, on the
// same manager as the old way.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sManager = TTAdManagerFactory.getInstance(context);
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
