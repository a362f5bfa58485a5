/*
 * Receives WeChat payment results and reports them through the dispatcher under
 * CISWechatSDK.PROTOCOL as BuyItemSuccess, BuyItemFailed or BuyItemCancel. As in the login entry
 * activity, onCreate and onNewIntent hand the intent to handleIntent. The api is built from the
 * appId, which CISWechatSDK must already have set.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CISWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "CISWechatSDKPayEntryAct";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "java: CISWXPayEntryActivity on oncreate");
        api = WXAPIFactory.createWXAPI(this, CISWechatSDK.appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are reported; others are dropped, yet the activity still finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "java: onPayFinish, errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
            // 0 maps to success and -2 to cancel; -1 and every other code lead to the same
            // BuyItemFailed message.
            if (baseResp.errCode == 0) {
                // info is always empty here, so the client learns the outcome only from the
                // message type.
                sendOnPayToUnity("BuyItemSuccess", "");
            } else if (baseResp.errCode == -1) {
                sendOnPayToUnity("BuyItemFailed", "");
            } else if (baseResp.errCode == -2) {
                sendOnPayToUnity("BuyItemCancel", "");
            } else {
                sendOnPayToUnity("BuyItemFailed", "");
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    private void sendOnPayToUnity(String payType, String info) {
        Log.d(TAG, "java: sendOnPayToUnity(" + payType + ", " + info + ")");
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(CISWechatSDK.PROTOCOL, payType);
        msg.putProperty("info", info);
        CISApiDispatcher.SendMessage(msg);
    }
}
