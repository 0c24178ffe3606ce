/*
 * Relays payment results from the WeChat Open SDK to the rest of the app as a local broadcast.
 * onCreate reads the app id stored under "WX_appId", builds the API object with it and passes the
 * launching intent to the SDK. The SDK then calls onResp, which broadcasts the result code in the
 * "wechat_pay_key" extra.
 */
package com.zenvafen.yunplatform.hbfc.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.config.AppSPManager;

/**
 * 微信客户端回调activity
 */
@SuppressLint("Registered")
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = AppSPManager.share(this, "WX_appId").getString("appId", null);
        // Without a stored app id the SDK object cannot be built, so -3 goes out on the same
        // action and extra as a real result, letting listeners stop waiting.
        if (appId == null) {
            Intent intent = new Intent();
            intent.putExtra("wechat_pay_key", -3);
            intent.setAction("com.zenvafen.yunplatform.hbfc.wechat.pay");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            return;
        }
        Log.i("ZF", "onCreate: " + appId);
        iwxapi = WXAPIFactory.createWXAPI(this, appId);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent keeps getIntent() matching the intent just handed to the SDK.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "errCode: " + resp.errCode + " ,errStr" + resp.errStr + ", getType:" + resp.getType());
        // Only pay responses are relayed, with errCode passed through unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.putExtra("wechat_pay_key", resp.errCode);
            intent.setAction("com.zenvafen.yunplatform.hbfc.wechat.pay");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Runs for every response type, so the activity closes once the SDK reports back.
        finish();
    }
}
