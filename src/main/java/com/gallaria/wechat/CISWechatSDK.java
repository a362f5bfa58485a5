/*
 * Bridges string-typed commands from the dispatcher to the WeChat open SDK: login, payment, text
 * and image sharing, plus two synchronous queries about the WeChat app. onCreate registers this
 * object under PROTOCOL and then builds the static wxApi and appId from config. Every send method,
 * and the entry activities in the wxapi package, depend on that having run first. Requests are
 * fire-and-forget here: their results arrive later in the entry activities, which post messages
 * back under the same PROTOCOL. mActivity comes from the lifecycle callbacks and is used only to
 * launch WeChat.
 */
package com.gallaria.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.ICIScustomSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CISWechatSDK implements ICIScustomSDK, CISApiDispatcher.CISApiProtocol {
    public static final String PROTOCOL = "com.gallaria.wechat";
    public static final String TAG = CISWechatSDK.class.getName();
    /**
     * Static so the entry activities can build their own IWXAPI with the same id; null until
     * regToWx runs.
     */
    public static String appId;
    private static IWXAPI wxApi;
    /**
     * Last activity reported by onActivityCreated; it is never cleared on destroy, so it can refer
     * to a finished activity.
     */
    private Activity mActivity;

    /**
     * One-way commands: each case starts an SDK request and returns, and an unknown type is
     * ignored without error.
     */
    @Override
    public void processMessage(String type, CISApiDispatcher.CISApiMessage message) {
        switch (type) {
            case "sendAuthRequest":
                sendAuthRequest();
                break;
            case "sendPayRequest":
                sendPayRequest(message);
                break;
            case "sendShareMessageRequest":
                sendShareMessageRequest(message);
                break;
            case "sendShareImageRequest":
                sendShareImageRequest(message);
                break;
        }
    }

    /**
     * Calls that need an answer return a reply built here, or null when the type is neither of the
     * two handled cases.
     */
    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String type, CISApiDispatcher.CISApiMessage message) {
        CISApiDispatcher.CISApiMessage reply = null;
        switch (type) {
            case "isWXAppInstalled": {
                boolean isInstalled = isWXAppInstalled();
                reply = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "IsWeChatInstalled");
                reply.putProperty("isInstalled", isInstalled);
                break;
            }
            case "JumpToWeChat": {
                boolean isInstalled = isWXAppInstalled();
                boolean ret = false;
                if (isInstalled) {
                    ret = jumpToWeChatApp();
                }
                reply = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "JumpToWeChat");
                // Reports success only when WeChat is installed and the launch intent was started
                // without throwing.
                reply.putProperty("success", isInstalled && ret);
                break;
            }
        }
        return reply;
    }

    private void sendAuthRequest() {
        Log.d(TAG, "java: Send login auth request");

        final SendAuth.Req req = new SendAuth.Req();
        // The outcome of this request comes back as a SendAuth response in CISWXEntryActivity, not
        // here.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    /**
     * All five fields are cast to String from message.Data, so the caller must supply them as
     * strings; the result arrives in CISWXPayEntryActivity.
     */
    private void sendPayRequest(CISApiDispatcher.CISApiMessage message) {
        final String partnerId = (String) message.Data.get("partnerId");
        final String prepayId = (String) message.Data.get("prepayId");
        final String nonceStr = (String) message.Data.get("nonceStr");
        final String timeStamp = (String) message.Data.get("timeStamp");
        final String sign = (String) message.Data.get("sign");
        Log.d(TAG, "java: sendPayRequest -> " + partnerId + ", " + prepayId + ", " + nonceStr + ", " + timeStamp + ", " + sign);

        final PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        wxApi.sendReq(req);
    }

    private void sendShareMessageRequest(CISApiDispatcher.CISApiMessage message) {
        final String transaction = (String) message.Data.get("transaction");
        final String textContent = (String) message.Data.get("message");
        // Unboxed from message.Data, so isSession must be present as a Boolean; true picks the
        // chat scene and false the timeline.
        boolean isSession = (boolean) message.Data.get("isSession");
        Log.d(TAG, "java: send share text request");

        WXTextObject textObject = new WXTextObject();
        textObject.text = textContent;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = textContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The caller's transaction id comes back in the share response, and CISWXEntryActivity
        // forwards it so the caller can match results to requests.
        req.transaction = transaction;
        req.message = mediaMessage;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private void sendShareImageRequest(CISApiDispatcher.CISApiMessage message) {
        final String transaction = (String) message.Data.get("transaction");
        final String imagePath = (String) message.Data.get("imagePath");
        boolean isSession = (boolean) message.Data.get("isSession");
        Log.d(TAG, "java: send share image request");

        // A missing or undecodable file yields null; the request is then dropped with only a
        // warning, so no share callback follows.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Log.w(TAG, "java: cannot decode image " + imagePath);
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;

        // Fits the thumbnail in a 128x128 box and keeps the aspect ratio: the longer side becomes
        // 128 and the shorter is scaled with integer division. For example, 1000x500 gives 128x64,
        // and 300x200 gives 128x85 (25600/300 truncated). The floor of 1 keeps a very thin image
        // from producing a zero dimension.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetWidth = 128;
        int targetHeight = 128;
        if (width > height) {
            targetHeight = Math.max(1, Math.round(targetHeight * height / width));
        } else if (width < height) {
            targetWidth = Math.max(1, Math.round(targetWidth * width / height));
        } else if (width == height) {
            targetHeight = targetWidth;
        }
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        mediaMessage.setThumbImage(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = mediaMessage;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private boolean isWXAppInstalled() {
        // wxApi stays null until regToWx has run, and in that case WeChat is reported as not
        // installed.
        if (wxApi == null) {
            return false;
        }
        return wxApi.isWXAppInstalled();
    }

    /**
     * Starts WeChat's launcher activity directly from mActivity, with FLAG_ACTIVITY_NEW_TASK so it
     * opens in its own task. Any exception, including one from a null mActivity before any
     * activity was created, is logged and turns into false.
     */
    private boolean jumpToWeChatApp() {
        boolean ret = false;
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mActivity.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Log.w(TAG, "无法跳转到微信，请检查您是否安装了微信！");
        }
        return ret;
    }

    private void regToWx(final Application app) {
        // AppID comes from the framework config keyed by this class's name. It goes into the
        // static field before the API is created, so the entry activities can reuse it.
        appId = CISApplication.GetConfigData(CISWechatSDK.class.getName(), "AppID");
        wxApi = WXAPIFactory.createWXAPI(app, appId, true);
        wxApi.registerApp(appId);
        Log.d(TAG, "java: Reg to WeChat, appId = " + appId);
    }

    @Override
    public void onCreate(final Application app) {
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
        regToWx(app);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
