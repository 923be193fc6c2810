/*
 * Started with a "url" extra, the service downloads that file with OkHttpUtils into
 * AppConfig.DEFAULT_SAVE_PATH, naming it after the URL's last path segment, and then opens it with
 * the package installer. The stream copy runs in parseNetworkResponse; onResponse or onError then
 * stops the service. START_NOT_STICKY means a download that is killed is not restarted.
 */
package com.ralbenix.hnpuser.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ralbenix.hnpuser.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads the new version named by the "url" extra into AppConfig.DEFAULT_SAVE_PATH and hands
 * the file to the package installer.
 */
public class VersionUpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        // The name is everything after the last '/': "a/b/v2.apk" gives "v2.apk", and a URL ending
        // in '/' gives an empty name.
        final File file = new File(AppConfig.DEFAULT_SAVE_PATH, url.substring(url.lastIndexOf('/') + 1));
        OkHttpUtils.get().url(url).build().execute(new Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                // Creates any missing folders. The result is not checked, so a failure shows up
                // when the output stream opens.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1. Try-with-resources closes both
                    // streams even when an error occurs.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                return file;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf();
            }

            @Override
            public void onResponse(File response, int id) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
