/*
 * Version-check service built on AVersionService that receives the server's version reply as a
 * JSON string. It parses the reply and shows an update dialog only when the reply succeeds and
 * names a version higher than the installed one. Binding is not supported.
 */
package com.ralbenix.hnpuser.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.allenliu.versionchecklib.core.AVersionService;
import com.google.gson.Gson;
import com.ralbenix.hnpuser.bean.VersionResponBean;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.SystemUtil;

public class VersionUpService2 extends AVersionService {

    public VersionUpService2() {
    }


    /**
     * Binding to this service always throws, so it cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onResponses(AVersionService service, String response) {
        // Logs the raw reply at error level before parsing it.
        Log.e("VersionUpService2",response);

          // Shows the dialog only when the answer names a version above the installed one, with
          // the answer's download link and text.
          VersionResponBean bean = new Gson().fromJson(response, VersionResponBean.class);
          try {
              if (bean.getCode() == 200 && StringUtils.isNetVersionHigher(SystemUtil.getVersionName(this), bean.getData().getV_code()))
                  showVersionDialog(bean.getData().getV_url(),"检测到新版本",bean.getData().getV_desc());
          } catch (PackageManager.NameNotFoundException e) {
              // If the version check fails this way, only the stack trace is printed and no dialog
              // appears.
              e.printStackTrace();
          }
    }
}
