// Stand-in for the Umeng share SDK's UMShareAPI (a service not rebuilt here): no platform is reachable, so sign-in
// reports through the listener that the platform's app is not there.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI API = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        return API;
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("没有安装应用 " + platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
