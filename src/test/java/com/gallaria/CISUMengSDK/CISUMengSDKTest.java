/*
 * Checks that starting the app from the manifest has already initialised UMConfigure with the
 * settings file's values. The test only reads back UMConfigure's init status and the app key and
 * channel that UMUtils reports; it calls nothing itself.
 */
package com.gallaria.CISUMengSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CISUMengSDKTest {
    @Test
    public void startHandsTheSettingsToUMeng() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("000000000000000000000000", UMUtils.getAppkey(app));
        assertEquals("sample", UMUtils.getChannel(app));
    }
}
