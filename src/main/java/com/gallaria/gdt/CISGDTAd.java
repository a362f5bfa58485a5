/*
 * Wraps one rewarded-video ad from the ad SDK for a Unity game. Init builds the static instance
 * that getInst returns, so getInst gives null until Init runs. LoadAd creates and loads a
 * RewardVideoAD with this object as its listener, and ShowAd plays the ad only once isVideoReady
 * finds it cached, unexpired and not yet shown. The ad reference and the loaded, loading and
 * showing flags are shared state: the methods read them, and the SDK callbacks update them.
 * Results reach the Unity object "GDTAdCISBinding" as VideoAdLoad, VideoAdShow and VideoAdFinish
 * messages.
 */
package com.gallaria.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class CISGDTAd implements RewardVideoADListener {
    /**
     * A second Init replaces this with a fresh instance, so the ad and flags of the previous one
     * are dropped.
     */
    private static CISGDTAd s_inst;
    public static CISGDTAd getInst() { return s_inst; }
    public static void Init(String appID, Activity activity) {
        CISGDTAd inst = new CISGDTAd();
        inst.m_appid = appID;
        inst.m_activity = activity;
        s_inst = inst;
    }
    private boolean m_onLoaded = false;
    private boolean m_onLoading = false;
    private boolean m_onShowing = false;
    private RewardVideoAD m_rewardVideoAD;
    private Activity m_activity;
    private static final String TAG = "CISGDT";
    private String m_appid;

    /**
     * A ready ad, a load in progress or a showing ad all make this return without a request, so
     * repeated calls never stack loads. The outcome arrives later through onVideoCached or
     * onError.
     */
    public void LoadAd(String posID) {
        if (isVideoReady()){
            return;
        }

        if (m_onLoading || m_onShowing){
            return;
        }

        m_onLoading = true;
        m_onLoaded = false;
        m_rewardVideoAD = new RewardVideoAD(m_activity, m_appid, posID, this);
        m_rewardVideoAD.loadAD();
    }

    public void ShowAd() {
        if (isVideoReady()) {
            // This stays true until onADClose or error 5003 clears it, and LoadAd refuses to start
            // a load until then.
            m_onShowing = true;
            m_rewardVideoAD.showAD();
        } else {
            // With nothing ready, Unity gets VideoAdFinish "false" at once, so the caller always
            // receives a finish result. An ad still loading is kept for the load to complete.
            if (!m_onLoading)
                m_rewardVideoAD = null;
            UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "false");
        }
    }

    /**
     * Has side effects: an expired or already shown ad is dropped and the loaded flag cleared, so
     * ShowAd and LoadAd then treat it as absent.
     */
    public boolean isVideoReady() {
        if (m_rewardVideoAD == null)
            return false;
        if (m_onLoading && m_onShowing)
            return false;
        if (!m_onLoaded)
            return false;
        // Expiry is taken 100 ms early: an ad whose expire timestamp is 50,000 is rejected once
        // elapsed realtime reaches 49,900.
        if(SystemClock.elapsedRealtime() >= m_rewardVideoAD.getExpireTimestamp() - 100) {
            m_rewardVideoAD = null;
            m_onLoaded = false;
            return false;
        }
        if (m_rewardVideoAD.hasShown()) {  //此条广告已经展示过，请再次请求广告
            m_rewardVideoAD = null;
            m_onLoaded = false;
            return false;
        }
        return true;
    }

    @Override
    public void onADLoad() {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onVideoCached() {
        // Readiness follows the cached video, not onADLoad, so ShowAd cannot play the ad before
        // its media is cached.
        m_onLoaded = true;
        m_onLoading = false;
        Log.i(TAG, "onVideoCached");
        UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdLoad", "true");
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
        UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdShow", "");
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    @Override
    public void onReward() {
        Log.i(TAG, "onReward");
        // This reward callback, not onVideoComplete or onADClose, is what reports a successful
        // finish to Unity.
        UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "true");
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        // Clearing this lets LoadAd fetch the next ad. The shown ad itself is discarded later by
        // isVideoReady through hasShown.
        m_onShowing = false;
    }

    @Override
    public void onError(AdError adError) {
        Log.d(TAG, String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // Codes that discard the ad report VideoAdLoad "false". The others report VideoAdFinish
        // "false". Unlisted codes send nothing and only end a load in progress.
        switch(adError.getErrorCode()){
            case 5002:
                m_onLoading = false;
                m_rewardVideoAD = null;
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdLoad", "false");
                break;
            case 4014:
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "false");
                break;
            case 5003:
                // A failed show clears the showing flag, so later LoadAd calls are not blocked.
                m_onShowing = false;
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "false");
                break;
            case 4015:
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "false");
                break;
            case 5004:
                m_onLoading = false;
                m_rewardVideoAD = null;
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdLoad", "false");
                break;
            case 5012:
                // Unlike 5002, 5004 and 5013, this case ends the load but keeps the ad reference.
                m_onLoading = false;
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdFinish", "false");
                break;
            case 5013:
                m_onLoading = false;
                m_rewardVideoAD = null;
                UnityPlayer.UnitySendMessage("GDTAdCISBinding", "VideoAdLoad", "false");
                break;
            default:
                m_onLoading = false;
                break;
        }
    }
}
