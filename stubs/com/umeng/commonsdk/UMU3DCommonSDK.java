// Stand-in for UMeng's Unity entry, which the served com.umeng.sdk:common jar lacks: it hands on
// to the real UMConfigure.init of that jar.
package com.umeng.commonsdk;

import android.content.Context;

public class UMU3DCommonSDK {
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appkey, channel, deviceType, pushSecret);
    }
}
