/*
 * Logs the user in either with phone and password or through WeChat authorization via the UMeng
 * social SDK. Both paths post form parameters to the same login URL and parse the JSON reply into
 * LoginResponBean with Gson. On code 200 they replace the stored User through UserDao, post an
 * EventBusHavaLogin with Contants.HAVE_LOGIN, and finish. The WeChat path first checks
 * member_mobile_bind and may send the user to BangdingPhoneActivity instead. The lifecycle
 * overrides at the end forward results, saved state and release to UMShareAPI, which the WeChat
 * path needs to receive its callbacks.
 */
package com.ralbenix.hnpuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusHavaLogin;
import com.ralbenix.hnpuser.bean.responbean.LoginResponBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.OtherAppCheckUtils;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_phone)
    EditText mLoginPhone;
    @BindView(R.id.login_pwd)
    EditText mLoginPwd;
    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.forgetpwd)
    Button mForgetpwd;
    @BindView(R.id.fast_reg)
    TextView mFastReg;
    private UMShareAPI mShareAPI;
    /**
     * Order matters: loginDetal pairs each id with hintStr at the same index, so 0 is the phone
     * field and 1 is the password field.
     */
    private int[] inputIds = new int[]{R.id.login_phone, R.id.login_pwd};

    @Override
    protected void init() {

    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_login;
    }


    /**
     * ButterKnife routes clicks on these five views here; iv_back and weixinlogin have no bound
     * field but still dispatch through this switch.
     */
    @OnClick({R.id.iv_back, R.id.login, R.id.forgetpwd, R.id.fast_reg, R.id.weixinlogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回

                finish();

                break;
            case R.id.login://登录

                loginDetal();

                break;
            case R.id.forgetpwd://忘记密码

                JumpToActivity(ForgetPwdActivity.class, true);
                break;
            case R.id.fast_reg://快速注册

                JumpToActivity(RegisterActivity.class, true);

                break;
            case R.id.weixinlogin://微信登陆

                weiXinLogin();

                break;
            default:
                break;
        }
    }

    private void weiXinLogin() {
        // WeChat authorization is only started when the WeChat app is installed; otherwise the
        // user is told to pick another login method and nothing else happens.
        if (!OtherAppCheckUtils.isWeixinAvilible(context)) {
            ToastUtils.showSafeToast(context, "未安装微信,请选择其他登录方式");
        } else {
            // Asks UMeng for the WeChat user's profile; the outcome arrives asynchronously in
            // umAuthListener, which relies on onActivityResult forwarding the result to
            // UMShareAPI.
            UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
    }


    /**
     * Receives the WeChat authorization outcome; only onComplete goes on to contact the server,
     * while onError and onCancel just show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtils.showSafeToast(context, "微信开始授权");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> data) {
            // Values come from UMeng's result map by key; a key the map lacks yields null, and
            // that null is passed on unchanged into the request parameters.
            String unionid = data.get("unionid");
            String openid = data.get("openid");//账号信息
            String profile_image_url = data.get("profile_image_url");//头像
            String screen_name = data.get("name");//用户名
            String gender = data.get("gender");//性别
            PreferencesUtils.putString(context, "unioid", unionid);

            // Renames the WeChat profile fields to the server's parameter names: profile_image_url
            // becomes headimgurl, name becomes nickname and gender becomes sex.
            Map<String, String> params = new HashMap<>();
            params.put("unionid", unionid);
            params.put("openid", openid);
            params.put("headimgurl", profile_image_url);

            params.put("nickname", screen_name);

            params.put("sex", gender);

            // Same URL and headers as the password login in loginDetal; only the form parameters
            // differ.
            OkHttpUtils.post()
                    .url("https://api.shop.example/index.php/api/user/auth/login")
                    .params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.shop.v1+json")
                    .build()
                    .execute(new Callback<LoginResponBean>() {
                        @Override
                        public LoginResponBean parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is read once as a string and mapped by Gson; the resulting
                            // bean is what onResponse receives.
                            String responseString = response.body().string();
                            return new Gson().fromJson(responseString, LoginResponBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or parse failures only surface the exception message; no
                            // user data is saved.
                            ToastUtils.showSafeToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(LoginResponBean response, int id) {
                            // Only code 200 is treated as success; any other code shows the
                            // server's msg and leaves the screen open.
                            if (response.getCode() == 200) {

                                LoginResponBean.DataBean.MemberInfoBean member_info = response.getData().getMember_info();
                                String member_mobile_bind = member_info.getMember_mobile_bind();
                                // A value of "0" means no phone is bound, so the user goes to the
                                // phone binding screen and nothing is saved; "0".equals keeps a
                                // null value from throwing and sends it to the save branch
                                // instead.
                                if ("0".equals(member_mobile_bind)) {
                                    JumpToActivity(BangdingPhoneActivity.class, true);
                                    finish();
                                } else {
                                    String token = response.getData().getToken();

                                    //保存用户信息
                                    User user = new User();
                                    user.setToken(token);
                                    user.setMemberId(member_info.getMember_id());
                                    user.setMemberMobile(member_info.getMember_mobile());
                                    user.setMemberName(member_info.getMember_name());
                                    user.setMemberAvatar(member_info.getMember_avatar());
                                    user.setMemberSex(member_info.getMember_sex());
                                    user.setMemberType(member_info.getMember_type());
                                    user.setWeixinUnionid(member_info.getWeixin_unionid());
                                    user.setJoininState(member_info.getJoinin_state());
                                    user.setMemberMobileBind(member_info.getMember_mobile_bind());
                                    // The stored user is deleted and then rewritten; MainActivity
                                    // uses UserDao.getLastUser() to decide whether someone is
                                    // logged in.
                                    UserDao.getInstance().delete();
                                    UserDao.getInstance().myUpdate(user);
                                    //发通知刷新Mine fragment界面
                                    EventBusHavaLogin eventBusHavaLogin = new EventBusHavaLogin();
                                    eventBusHavaLogin.setType(Contants.HAVE_LOGIN);
                                    EventBus.getDefault().post(eventBusHavaLogin);

                                    finish();
                                }


                            } else {
                                ToastUtils.showSafeToast(context, response.getMsg());
                            }
                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.showSafeToast(context, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showSafeToast(context, "微信授权取消");
        }
    };

    /**
     * 点击登录按钮
     */
    private void loginDetal() {

        // phone and pwd are sent as typed; the loop below reads the same fields again and trims
        // them only to test for emptiness.
        String phone = mLoginPhone.getText().toString();
        String pwd = mLoginPwd.getText().toString();
        String[] inputStr = new String[inputIds.length];
        String[] hintStr = {"请填写手机号！", "请填写密码！",};
        // Stops at the first empty field, so with both empty only the phone hint (index 0) is
        // shown.
        for (int i = 0; i < inputIds.length; i++) {
            EditText et = findViewById(inputIds[i]);
            inputStr[i] = et.getText().toString().trim();
            if (TextUtils.isEmpty(inputStr[i])) {

                ToastUtils.showSafeToast(this, hintStr[i]);
                return;
            }
        }
        // The format check runs only after both fields are non-empty.
        if (!StringUtils.isMobileNum(phone)) {
            ToastUtils.showSafeToast(this, "请核对手机号码！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_mobile", phone);
        params.put("member_passwd", pwd);
        // The dialog is dismissed in both onError and onResponse, so every request outcome closes
        // it.
        showLoadingDialog("正在登陆");
        OkHttpUtils.post()
                .url("https://api.shop.example/index.php/api/user/auth/login")
                .params(params)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .build()
                .execute(new Callback<LoginResponBean>() {
                    @Override
                    public LoginResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String responseString = response.body().string();
                        return new Gson().fromJson(responseString, LoginResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(LoginResponBean response, int id) {
                        dismissLoadingDialog();
                        // Apart from the WeChat path's phone-binding check, success handling
                        // matches umAuthListener: build a User from member_info, replace the
                        // stored one, notify, and finish.
                        if (response.getCode() == 200) {

                            String token = response.getData().getToken();

                            //保存用户信息
                            LoginResponBean.DataBean.MemberInfoBean member_info = response.getData().getMember_info();
                            User user = new User();
                            user.setToken(token);
                            user.setMemberId(member_info.getMember_id());
                            user.setMemberMobile(member_info.getMember_mobile());
                            user.setMemberName(member_info.getMember_name());
                            user.setMemberAvatar(member_info.getMember_avatar());
                            user.setMemberSex(member_info.getMember_sex());
                            user.setMemberType(member_info.getMember_type());
                            user.setWeixinUnionid(member_info.getWeixin_unionid());
                            user.setJoininState(member_info.getJoinin_state());
                            user.setMemberMobileBind(member_info.getMember_mobile_bind());
                            UserDao.getInstance().delete();
                            UserDao.getInstance().myUpdate(user);
                            //发通知刷新Mine fragment界面
                            EventBusHavaLogin eventBusHavaLogin = new EventBusHavaLogin();
                            eventBusHavaLogin.setType(Contants.HAVE_LOGIN);
                            EventBus.getDefault().post(eventBusHavaLogin);

                            finish();
                        } else {
                            // A failed login keeps the activity open and shows the server's
                            // message.
                            ToastUtils.showSafeToast(LoginActivity.this, response.getMsg());
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required so the WeChat authorization started in weiXinLogin can complete and reach
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMeng resources tied to this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
