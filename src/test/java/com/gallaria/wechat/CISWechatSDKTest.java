/*
 * Tests the WeChat bridge with no WeChat app present. Unity commands go in through
 * CISApiDispatcher, and every request the SDK sends is noted on its way to the real IWXAPI.
 * WeChat's replies are played by starting the app's callback activities and calling onResp on
 * them. Before each test the static wxApi field is wrapped in a dynamic proxy that records sendReq
 * arguments and forwards every call unchanged, so the SDK's behaviour stays real. Each test checks
 * the request's fields and the exact messages that reach Unity through UnityLog.
 */
package com.gallaria.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallaria.UnityLog;
import com.gallaria.cisframework.CISApiDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** No WeChat app is here: requests end in the real SDK, and WeChat's answers are played by calling onResp. */
@RunWith(RobolectricTestRunner.class)
public class CISWechatSDKTest {
    private static final String UNITY = "CISApiDispatcher.OnJavaMessage({\"protocol\":\"com.gallaria.wechat\",";
    /**
     * Requests in the order sendReq received them; JUnit makes a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /** Notes each request on its way to the real SDK. */
    @Before
    public void watchRequests() throws Exception {
        Field field = CISWechatSDK.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        // The current object is captured before the field is replaced, so the proxy forwards to it
        // rather than to itself.
        IWXAPI real = (IWXAPI) field.get(null);
        field.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            // Every method, not only sendReq, is forwarded with its return value, so other IWXAPI
            // calls still answer from the real SDK.
            return method.invoke(real, args);
        }));
    }

    private static void send(String command, String data) {
        // data is pasted in as raw JSON text, so callers pass an object literal such as {}.
        CISApiDispatcher.ReceiveMessage("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"" + command + "\",\"data\":" + data + "}");
    }

    /** WeChat starts the alias in the app's package; the manifest points it at our activity. */
    private static IWXAPIEventHandler startFromWeChat(String alias) throws Exception {
        Intent intent = new Intent().setClassName("com.zaldetec.leon", "com.zaldetec.leon.wxapi." + alias);
        // resolveActivity finds the alias declared in the manifest, and targetActivity names the
        // real class to build.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
        // setup runs the activity through create, start and resume; it is then returned as the
        // handler whose onResp plays WeChat's reply.
        return (IWXAPIEventHandler) Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Sets the error code and text on a reply and returns it, so replies can be built inline.
     */
    private static BaseResp answer(BaseResp resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    @Test
    public void registersWithTheAppIdOfTheSettings() {
        // Already set from the settings by the time the app has started.
        assertEquals("wx0000000000000000", CISWechatSDK.appId);
    }

    @Test
    public void loginAnswersReachUnity() throws Exception {
        send("sendAuthRequest", "{}");
        // A login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        IWXAPIEventHandler entry = startFromWeChat("WXEntryActivity");
        // Success passes the code through as info; a failure's info reads [errCode] errStr, as in
        // [-4] denied.
        SendAuth.Resp ok = (SendAuth.Resp) answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK, null);
        ok.code = "c0de";
        entry.onResp(ok);
        entry.onResp(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED, "denied"));
        entry.onResp(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED, "failed"));
        assertEquals(Arrays.asList(
                UNITY + "\"command\":\"OnAuthSuccess\",\"data\":{\"info\":\"c0de\"}})",
                UNITY + "\"command\":\"OnAuthFail\",\"data\":{\"info\":\"[-4] denied\"}})",
                UNITY + "\"command\":\"OnAuthFail\",\"data\":{\"info\":\"[-3] failed\"}})"), UnityLog.sent());
    }

    @Test
    public void payAnswersReachUnity() throws Exception {
        send("sendPayRequest", "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\"}");
        PayReq req = (PayReq) sent.get(0);
        // appId comes from the settings, the five fields from Unity's data, and packageValue is
        // Sign=WXPay.
        assertEquals(Arrays.asList("wx0000000000000000", "p1", "wx1", "n1", "1700000000", "s1", "Sign=WXPay"),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue));

        IWXAPIEventHandler entry = startFromWeChat("WXPayEntryActivity");
        // By the expected list, 0 gives BuyItemSuccess, -2 BuyItemCancel, and both -1 and -5
        // BuyItemFailed, all with empty info.
        for (int errCode : new int[]{0, -1, -2, -5}) {
            entry.onResp(answer(new PayResp(), errCode, null));
        }
        assertEquals(Arrays.asList(
                UNITY + "\"command\":\"BuyItemSuccess\",\"data\":{\"info\":\"\"}})",
                UNITY + "\"command\":\"BuyItemFailed\",\"data\":{\"info\":\"\"}})",
                UNITY + "\"command\":\"BuyItemCancel\",\"data\":{\"info\":\"\"}})",
                UNITY + "\"command\":\"BuyItemFailed\",\"data\":{\"info\":\"\"}})"), UnityLog.sent());
    }

    @Test
    public void shareTextAnswersCarryTheTransaction() throws Exception {
        send("sendShareMessageRequest", "{\"transaction\":\"t1\",\"message\":\"Hello\",\"isSession\":false}");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("Hello", ((WXTextObject) req.message.mediaObject).text);
        // isSession false targets the timeline; the image test shows true targets the session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        IWXAPIEventHandler entry = startFromWeChat("WXEntryActivity");
        // The transaction is echoed back to Unity: 0 maps to success, -2 to cancel, -3 to failed.
        for (int errCode : new int[]{0, -2, -3}) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) answer(new SendMessageToWX.Resp(), errCode, null);
            resp.transaction = "t1";
            entry.onResp(resp);
        }
        assertEquals(Arrays.asList(
                UNITY + "\"command\":\"OnShareSuccess\",\"data\":{\"transaction\":\"t1\"}})",
                UNITY + "\"command\":\"OnShareCancel\",\"data\":{\"transaction\":\"t1\"}})",
                UNITY + "\"command\":\"OnShareFailed\",\"data\":{\"transaction\":\"t1\"}})"), UnityLog.sent());
    }

    @Test
    public void shareImageSendsAThumbnailThatFits128() throws Exception {
        File png = File.createTempFile("share", ".png");
        // 300 by 150 must give a 128 by 64 thumbnail: the longer side becomes 128 and the other
        // keeps the ratio, 150 × 128 / 300 = 64.
        ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", png);
        send("sendShareImageRequest", "{\"transaction\":\"t2\",\"imagePath\":\"" + png.getPath() + "\",\"isSession\":true}");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(Arrays.asList(128, 64), Arrays.asList(thumb.getWidth(), thumb.getHeight()));

        // An extreme ratio: 4 × 128 / 1000 is 0.512, yet the thumbnail comes out 1 pixel high, not
        // 0.
        ImageIO.write(new BufferedImage(1000, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        send("sendShareImageRequest", "{\"transaction\":\"t3\",\"imagePath\":\"" + png.getPath() + "\",\"isSession\":true}");
        req = (SendMessageToWX.Req) sent.get(1);
        thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(Arrays.asList(128, 1), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
    }

    @Test
    public void answeringCallsSayWeChatIsMissing() {
        // Without the app, isWXAppInstalled answers isInstalled false and JumpToWeChat answers
        // success false; the answer's command name differs from the request's in the first case.
        assertEquals("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"IsWeChatInstalled\",\"data\":{\"isInstalled\":false}}",
                CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"isWXAppInstalled\"}"));
        assertEquals("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"JumpToWeChat\",\"data\":{\"success\":false}}",
                CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"com.gallaria.wechat\",\"command\":\"JumpToWeChat\"}"));
    }
}
