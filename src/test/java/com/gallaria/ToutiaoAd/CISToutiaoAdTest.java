/*
 * Drives CISToutiaoAd directly, as calls from Unity's Java side would, and checks what reaches
 * Unity through UnityLog. The cached flag is read statically. A valid load sets it, a load with an
 * empty code id fails and clears it, and showing the ad clears it again.
 */
package com.gallaria.ToutiaoAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallaria.UnityLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CISToutiaoAdTest {
    @Test
    public void unityLoadsAndShowsAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CISToutiaoAd ad = new CISToutiaoAd();
        ad.Init("5000001", "900000001", activity);
        ad.loadAd("900000001", 1);
        // The empty code id fails and also clears the video cached by the load just before, as the
        // next assertion shows.
        ad.loadAd("", 1);
        assertFalse(CISToutiaoAd.IsVideoCached());
        ad.loadAd("900000001", 1);
        assertTrue(CISToutiaoAd.IsVideoCached());
        ad.ShowAd();
        assertFalse(CISToutiaoAd.IsVideoCached());
        // One ShowAd call yields both onShowVideoAd and onCompleteAd.
        assertEquals(Arrays.asList("ToutiaoAdBridge.onLoadAdSuccess()", "ToutiaoAdBridge.onLoadAdFailed()",
                "ToutiaoAdBridge.onLoadAdSuccess()", "ToutiaoAdBridge.onShowVideoAd()", "ToutiaoAdBridge.onCompleteAd()"),
                UnityLog.sent());
    }
}
