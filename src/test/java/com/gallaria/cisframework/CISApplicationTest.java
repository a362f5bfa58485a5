/*
 * Checks that the manifest's application is a CISApplication and that its startup read the
 * settings and registered the SDKs' receivers. It also checks that it relays the lifecycle of an
 * activity built afterwards.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallaria.CISUMengSDK.CISUMengSDK;
import com.gallaria.sdk.toutiaoad.CISToutiaoAdSDK;
import com.gallaria.wechat.CISWechatSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CISApplicationTest {
    @Test
    public void startCreatesTheListedSDKsAndForwardsTheLifecycle() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CISApplication);
        assertEquals("wx0000000000000000", CISApplication.GetConfigData(CISWechatSDK.class.getName(), "AppID"));
        assertEquals("sample", CISApplication.GetConfigData(CISUMengSDK.class.getName(), "channelid"));
        // A key the settings lack, here AppID under the toutiao ad SDK, reads as null.
        assertNull(CISApplication.GetConfigData(CISToutiaoAdSDK.class.getName(), "AppID"));
        // registered at start: both protocols answer
        assertNotNull(CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"isWXAppInstalled\"}"));
        assertNotNull(CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"com.gallaria.sdk.toutiaoad\",\"command\":\"isVideoAdLoaded\"}"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mActivity is static and read by reflection: the activity just built must have reached
        // CISToutiaoAdSDK through the registered lifecycle callbacks.
        Field toutiaoActivity = CISToutiaoAdSDK.class.getDeclaredField("mActivity");
        toutiaoActivity.setAccessible(true);
        assertSame(activity, toutiaoActivity.get(null));
    }
}
