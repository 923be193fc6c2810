package com.ralbenix.hnpuser.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.allenliu.versionchecklib.core.AVersionService;

public class VersionUpService2 extends AVersionService {

    public VersionUpService2() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onResponses(AVersionService service, String response) {
        Log.e("VersionUpService2",response);

          // Shows the dialog on every response, whatever it holds, with a fixed download link and
          // text.
          showVersionDialog("https://cdn.app.example/%E9%BB%84"+
                  "%E7%89%9B%E5%95%86%E6%88%B7%E7%89%88.apk","检测到新版本","修复已知bug");
    }
}
