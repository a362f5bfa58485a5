// Stand-in for Toutiao's ad SDK (an ad service, not served): the one manager of the process.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager sManager = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return sManager;
    }
}
