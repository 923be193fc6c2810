package com.ralbenix.hnpuser.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.AppManager;
import com.ralbenix.hnpuser.activity.SplashActivity;

import java.io.Serializable;

/**
 * Base for screens without a LoadSir status page. Like BaseNetActivity it registers with
 * AppManager, binds ButterKnife views and listens for forced-logout broadcasts.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    public AppContext appContext;
    public Unbinder mUnbinder;

    //加载动画
    protected SweetAlertDialog dialog;

    //被迫下线广播监听
    private LoginOutListener loginOutListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) getApplication();
        context = this;
        setContentView(getContentResourseId());
        mUnbinder = ButterKnife.bind(this);
        init();
        loginOutListener = new LoginOutListener();
        registerReceiver(loginOutListener, new IntentFilter("com.bsw.hnpuser.ACTION_LOGINOUT"));
    }

    protected abstract void init();

    protected abstract int getContentResourseId();

    /**
     * Shows the forced-logout dialog; confirming logs out and restarts at SplashActivity.
     */
    class LoginOutListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context).setContentText("你的账号在其它端登录,你被迫下线，确认则重新登录").showTitleView(false).setConfirmText("确认").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    AppManager.getAppManager().LoginOffline();
                    SplashActivity.start(BaseActivity.this);
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    public void JumpToActivity(Class<?> cls, boolean anim) {
        JumpToActivity(cls, null, anim);
    }

    /**
     * A non-null data must be Serializable; it is passed under the key "data".
     */
    public void JumpToActivity(Class<?> cls, Object data, boolean anim) {
        Intent intent = new Intent(this, cls);
        if (data != null)
            intent.putExtra("data", (Serializable) data);
        startActivity(intent);
        if (anim) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
    }

    public void showLoadingDialog() {
        showLoadingDialog("Loading");
    }

    public void showLoadingDialog(String content) {
        dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(content);
        dialog.show();
    }

    public void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != Unbinder.EMPTY) mUnbinder.unbind();
        AppManager.getAppManager().finishActivity(this);
        unregisterReceiver(loginOutListener);
    }
}
