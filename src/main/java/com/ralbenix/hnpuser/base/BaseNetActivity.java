/*
 * Base activity for screens that load data over the network. onCreate registers the activity with
 * AppManager, sets the layout from getContentResourseId, binds views and calls the subclass's
 * init. It then wraps the page in a LoadSir status layer and registers a forced-logout receiver,
 * and onDestroy undoes the binding, the AppManager entry and the receiver. Because init runs
 * before statusView, loadService is still null inside init. The reload action of the status layer
 * calls the subclass's requestApiData. The class also offers navigation helpers that pass one
 * Serializable extra under "data", plus loading and confirm dialogs.
 */
package com.ralbenix.hnpuser.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.AppManager;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.SplashActivity;
import com.ralbenix.hnpuser.callback.EmptyCallback;
import com.ralbenix.hnpuser.callback.ErrorCallback;
import com.ralbenix.hnpuser.callback.LoadingCallback;
import com.ralbenix.hnpuser.contants.Contants;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.io.Serializable;

public abstract class BaseNetActivity extends AppCompatActivity {
    protected View rootView;
    protected Context context;
    public AppContext appContext;
    public Unbinder mUnbinder;
    protected LoadService loadService;

    //加载动画
    protected SweetAlertDialog dialog;

    //被迫下线广播监听
    private LoginOutListener loginOutListener;
    /**
     * These start as the defaults from Contants, and nothing in this class changes them.
     */
    protected String my_longitude = Contants.default_longitude;
    protected String my_latitude = Contants.default_latitude;
    /**
     * Status codes read by the convertor in statusView; any other value maps to the error page.
     */
    protected static final int SUCCESS_CODE = 0;
    protected static final int ERROR_CODE = 1;
    protected static final int NODATA_CODE = 2;

    protected static final int TYPE_RRESH = 0;
    protected static final int TYPE_MORE = 1;
    protected static final int TYPE_FILTER = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) getApplication();
        context = this;
        setContentView(getContentResourseId());
        mUnbinder = ButterKnife.bind(this);
        init();
        statusView();
        //注册一个登陆状态的广播
        loginOutListener = new LoginOutListener();
        // The action string must match the sender's exactly, and the sender must hold the app's
        // signature permission, so other apps cannot send it. This receiver is unregistered in
        // onDestroy.
        registerReceiver(loginOutListener,new IntentFilter(Contants.ACTION_LOGINOUT), "com.ralbenix.hnpuser.permission.LOGINOUT", null);

    }

    protected  abstract void init();


    /**
     * This is an inner class, so the confirm handler can start SplashActivity from this activity.
     * Each activity instance registers its own receiver, so one broadcast shows a dialog in every
     * live subclass activity.
     */
    class LoginOutListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // setCancelable(false) blocks both the back key and outside touches, so confirm is the
            // only way out. Confirm logs out through AppManager, opens SplashActivity and then
            // closes the dialog.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context).setContentText("你的账号在其它端登录,你被迫下线，确认则重新登录").showTitleView(false).setConfirmText("确认").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    AppManager.getAppManager().LoginOffline();
                    SplashActivity.start(BaseNetActivity.this);
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    protected void statusView() {
        // Registers the whole activity with LoadSir. The reload listener first shows the loading
        // page and then calls requestApiData, so the page stays on loading until that request's
        // result switches it.
        loadService = LoadSir.getDefault().register(this, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadService.showCallback(LoadingCallback.class);
                requestApiData();
            }
        }, new Convertor<Integer>() {
            @Override
            public Class<? extends Callback> map(Integer statusCode) {
                Class<? extends Callback> callback;
                switch (statusCode) {
                    case SUCCESS_CODE:
                        callback = SuccessCallback.class;
                        break;
                    case ERROR_CODE:
                        callback = ErrorCallback.class;
                        break;
                    case NODATA_CODE:
                        callback = EmptyCallback.class;
                        break;
                    // Example: code 5, or any other unknown code, shows the same error page as
                    // ERROR_CODE.
                    default:
                        callback = ErrorCallback.class;
                        break;
                }
                return callback;
            }
        });
    }

    protected abstract void requestApiData();

    protected abstract int getContentResourseId();

    /**
     * A bare null selects the Intent overload below, because Intent is the more specific parameter
     * type. With null, both overloads only start cls.
     */
    public void JumpToActivity(Class<?> cls, boolean anim) {
        JumpToActivity(cls, null, anim);
    }

    /**
     * A non-null data is cast to Serializable, so any other object throws ClassCastException here,
     * before the activity starts.
     */
    public void JumpToActivity(Class<?> cls, Object data, boolean anim) {
        Intent intent = new Intent(this, cls);
        if (data != null)
            intent.putExtra("data", (Serializable) data);
        startActivity(intent);
        if (anim) setOverridePendingTransition();
    }

    /**
     * Only the extras of source are copied onto the new intent.
     */
    public void JumpToActivity(Class<?> cls, Intent source, boolean anim) {
        Intent intent = new Intent(this, cls);
        if (source != null)
            intent.putExtras(source);
        startActivity(intent);
        if (anim) setOverridePendingTransition();
    }

    public void JumpToActivityForResult(Class<?> cls,
                                        int requestCode, boolean anim) {
        JumpToActivityForResult(cls, null, requestCode, anim);
    }

    /**
     * data follows the same Serializable rule as JumpToActivity. The optional fade is applied
     * right after startActivityForResult, so it affects this transition.
     */
    public void JumpToActivityForResult(Class<?> cls, Object data,
                                        int requestCode, boolean anim) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null)
            intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, requestCode);
        if (anim) setOverridePendingTransition();
    }

    /**
     * Uses the system fade-in for both the entering and the exiting activity. It only affects a
     * transition when called right after an activity is started or finished, which is where the
     * helpers call it.
     */
    public void setOverridePendingTransition() {
        int fadein = android.R.anim.fade_in;
        overridePendingTransition(fadein, fadein);
    }

    /**
     * 显示dialog, 默认是Loading加载动画,如果不需要动画,请调用 dismissLoadingDialog
     */
    public void showLoadingDialog() {
        showLoadingDialog("Loading");
    }

    /**
     * Each call builds a new progress dialog and replaces the field, so dismissLoadingDialog
     * closes only the most recent one.
     */
    public void showLoadingDialog(String content) {
        dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(content);
        dialog.show();

    }

    /**
     * 隐藏显示dialog
     */
    public void dismissLoadingDialog() {
        // The field is null until the first showLoadingDialog call.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示dialog
     */
    public void showSureDialog(String title, String okBtn, OnSurePress sureDo) {
        showSureDialog(this, title, okBtn, sureDo, null);
    }

    /**
     * The button click runs sureDo before dismissing, so sureDo must not be null. cancel, when
     * given, fires only when the dialog is cancelled by the back key or an outside touch, not when
     * the button is pressed.
     */
    @SuppressLint("InflateParams")
    public void showSureDialog(Context context, String title, String btn, final OnSurePress sureDo, DialogInterface.OnCancelListener cancel) {
        // This local dialog shadows the loading-dialog field, which stays untouched.
        final Dialog dialog = new Dialog(context, R.style.MySureDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_sure, null);
        dialog.setContentView(view);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        Button sureButton = view.findViewById(R.id.btn_show);
        sureButton.setText(btn);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sureDo.onClick(v);
                dialog.dismiss();
            }
        });
        if (cancel != null)
            dialog.setOnCancelListener(cancel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callback for the confirm button; it receives the clicked view.
     */
    public interface OnSurePress {
        void onClick(View v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife returns Unbinder.EMPTY when the activity has no bindings, and the unbind
        // call is skipped in that case.
        if (mUnbinder != Unbinder.EMPTY) mUnbinder.unbind();
        AppManager.getAppManager().finishActivity(this);
        unregisterReceiver(loginOutListener);
    }
}
