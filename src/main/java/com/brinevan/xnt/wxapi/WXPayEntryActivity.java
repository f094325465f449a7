/*
 * handleIntent hands the delivered intent to onReq or onResp on this handler. Requests are
 * ignored, and responses are passed on as an app-wide broadcast. The activity finishes right after
 * handling, so it shows no screen of its own.
 */
package com.brinevan.xnt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinevan.xnt.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信 SDK 把支付结果交给这里，转成缴费页监听的 REFRESH_PAY_STATUS 广播（带 errCode）后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the string resource R.string.WX_APPID.
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APPID)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The errCode is passed through as an int extra, without interpretation.
        sendBroadcast(new Intent("REFRESH_PAY_STATUS").putExtra("errCode", resp.errCode));
    }
}
