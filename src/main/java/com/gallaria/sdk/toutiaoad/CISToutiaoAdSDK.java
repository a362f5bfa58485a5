/*
 * Bridges a rewarded-video ad SDK to Unity through CISApiDispatcher. onCreate registers this
 * object under PROTOCOL, and the dispatcher then routes the "init", "loadAd" and "showAd" commands
 * to processMessage and the "isVideoAdLoaded" query to processMessageCall. The order of calls
 * matters: onActivityCreated stores the activity, init uses it to start the SDK and build the ad
 * loader, loadAd requests an ad, and showAd plays it on the UI thread. The activity, IDs, current
 * ad and loaded flag are static, so all instances share them. SDK callbacks go back to Unity as
 * dispatcher messages carrying a "content" string.
 */
package com.gallaria.sdk.toutiaoad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.ICIScustomSDK;

public class CISToutiaoAdSDK implements ICIScustomSDK, CISApiDispatcher.CISApiProtocol {
    /**
     * The constructor sets this and onCreate sets it again, so it points at the latest object
     * constructed or registered.
     */
    public static CISToutiaoAdSDK instance;
    public static final String PROTOCOL = "com.gallaria.sdk.toutiaoad";
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private static Activity mActivity;
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Makes init run its setup once; later "init" commands are ignored, even when they carry
     * different IDs.
     */
    private static boolean isInit = false;
    /**
     * True from onRewardVideoAdLoad until the first close, skip, completion, reward verification
     * or video error. loadAd and the load onError also clear it.
     */
    private static boolean isAdLoaded = false;
    private static String mAppid;
    private static String mCodeid;
    private static final String TAG = "TTAD";

    public CISToutiaoAdSDK() {
        instance = this;
    }

    @Override
    public void onCreate(Application application) {
        instance = this;
        CISApiDispatcher.RegistReceiver(PROTOCOL, instance);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void processMessage(String command, CISApiDispatcher.CISApiMessage msg) {
        switch (command) {
            case "init":
                init((String)msg.Data.get("appId"), (String)msg.Data.get("codeId"));
                break;
            case "loadAd":
                // The message supplies no orientation, so every load from Unity requests
                // orientation 1.
                loadAd(1);
                break;
            case "showAd":
                showAd();
                break;
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String command, CISApiDispatcher.CISApiMessage msg) {
        switch (command) {
            case "isVideoAdLoaded":
                boolean loaded = isVideoAdLoaded();
                CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "IsAdLoaded");
                ret.putProperty("loaded", loaded);
                return ret;
        }
        return null;
    }

    /**
     * Each event becomes a message under PROTOCOL, named by command, with the detail in "content".
     * An empty string is used when there is nothing to add.
     */
    private void sendMsgToUnity(String command, String content) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, command);
        msg.putProperty("content", content);
        CISApiDispatcher.SendMessage(msg);
    }


    /**
     * Needs onActivityCreated to have set mActivity first, because the SDK and the loader are
     * built from its contexts. isInit is set only after all steps finish, so if a step throws, a
     * later "init" runs again.
     */
    public void init(String appId, String codeId) {
        if (isInit)
            return;
        mAppid = appId;
        mCodeid = codeId;

        TTAdSdk.init(mActivity.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(mAppid)
                        .appName("APP测试媒体")
                        .titleBarTheme(1)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程
                        .build());

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(mActivity.getBaseContext());
        Log.d(TAG, "java: Toutiao Ad Init, appId = " + appId + ", codeId = " + codeId);
        isInit = true;
    }

    /**
     * The check is on the ad reference rather than isAdLoaded, and only loadAd clears that
     * reference. With no ad held, it only logs and sends Unity nothing.
     */
    public void showAd() {
        if (mttRewardVideoAd != null) {
            // Posted to the activity's UI thread, so the ad is shown from it whatever thread
            // processMessage runs on.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mttRewardVideoAd.showRewardVideoAd(mActivity);
                }
            });
        } else {
            Log.d(TAG, "java: Please load toutiao ad first!");
        }
    }

    public static boolean isVideoAdLoaded() {
        return isAdLoaded;
    }

    /**
     * The previous ad and its loaded flag are dropped before the request, so showAd during a load
     * logs instead of replaying it. Requires init to have set mTTAdNative and mCodeid.
     */
    public void loadAd(int orientation) {
        mttRewardVideoAd = null;
        isAdLoaded = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("DemoUser")//用户id
                .setOrientation(orientation)//期望视频的播放方向
                .setMediaExtra("media_extra") //用户透传的信息
                .build();
        // The result comes back asynchronously. A load failure goes to Unity as OnLoadAdFailed
        // with content "[code] message"; for example, code 40001 with message "x" gives "[40001]
        // x".
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isAdLoaded = false;
                sendMsgToUnity("OnLoadAdFailed", "[" + code + "] " + message);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored and flagged before the success message goes out, so a showAd or
                // isVideoAdLoaded call made in response already sees it.
                mttRewardVideoAd = ad;
                isAdLoaded = true;
                sendMsgToUnity("OnLoadAdSuccess", "");
                // Each loaded ad gets its own listener, and every ending event clears isAdLoaded,
                // so Unity's query reports false once playback has ended or failed.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        sendMsgToUnity("OnShowVideoAd", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        sendMsgToUnity("OnClickVideoAd", "");
                    }

                    @Override
                    public void onAdClose() {
                        isAdLoaded = false;
                        sendMsgToUnity("OnCloseVideoAd", "");
                    }

                    /**
                     * 视频播放完成回调
                     */
                    @Override
                    public void onVideoComplete() {
                        isAdLoaded = false;
                        sendMsgToUnity("OnCompleteAd", "");
                    }

                    /**
                     * 激励校验回调
                     * @param rewardVerify 是否有效
                     * @param rewardAmount 奖励的数量
                     * @param rewardName 奖励的名称
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        isAdLoaded = false;
                        // Completion and reward verification both send OnCompleteAd. Completion
                        // carries empty content, and verification carries "rewardVerify = true" or
                        // "rewardVerify = false".
                        sendMsgToUnity("OnCompleteAd", "rewardVerify = " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {
                        isAdLoaded = false;
                        // A skip is reported as OnCloseVideoAd, the same name as a close, so the
                        // message name alone does not tell the two apart.
                        sendMsgToUnity("OnCloseVideoAd", "");
                    }

                    @Override
                    public void onVideoError() {
                        isAdLoaded = false;
                        // A playback error reuses the load-failure message name with fixed
                        // content, so Unity receives OnLoadAdFailed even after a successful load.
                        sendMsgToUnity("OnLoadAdFailed", "RewardAdInteractionListener->onVideoError()");
                    }
                });
                // Every download callback is empty, so download progress is never sent to Unity.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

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
