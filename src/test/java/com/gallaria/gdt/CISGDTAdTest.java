/*
 * Checks how CISGDTAd reports loads, shows and errors to Unity as GDTAdCISBinding messages read
 * from UnityLog. init runs before every test and calls Init with a new activity, and every test
 * then works on the single instance from getInst. The tests cover showing with nothing loaded and
 * an empty placement id. They also cover readiness expiring as the clock moves, how error codes
 * map to reports, and a load that succeeds after an earlier failure.
 */
package com.gallaria.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallaria.UnityLog;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CISGDTAdTest {
    private static final String LOAD_FAILED = "GDTAdCISBinding.VideoAdLoad(false)";
    private static final String FINISH_FAILED = "GDTAdCISBinding.VideoAdFinish(false)";

    @Before
    public void init() {
        CISGDTAd.Init("1100000001", Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void unityLoadsAndShowsAnAd() {
        // Showing before any load reports a failed finish, not a show.
        CISGDTAd.getInst().ShowAd();
        // An empty id reports a failed load and leaves nothing ready.
        CISGDTAd.getInst().LoadAd("");
        CISGDTAd.getInst().LoadAd("2000000001");
        assertTrue(CISGDTAd.getInst().isVideoReady());
        CISGDTAd.getInst().ShowAd();
        assertFalse(CISGDTAd.getInst().isVideoReady());
        assertEquals(Arrays.asList(FINISH_FAILED, LOAD_FAILED, "GDTAdCISBinding.VideoAdLoad(true)",
                "GDTAdCISBinding.VideoAdShow()", "GDTAdCISBinding.VideoAdFinish(true)"), UnityLog.sent());
    }

    @Test
    public void anExpiredAdIsLoadedAgain() {
        CISGDTAd.getInst().LoadAd("2000000001");
        // Moving the clock 100 ms short of 30 minutes already makes isVideoReady false, so the
        // ready window ends before that point.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30).minusMillis(100));
        assertFalse(CISGDTAd.getInst().isVideoReady());
        CISGDTAd.getInst().LoadAd("2000000001");
        assertTrue(CISGDTAd.getInst().isVideoReady());
        // Both loads report success; the expiry itself sends nothing to Unity.
        assertEquals(Collections.nCopies(2, "GDTAdCISBinding.VideoAdLoad(true)"), UnityLog.sent());
    }

    @Test
    public void errorCodesReportALoadOrAFinish() {
        // By the assertion below, 5002, 5004 and 5013 report a failed load, 6000 reports nothing,
        // and the rest report a failed finish; the code's text is the assertion message, so a
        // failure names the code.
        int[] codes = {5002, 5004, 5013, 4014, 4015, 5003, 5012, 6000};
        for (int code : codes) {
            // Cleared every round so UnityLog holds only this code's message.
            ShadowLog.clear();
            CISGDTAd.getInst().onError(new AdError(code, "error"));
            assertEquals(String.valueOf(code), code == 6000 ? Collections.emptyList()
                    : Collections.singletonList(code == 5002 || code == 5004 || code == 5013 ? LOAD_FAILED : FINISH_FAILED),
                    UnityLog.sent());
        }
    }

    @Test
    public void aLoadFailingWithAnUnlistedCodeCanBeTriedAgain() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first load fails with a code outside those lists; after the
        // network is put back, a second load must still make an ad ready.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CISGDTAd.getInst().LoadAd("2000000001");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        CISGDTAd.getInst().LoadAd("2000000001");
        assertTrue(CISGDTAd.getInst().isVideoReady());
    }
}
