/*
 * Starts a WeChat payment for the order in the "payInfo" bundle and waits for the outcome. The app
 * id is saved to the "WX_appId" preferences, a local receiver is registered for ACTION_WECHAT_PAY,
 * and a PayReq built from the bundle is sent through the WeChat API. The screen ends through
 * finishWith: at once when WeChat is missing or refuses the request, otherwise when the broadcast
 * arrives.
 */
package com.zenvafen.app.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.config.AppSPManager;

/**
 * Pays a page's order through WeChat (JsV6.wechatPay): extra "payInfo" = Bundle{appid, partnerid,
 * prepayid, packageStr, noncestr, timestamp, sign}. The app id is stored where WXPayEntryActivity
 * reads it, and the result WXPayEntryActivity broadcasts ends this screen: RESULT_OK when paid,
 * otherwise RESULT_CANCELED with a "msg".
 */
public class WeChatPayActivity extends BaseActivity {
    /**
     * Action of the local broadcast that carries the payment code; the sender must use this same
     * string.
     */
    public static final String ACTION_WECHAT_PAY = "com.zenvafen.yunplatform.hbfc.wechat.pay";

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code reads as -1. For example, 0 ends with RESULT_OK and "支付成功", -2 with
            // "用户取消", and -1 with "支付失败（-1)".
            int code = intent.getIntExtra("wechat_pay_key", -1);
            finishWith(code == 0, code == 0 ? "支付成功" : code == -2 ? "用户取消" : "支付失败（" + code + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "payInfo" extra must be present; its absence would throw on the next line.
        Bundle payInfo = getIntent().getBundleExtra("payInfo");
        String appId = payInfo.getString("appid");
        // commit writes synchronously, so the app id is stored before WeChat is called.
        AppSPManager.share(this, "WX_appId").edit().putString("appId", appId).commit();
        // Registered before any early exit, so onDestroy always has a registration to remove.
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, new IntentFilter(ACTION_WECHAT_PAY));
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        if (!api.isWXAppInstalled()) {
            finishWith(false, "您需要安装微信客户端");
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = payInfo.getString("partnerid");
        req.prepayId = payInfo.getString("prepayid");
        req.packageValue = payInfo.getString("packageStr");
        req.nonceStr = payInfo.getString("noncestr");
        req.timeStamp = payInfo.getString("timestamp");
        req.sign = payInfo.getString("sign");
        if (!api.sendReq(req)) {
            finishWith(false, "支付信息有误");
        }
    }

    private void finishWith(boolean paid, String msg) {
        Intent result = new Intent().putExtra("msg", msg);
        if (paid) {
            result.putExtra("data", msg);
        }
        setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        super.onDestroy();
    }
}
