package com.ralbenix.hnpuser;

import android.app.Application;
import android.content.Context;

import com.ralbenix.hnpuser.callback.EmptyCallback;
import com.ralbenix.hnpuser.callback.ErrorCallback;
import com.ralbenix.hnpuser.callback.LoadingCallback;
import com.ralbenix.hnpuser.callback.LottieEmptyCallback;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.kingja.loadsir.core.LoadSir;
import com.umeng.socialize.UMShareAPI;

/**
 * The application: keeps the context for the whole app and sets up the status pages, sharing and
 * the user database.
 */
public class AppContext extends Application {

    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // Status pages of every screen that registers with LoadSir; loading is shown first.
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new LottieEmptyCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
        UMShareAPI.get(this);
        UserDao.init(this);
    }
}
