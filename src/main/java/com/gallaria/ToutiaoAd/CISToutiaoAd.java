/*
 * Bridges a rewarded-video ad SDK to Unity through static state. Init stores the activity and ids
 * and creates the ad loader; loadAd requests a video and, on success, keeps it and raises the
 * ready flag; ShowAd plays the kept ad on the UI thread. Load, show, click and reward events reach
 * the Unity object ToutiaoAdBridge through UnitySendMessage with an empty argument. Init must run
 * before loadAd, because loadAd uses mTTAdNative.
 */
package com.gallaria.ToutiaoAd;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

public class CISToutiaoAd {
    private static Activity _mActivity;
    private static TTRewardVideoAd mttRewardVideoAd;
    public static CISToutiaoAd instance;
    private static boolean sInit;
    private TTAdNative mTTAdNative;
    private static boolean isAdReady = false;
    private static String mAppid;
    private static String mCodeid;


    private boolean mHasShowDownloadActive = false;

    /**
     * Each construction replaces the static instance, so it always refers to the most recently
     * built object.
     */
    public CISToutiaoAd() {
        instance = this;
    }

    /**
     * mAppid must be set before getInstance runs, because the first getInstance call passes it to
     * doInit; a later Init with another appid does not re-run doInit.
     */
    public void Init(String appid, String codeid, Activity activity){
        _mActivity = activity;
        mAppid = appid;
        mCodeid = codeid;
        mTTAdNative = getInstance(_mActivity.getApplicationContext())
                .createAdNative(_mActivity.getApplicationContext());
    }

    /**
     * Fetches the manager on every call but configures it only on the first, guarded by the class
     * lock and the sInit flag.
     */
    public static TTAdManager getInstance(Context context) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        if (!sInit) {
            synchronized (CISToutiaoAd.class) {
                if (!sInit) {
                    doInit(ttAdManager, context);
                    sInit = true;
                }
            }
        }
        return ttAdManager;
    }

    /**
     * Reads the app id from static mAppid, so Init must have stored it; also allows landing pages
     * while the screen is locked and lets downloads start directly on Wi-Fi and 3G networks.
     */
    private static void doInit(TTAdManager ttAdManager, Context context) {
        ttAdManager.setAppId(mAppid)
                .isUseTextureView(false) //不使用TextureView控件播放视频
                .setName("APP测试媒体") //应用名称
                .setTitleBarTheme(1) //落地页主题
                .setAllowShowNotifiFromSDK(true); //是否允许sdk展示通知栏提示
        ttAdManager.setAllowLandingPageShowWhenScreenLock(true);

        // 关闭下载确认弹窗，这里事例在初始化时设置
        ttAdManager.setDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G);
    }

    /**
     * Does nothing if no ad has loaded yet or loadAd has just cleared it; the show call is posted
     * to the UI thread of the activity passed to Init.
     */
    public void ShowAd() {
        if (mttRewardVideoAd != null) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(_mActivity);
                }
            });
        }
    }
    /**
     * True from a successful load until the ad closes, finishes playing or verifies the reward;
     * false while a new load is pending or after a failed one.
     */
    public static boolean IsVideoCached() {
        return isAdReady;
    }

    public void loadAd(String codeId, int orientation) {
        // Clears the previous ad and its ready flag first, so ShowAd does nothing until
        // onRewardVideoAdLoad delivers a new one.
        mttRewardVideoAd = null;
        isAdReady = false;
        AdSlot.Builder builder = new AdSlot.Builder();
        // The slot asks for a 1080 by 1920 image and sends a fixed reward of 3, a fixed user id
        // and a fixed extra string; orientation comes from the caller.
        AdSlot adSlot = builder.setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3) // 奖励的数量
                .setUserID("user123")// 用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();
        //加载广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped; Unity only learns that the load failed.
                UnityPlayer.UnitySendMessage( "ToutiaoAdBridge", "onLoadAdFailed", "" );
            }

            //视频广告加载缓存成功时的回调方法
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                isAdReady = true;
                UnityPlayer.UnitySendMessage( "ToutiaoAdBridge", "onLoadAdSuccess", "" );
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        UnityPlayer.UnitySendMessage( "ToutiaoAdBridge", "onShowVideoAd", "" );
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Toast.makeText(_mActivity.getApplicationContext(), "rewardVideoAd bar click", Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage( "ToutiaoAdBridge", "onClickVideoAd", "" );
                    }

                    @Override
                    public void onAdClose() {
                        isAdReady = false;
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        isAdReady = false;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // ShowAd checks only that an ad object exists, not this flag, so it still
                        // acts on the old ad until loadAd clears it.
                        isAdReady = false;
                        UnityPlayer.UnitySendMessage( "ToutiaoAdBridge", "onCompleteAd", "" );
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // The flag records whether an active download has been seen; onIdle resets
                        // it and the first onDownloadActive sets it.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
        });
    }
}
