/*
 * Receives the WeChat SDK's callbacks for login and sharing and turns them into dispatcher
 * messages under CISWechatSDK.PROTOCOL. WeChat starts this activity with an intent. onCreate and
 * onNewIntent pass that intent to handleIntent, which calls back onResp or onReq on this object.
 * Both callbacks finish the activity, so it lives only for one delivery. It relies on
 * CISWechatSDK.appId having been set by CISWechatSDK.onCreate.
 */
package com.gallaria.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.wechat.CISWechatSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CISWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "CISWechatSDKEntryAct";

    /**
     * Built in onCreate from the shared static appId and reused by onNewIntent, so onCreate must
     * have run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "java: WXEntry Activity onCreate");

        Intent intent = getIntent();
        api = WXAPIFactory.createWXAPI(this, CISWechatSDK.appId, false);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "java: onNewIntent");
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before that delivery is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "java: onResp baseResp.getType = " + baseResp.getType() + ", result code = " + baseResp.errCode);
        // Responses of any other type send nothing but still reach the finish below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The code is read before the switch but forwarded only on ERR_OK; every failure
            // branch sends the error code and text as "[code] text" instead.
            String code = ((SendAuth.Resp) baseResp).code;
            Log.d(TAG, "java: onResp errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.d(TAG, "java: auth resp success");
                    sendOnAuthToUnity(true, code);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.d(TAG, "java: auth resp denied");
                    sendOnAuthToUnity(false, "[" + baseResp.errCode + "] " + baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(TAG, "java: auth resp cancel");
                    sendOnAuthToUnity(false, "[" + baseResp.errCode + "] " + baseResp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Log.d(TAG, "java: auth resp unsupport");
                    sendOnAuthToUnity(false, "[" + baseResp.errCode + "] " + baseResp.errStr);
                    break;
                // Any error code not listed above is reported as OnAuthFail in the same format.
                default:
                    Log.d(TAG, "java: auth resp failed other, [" + baseResp.errCode + "] " + baseResp.errStr);
                    sendOnAuthToUnity(false, "[" + baseResp.errCode + "] " + baseResp.errStr);
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // This is the transaction set in CISWechatSDK's share request, passed back so the
            // caller can match the result.
            String transaction = ((SendMessageToWX.Resp) baseResp).transaction;
            Log.d(TAG, "java: onResp errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
            // Only success and user cancel get their own message type; every other code becomes
            // OnShareFailed.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.d(TAG, "java: share msg success");
                    sendOnShareToUnity("OnShareSuccess", transaction);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(TAG, "java: share msg cancel");
                    sendOnShareToUnity("OnShareCancel", transaction);
                    break;
                default:
                    Log.d(TAG, "java: share msg failed");
                    sendOnShareToUnity("OnShareFailed", transaction);
                    break;
            }
        }
        // Finishing after every response, handled or not, keeps this relay from staying open on
        // the back stack.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        Log.d(TAG, "java: onReq, getType = " + type);
        switch (type) {
            default:
                finish();
                break;
        }

    }

    private void sendOnAuthToUnity(boolean isSuccess, String info) {
        // On success the info is the auth code, so it stays out of the log
        Log.d(TAG, "java: sendOnAuthToUnity(" + isSuccess + ", " + (isSuccess ? "<auth code>" : info) + ")");
        // The message type is OnAuthSuccess or OnAuthFail; info holds the auth code on success and
        // the bracketed error otherwise.
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(CISWechatSDK.PROTOCOL, isSuccess ? "OnAuthSuccess" : "OnAuthFail");
        msg.putProperty("info", info);
        CISApiDispatcher.SendMessage(msg);
    }

    /**
     * Forwards the share outcome as its own message type, with the transaction as the only
     * property.
     */
    private void sendOnShareToUnity(String shareType, String transaction) {
        Log.d(TAG, "java: sendOnShareToUnity(" + shareType + ", " + transaction + ")");
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(CISWechatSDK.PROTOCOL, shareType);
        msg.putProperty("transaction", transaction);
        CISApiDispatcher.SendMessage(msg);
    }
}
