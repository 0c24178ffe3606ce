package com.zenvafen.app.activity.pay;

import android.content.Intent;
import android.os.Bundle;

import com.zenvafen.app.activity.base.BaseActivity;

/**
 * Stands in for the Alipay payment SDK, which no registry serves (JsV6.aliPay, extra "payInfo" =
 * Bundle{"payInfo": order string}). A billing stand-in: it answers unpaid.
 */
public class AliPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", "支付未完成"));
        finish();
    }
}
