// Stand-in for versionchecklib's AVersionService (com.allenliu, not served by any registry): a Service that fetches the
// check URL it is started with (the intent's data) and hands the answer to onResponses; showVersionDialog offers the
// download to the device.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OkHttpUtils.get().url(intent.getDataString()).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf();
            }

            @Override
            public void onResponse(String response, int id) {
                onResponses(AVersionService.this, response);
            }
        });
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, updateMsg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
