package com.ralbenix.hnpuser;

import android.app.Activity;

import com.ralbenix.hnpuser.db.dao.UserDao;

import java.util.Stack;

/**
 * The stack of open screens, so the app can close them all on exit or logout.
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Called from onDestroy as well, so an activity that is already finishing is only removed.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    //退出应用
    public void AppExit() {
        finishAllActivity();
    }

    //注销登录: 清除本地用户并关闭所有页面
    public void LoginOff() {
        UserDao.getInstance().delete();
        finishAllActivity();
    }

    //被迫下线
    public void LoginOffline() {
        LoginOff();
    }
}
