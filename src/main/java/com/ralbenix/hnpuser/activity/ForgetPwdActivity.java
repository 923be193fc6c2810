/*
 * Drives a password-reset screen in three network steps. A tap on the get-code label first checks
 * the entered mobile number against the member service, and only a 403 reply from that check goes
 * on to getRegisterCode, which starts a countdown on the label and asks the SMS service for a
 * code. The submit tap validates phone, code and password locally, then posts them to the reset
 * endpoint. Every step that gets a 405 reply deletes the stored user through UserDao and jumps to
 * LoginActivity. The countdown state lives in currentCount and is advanced only by the Handler,
 * one message per second.
 */
package com.ralbenix.hnpuser.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;
import com.ralbenix.hnpuser.bean.responbean.CheckMemberResponse;
import com.ralbenix.hnpuser.bean.responbean.SmsResponseBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.LogUtil;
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

public class ForgetPwdActivity extends BaseActivity {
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
    @BindView(R.id.tv_newpwd)
    TextView mTvNewpwd;

    /**
     * Order matters: submitNewPwd pairs each id by index with its hint text and input slot, so
     * index 0 must stay the phone field, which is later checked and sent as input[0].
     */
    private int[] inputIds = {R.id.et_register_phone, R.id.et_register_code, R.id.et_register_password};

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("忘记密码");
    }


    /**
     * Both labels route here, because ForgetPwdActivity_ViewBinding wires their clicks to this
     * method with the tapped view, and the switch dispatches on that view's id.
     */
    @OnClick({R.id.tv_register_getCode, R.id.tv_newpwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register_getCode:
                checkMember();
                break;
            case R.id.tv_newpwd:
                submitNewPwd();
                break;
        }
    }

    /**
     * 检测是否有注册
     */
    private void checkMember() {
        String mobile = mEtRegisterPhone.getText().toString();

        // Validation runs on the raw, untrimmed text, and only a non-empty number that passes
        // StringUtils.isMobileNum reaches the request.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showSafeToast(this, "请输入待绑定的手机号码！");
        } else if (!StringUtils.isMobileNum(mobile)) {
            ToastUtils.showSafeToast(this, "请核对原手机号码！");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("member_mobile", mobile);
            params.put("member_type", "business");

            OkHttpUtils.get().url("https://apidev.sampleapp.example/index.php/api/member/checkexist")
                    .params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.sampleapp.v1+json")
                    .build().execute(new Callback<CheckMemberResponse>() {
                @Override
                public CheckMemberResponse parseNetworkResponse(Response response, int id) throws Exception {
                    // The body can be read only once, so it is turned into a string here and
                    // handed to Gson, and the bean returned is what onResponse receives.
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

                    int code = response.getCode();

                    // 403 is the only code that leads on to sending an SMS; 405 wipes the stored
                    // user and returns to login, and any other code just shows the server's
                    // message.
                    if (code == 403) {
                        getRegisterCode();
                    } else if (code == 405) {
                        UserDao.getInstance().delete();
                        JumpToActivity(LoginActivity.class, true);
                    } else {
                        ToastUtils.showSafeToast(context, response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 获取验证码的倒计时秒数
     */
    private int currentCount ;
    /**
     * Each message is one countdown tick: it lowers currentCount and either re-enables the label
     * once the count drops below 1, or redraws it and schedules the next tick a second later. With
     * currentCount set to 3 the label shows 3S, the first two ticks show 2S and 1S, and the third
     * tick reaches 0 and restores the button text. The isFinishing check ends the chain once the
     * activity is finishing, since no further message is posted.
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
                    mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S</font>后重新获取"));
                    handler.sendEmptyMessageDelayed(-1, 1000);
                }
            }
        }
    };

    /**
     * 获取短信验证码
     */
    private void getRegisterCode() {
        // A second tap's member check answering after the first one's finds the countdown running.
        if (!mTvRegisterGetCode.isEnabled()) return;
        String mobile = mEtRegisterPhone.getText().toString();

        // The countdown starts before the SMS request is sent, so the label stays disabled for the
        // full count whatever the request's outcome.
        mTvRegisterGetCode.setEnabled(false);
        currentCount = Contants.DJSCOUNT;
        mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S</font>后重新获取"));
        handler.sendEmptyMessageDelayed(-1, 1000);

        // The secret is the SHA1Util digest, upper-cased, of the salt, the literal keys and values
        // for phone and type, and the salt again, joined in that order; the same phone and type go
        // into the form parameters, so both must change together.
        String signText = "YOUR_SIGN_SALT" + "phone" + mobile + "type" + "set_password" + "YOUR_SIGN_SALT";
        String secret = SHA1Util.shaEncrypt(signText).toUpperCase();

        Map<String, String> parms = new HashMap<>();
        parms.put("phone", mobile);
        parms.put("type", "set_password");
        parms.put("secret", secret);

        OkHttpUtils.post().url("https://apidev.sampleapp.example/index.php/api/sms/send")
                .addHeader("Accept", "application/vnd.sampleapp.v1+json")
                .params(parms).build().execute(new Callback<SmsResponseBean>() {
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
                int code = response.getCode();
                // The server's message is shown for every reply, including success, and a 405 also
                // clears the stored user and returns to login.
                ToastUtils.showSafeToast(ForgetPwdActivity.this, response.getMsg());
                if (code == 405) {
                    UserDao.getInstance().delete();
                    JumpToActivity(LoginActivity.class, true);
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    private void submitNewPwd() {
        String smsCode = mEtRegisterCode.getText().toString();
        String pwd = mEtRegisterPassword.getText().toString();

        String[] input = new String[3];
        String[] hint = new String[]{"请输入手机号码", "请输入验证码", "请输入密码"};

        // The loop reads all three fields in inputIds order, trims each one and stops at the first
        // empty field with its matching hint, so an all-empty form reports only the phone.
        for (int i = 0; i < inputIds.length; i++) {
            EditText editText = findViewById(inputIds[i]);
            input[i] = editText.getText().toString().trim();

            if (TextUtils.isEmpty(input[i])) {
                ToastUtils.showSafeToast(this, hint[i]);
                return;
            }
        }

        // After the loop, the phone sent is the trimmed input[0], while the code and password are
        // checked and sent as read from the bound fields, untrimmed.
        if (!StringUtils.isMobileNum(input[0])) {
            ToastUtils.showSafeToast(this, "请核对手机号码！");
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showSafeToast(this, "请先获取验证码！");
        } else if (!StringUtils.isPwdStrong(pwd)) {
            ToastUtils.showSafeToast(this, "密码强度太弱,请重新设置！");
            // A weak password clears only the password field, so the user retypes it while phone
            // and code are kept.
            mEtRegisterPassword.setText("");
        } else {
            Map<String, String> parms = new HashMap<>();
            parms.put("phone", input[0]);
            parms.put("code", smsCode);
            parms.put("password", pwd);

            OkHttpUtils.post().url("https://apidev.sampleapp.example/index.php/api/user/member/forgotpassword")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.sampleapp.v1+json")
                    .params(parms).build().execute(new Callback<BaseResponBean>() {

                @Override
                public BaseResponBean parseNetworkResponse(Response response, int id) throws Exception {
                    String string = response.body().string();
                    return new Gson().fromJson(string, BaseResponBean.class);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showSafeToast(ForgetPwdActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(BaseResponBean response, int id) {
                    int code = response.getCode();

                    // On success the login screen is opened, the toast is shown and this activity
                    // is finished, so back navigation does not return to the form.
                    if (code == 200) {//更改成功
                        JumpToActivity(LoginActivity.class, true);
                        ToastUtils.showSafeToast(context, "密码修改成功!");
                        finish();
                    } else if (code == 405) {
                        UserDao.getInstance().delete();
                        JumpToActivity(LoginActivity.class, true);
                    } else {
                        ToastUtils.showSafeToast(context, response.getMsg());
                    }
                }
            });
        }

    }
}
