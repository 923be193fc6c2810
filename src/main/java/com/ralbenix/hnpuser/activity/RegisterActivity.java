/*
 * Runs phone-number sign-up in three steps. Tapping get-code first asks the server whether the
 * number may be used, and only a 200 answer leads to requesting an SMS code. That request also
 * starts a once-per-second countdown on the button, driven by the handler. The confirm button then
 * checks the three inputs and the agreement checkbox before posting the sign-up. currentCount and
 * the button's enabled flag hold the countdown state that getRegisterCode and the handler share. A
 * successful sign-up stores the returned token in preferences and moves on to the login screen.
 */
package com.ralbenix.hnpuser.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.responbean.CheckMemberResponse;
import com.ralbenix.hnpuser.bean.responbean.RegisterResponBean;
import com.ralbenix.hnpuser.bean.responbean.SmsResponseBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.PreferencesUtils;
import com.ralbenix.hnpuser.utils.SHA1Util;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    // salt wrapped around the signed sms parameters
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_register_phone)
    EditText mEtRegisterPhone;
    @BindView(R.id.tv_register_getCode)
    TextView mTvRegisterGetCode;
    @BindView(R.id.et_register_code)
    EditText mEtRegisterCode;
    @BindView(R.id.et_register_password)
    EditText mEtRegisterPassword;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.tv_comfirm_register)
    TextView mTvComfirmRegister;
    /**
     * Seconds left on the resend countdown. It is set from Contants.DJSCOUNT when a code is
     * requested and lowered by one on each handler message.
     */
    private int currentCount;
    /**
     * Field ids that comfirmRegister checks in this order. Positions must line up with its hint
     * array, and index 0 must stay the phone field because input[0] is the value checked as a
     * mobile number.
     */
    private int[] inputIds =
            {
                    R.id.et_register_phone,
                    R.id.et_register_code,
                    R.id.et_register_password

            };

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("快速注册");
    }

    /**
     * The get-code button goes through the member check rather than straight to the SMS request.
     * The agreement text opens the user agreement screen.
     */
    @OnClick({R.id.tv_register_getCode, R.id.tv_agree_content, R.id.tv_comfirm_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register_getCode:
                checkMember();
                break;
            case R.id.tv_agree_content:
                JumpToActivity(UserAgreeActivity.class, true);
                break;
            case R.id.tv_comfirm_register:
                comfirmRegister();
                break;
        }
    }


    //1.校验手机号 是否存在
    private void checkMember() {
        // An empty number and one failing StringUtils.isMobileNum are both stopped here with a
        // toast, so no request is sent for them.
        String mobile = mEtRegisterPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showSafeToast(this, "请输入待绑定的手机号码！");

        } else if (!StringUtils.isMobileNum(mobile)) {
            ToastUtils.showSafeToast(this, "请核对原手机号码！");
        } else {

            Map<String, String> params = new HashMap<>();
            params.put("member_mobile", mobile);
            params.put("member_type", "business");
            OkHttpUtils.get().url("https://apidev.shop.example/index.php/api/member/checkexist").
                    params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.shop.v1+json")
                    .build()
                    .execute(new Callback<CheckMemberResponse>() {

                        @Override
                        public CheckMemberResponse parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return new Gson().fromJson(string, CheckMemberResponse.class);
                        }


                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("绑定手机", e.getMessage(), true);
                            ToastUtils.showSafeToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(CheckMemberResponse response, int id) {
                            // Only code 200 moves on to requesting the SMS code. Any other code
                            // shows the server message and leaves the button enabled for another
                            // try.
                            if (response.getCode() == 200) {
                                getRegisterCode();

                            } else {
                                ToastUtils.showSafeToast(context, response.getMsg());
                            }

                        }
                    });

        }
    }


    //2.获取验证码
    private void getRegisterCode() {
        // A second tap's member check answering after the first one's finds the countdown running.
        if (!mTvRegisterGetCode.isEnabled()) return;
        String mobile = mEtRegisterPhone.getText().toString();
        // The button is disabled before the request is sent, so a failed send still keeps it
        // locked until the countdown ends. For example, if DJSCOUNT were 60, the label would start
        // at 60S and each tick would lower it by one.
        mTvRegisterGetCode.setEnabled(false);
        currentCount = Contants.DJSCOUNT;
        mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S" + "</font>" + "后重新获取"));
        // The first tick is scheduled one second out; handleMessage keeps rescheduling itself
        // until the count drops below 1.
        handler.sendEmptyMessageDelayed(-1, 1000);
        //签名
        String signText = SIGN_SALT + "phone" + mobile + "type" + "register" + SIGN_SALT;
        String secret = SHA1Util.shaEncrypt(signText).toUpperCase();
        Map<String, String> parms = new HashMap<>();
        parms.put("phone", mobile);
        parms.put("type", "register");
        parms.put("secret", secret);
        OkHttpUtils.post().url("https://apidev.shop.example/index.php/api/sms/send")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .params(parms)
                .build()
                .execute(new Callback<SmsResponseBean>() {

                    @Override
                    public SmsResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, SmsResponseBean.class);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(SmsResponseBean response, int id) {
                        // The server message is shown whether or not the send worked, and the
                        // countdown keeps running either way.
                        ToastUtils.showSafeToast(context, response.getMsg());
                    }
                });

    }

    /**
     * Counts down one step per message on the thread that created it. For example, with
     * currentCount at 2, a tick lowers it to 1, shows 1S and schedules another tick. The next tick
     * lowers it to 0, which is below 1, so the button is re-enabled and relabelled and nothing
     * more is scheduled. Once the activity is finishing, messages are ignored and the chain stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                currentCount--;
                if (currentCount < 1) {
                    mTvRegisterGetCode.setEnabled(true);
                    mTvRegisterGetCode.setText("获取验证码");
                } else {
                    mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S" + "</font>" + "后重新获取"));
                    handler.sendEmptyMessageDelayed(-1, 1000);
                }
            }

        }
    };


    //3.确认注册
    private void comfirmRegister() {
        String psd = mEtRegisterPassword.getText().toString();
        String smsCode = mEtRegisterCode.getText().toString();

        //验证是否输入
        String[] input = new String[3];
        String[] hint = new String[]
                {
                        "请输入手机号码",
                        "请输入验证码",
                        "请输入密码"
                };
        // Stops at the first field whose trimmed text is empty and shows the hint at the same
        // index, so only one message appears at a time.
        for (int i = 0; i < inputIds.length; i++) {

            input[i] = ((EditText) findViewById(inputIds[i])).getText().toString().trim();
            if (TextUtils.isEmpty(input[i])) {
                ToastUtils.showSafeToast(this, hint[i]);
                return;
            }
        }

        // The phone number sent below is the trimmed input[0], while the password and code are
        // read untrimmed from their fields.
        if (!StringUtils.isMobileNum(input[0])) {
            ToastUtils.showSafeToast(this, "请核对手机号码！");
        } else if(TextUtils.isEmpty(smsCode)){
            ToastUtils.showSafeToast(this, "请先获取验证码！");
        }else if (!mCheckbox.isChecked()) {
            ToastUtils.showSafeToast(this, "必须阅读并同意注册协议才能注册！");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("member_mobile", input[0]);
            params.put("member_passwd", psd);
            params.put("source", "android");
            params.put("code", smsCode);
            OkHttpUtils.post().url("https://apidev.shop.example/index.php/api/user/auth/signup")
                    .params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.shop.v1+json")
                    .build()
                    .execute(new Callback<RegisterResponBean>() {

                        @Override
                        public RegisterResponBean parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return new Gson().fromJson(string, RegisterResponBean.class);
                        }


                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showSafeToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(RegisterResponBean response, int id) {
                            // On 200 the token is saved under the key "token" before the login
                            // screen opens; finish() then closes this screen.
                            if (response.getCode() == 200) {
                                String token = response.getData().getToken();
                                PreferencesUtils.putString(RegisterActivity.this, "token", token);
                                ToastUtils.showSafeToast(context, "注册成功,请登录");
                                JumpToActivity(LoginActivity.class, true);
                                finish();
                            } else {
                                ToastUtils.showSafeToast(context, response.getMsg());
                            }

                        }
                    });
        }


    }




}
