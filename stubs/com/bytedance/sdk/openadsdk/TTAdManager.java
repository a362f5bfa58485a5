// Stand-in for Toutiao's ad SDK (an ad service, not served): the manager of the old way of
// starting it; its settings are taken and left alone.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdManager {
    public static final int NO_CODE_ID = 40006;

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager isUseTextureView(boolean use) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    /** Loads deliver an ad for a slot with a code id and fail with NO_CODE_ID without one. */
    public TTAdNative createAdNative(Context context) {
        // The listener is called at once, before loadRewardVideoAd returns, whereas the real SDK
        // fetches the ad over the network and calls back later.
        return (adSlot, listener) -> {
            if (TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(NO_CODE_ID, "no code id");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            listener.onRewardVideoCached();
        };
    }
}
