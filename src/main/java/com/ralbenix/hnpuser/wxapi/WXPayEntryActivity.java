/*
 * Receives the pay SDK's callback intent; on success starts the success screen with the saved
 * order id, otherwise shows a toast, and closes in both cases.
 */
package com.ralbenix.hnpuser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbenix.hnpuser.activity.PaySuccessActivity;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the pay result here (the SDK looks up this class by name). The order id was
 * saved under "data" by the screen that sent the pay request.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the SDK's extras and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this activity instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            // Reads the id the paying screen stored; null if nothing was stored under that key.
            intent.putExtra("data", PreferencesUtils.getString(this, "data"));
            startActivity(intent);
        } else {
            ToastUtils.showSafeToast(this, "支付失败,请重试");
        }
        // Finishing in every branch means this screen never stays on top after the result is
        // handled.
        finish();
    }
}
