/*
 * Receives the WeChat payment result, turns it into a purchase message for the Unity object
 * "WeChatSDKMgr", then closes itself. Both onCreate and onNewIntent hand the incoming intent to
 * the IWXAPI instance, which calls back onReq or onResp on this handler.
 */
package com.zaldetec.leon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallaria.wechat.CISWechatSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Log.d("CISWechat","wxpayentry activity on oncreate");

        api = WXAPIFactory.createWXAPI(this, CISWechatSDK.appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first launched the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than payments send nothing to Unity but still finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d("CISWechat","onPayFinish,errCode=" + resp.errCode + "," + resp.errStr);
            if(resp.errCode == 0) {
                UnityPlayer.UnitySendMessage("WeChatSDKMgr","BuyItemSuccess","");
            } else if(resp.errCode == -1) {
                UnityPlayer.UnitySendMessage("WeChatSDKMgr","BuyItemFailed","");
            } else if(resp.errCode == -2) {
                UnityPlayer.UnitySendMessage("WeChatSDKMgr","BuyItemCancel","");
            } else {
                UnityPlayer.UnitySendMessage("WeChatSDKMgr","BuyItemFailed","");
            }
        }
        finish();
    }
}
