// Stand-in for Toutiao's ad SDK (an ad service, not served): the constants its callers use.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;
}
