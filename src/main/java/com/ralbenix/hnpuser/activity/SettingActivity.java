/*
 * Sends each settings row tap to its action: logging out after a confirmation dialog, changing the
 * bound phone, clearing cached data, checking for a newer app version, or opening the agreement
 * and introduction screens. The version check fetches the server's latest version and compares it
 * with the installed version name. When the server's is newer, a dialog's confirm button starts
 * VersionUpService with the download url and version code. Two paths react to login state: a 405
 * reply from the version check and a missing stored user both send the user to the login screen.
 */
package com.ralbenix.hnpuser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralbenix.hnpuser.AppManager;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.VersionResponBean;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.service.VersionUpService;
import com.ralbenix.hnpuser.utils.AppClearUtils;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.SystemUtil;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;


    @Override
    protected int getContentResourseId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("设置");

    }

    @OnClick({R.id.ll_change, R.id.ll_clear, R.id.ll_edition, R.id.ll_agree, R.id.ll_introduce, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                loginOff();
                break;
            case R.id.ll_change:
                changePhone();
                break;
            case R.id.ll_clear:
                clear();
                break;
            case R.id.ll_edition://检测新版本
                checkAppVersion();
                break;
            case R.id.ll_agree:
                JumpToActivity(UserAgreeActivity.class, true);
                break;
            case R.id.ll_introduce:
                JumpToActivity(IntroduceAppActivity.class, true);
                break;
        }
    }




    /**
     * Asks for the latest version for the android platform and the user app type, passed as query
     * parameters.
     */
    private void checkAppVersion() {

        OkHttpUtils.get().url("https://apidev.shop.example/index.php/api/system/version")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addParams("platform","android")
                .addParams("type","user")
                .build()
                .execute(new Callback<VersionResponBean>() {

                    @Override
                    public VersionResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, VersionResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(VersionResponBean response, int id) {
                        // Code 200 compares versions. 405 means not logged in, so the stored user
                        // is deleted before login opens. Any other code shows the server message.
                        int code = response.getCode();
                        if(code==200){
                            final VersionResponBean.DataBean bean = response.getData();
                            try {
                                String netVersion = response.getData().getV_code();
                                String currentVersionName = SystemUtil.getVersionName(context);
                                //android升级规则:VersionName越高版本越高.
                                if (StringUtils.isNetVersionHigher(currentVersionName,netVersion)) {
                                    showVerionUpgradeDialog(bean);
                                } else {
                                    ToastUtils.showSafeToast(context, "已是最新版本!");
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else if (code == 405) { //未登陆,需要及时清空本地登陆信息并且跳转到登陆界面
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }

                    }
                });
    }




    private void showVerionUpgradeDialog(final VersionResponBean.DataBean   versionBean) {
        // The description goes into a custom content view because the dialog's title view is
        // hidden.
        View versionUpView = LayoutInflater.from(this).inflate(R.layout.dialog_versionup, null);
        TextView versionContentTv = versionUpView.findViewById(R.id.version_content);
        versionContentTv.setText(versionBean.getV_desc());
        new SweetAlertDialog(context).setCustomContentView(versionUpView).showTitleView(false)
                .showCancelButton(true)
                .setConfirmText("立即升级")
                .setCancelText("下次")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The service gets the download url and the version code as extras named
                        // "url" and "code", and the dialog is dismissed only after the service is
                        // started.
                        Intent intent = new Intent(context, VersionUpService.class);
                        intent.putExtra("url", versionBean.getV_url());
                        intent.putExtra("code", versionBean.getV_code());
                        startService(intent);
                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }


    //注销登录
    private void loginOff() {

        // Confirming clears the login through AppManager and restarts the app flow from the splash
        // screen.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("退出登录？")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppManager.getAppManager().LoginOff();
                        SplashActivity.start(context);
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }


    private void clear() {
        // postDelayed holds the loading dialog for 3000 ms before the cleanup runs on the main
        // thread. The dialog is dismissed and the toast shown only after cleanApplicationData
        // returns.
        showLoadingDialog("正在清除");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                AppClearUtils.getAppClearSize(SettingActivity.this);
                AppClearUtils.cleanApplicationData(SettingActivity.this);
                AppClearUtils.getAppClearSize(SettingActivity.this);
                dismissLoadingDialog();
                ToastUtils.showSafeToast(SettingActivity.this, "缓存已清除");
            }

        }, 3000);
    }


    //换绑手机
    private void changePhone() {
        // No stored user means not logged in, so login opens. A bind flag of "0" means no phone is
        // bound, so a toast shows and this screen closes. Any other value, including null, opens
        // the change-phone screen.
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {
            JumpToActivity(LoginActivity.class, true);
        } else {
            String memberMobileBind = user.getMemberMobileBind();
            if ("0".equals(memberMobileBind)) {
                ToastUtils.showSafeToast(context, "您还未绑定手机,无法换绑");
                finish();
            } else {
                JumpToActivity(ChangePhoneActivity.class, true);
            }
        }

    }


}
