/*
 * Lets a logged-in user move the account to a new mobile number in two steps. Tapping the get-code
 * view first sends the entered number to checkexist with member_type set to business, and only a
 * 200 reply goes on to getCode. getCode starts a one-second countdown on that same view and
 * requests an SMS code signed with an upper-cased SHA-1 digest. Tapping confirm reads the stored
 * user's token, checks both fields and posts the number and code; on success it saves the returned
 * mobile to the local user record and opens the login screen. In every request, a 405 reply
 * deletes the stored user and opens the login screen.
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
import com.ralbenix.hnpuser.bean.ChangePhoneResponBean;
import com.ralbenix.hnpuser.bean.User;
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

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_phone)
    EditText mEtRegisterPhone;
    @BindView(R.id.tv_getCode)
    TextView mTvRegisterGetCode;
    @BindView(R.id.et_code)
    EditText mEtRegisterCode;

    /**
     * Seconds left on the resend countdown. It is set in getCode and decremented only by the
     * handler, which re-enables the get-code view once the count drops below 1.
     */
    private int currentCount;
    /**
     * Filled from the stored user in comfirmDo just before it is sent as the token header.
     */
    private String token;
    //控件集
    private int[] inputIds = new int[]{R.id.et_phone, R.id.et_code};

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_changephone;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("换绑手机");
    }

    /**
     * Both clickable views share this handler and the view id picks the step, so the get-code view
     * never submits and confirm never sends an SMS.
     */
    @OnClick({R.id.tv_getCode, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode:
                checkMember();
                break;
            case R.id.tv_confirm:
                comfirmDo();
                break;
        }
    }

    /**
     * Validates the phone field before any network call: empty input and input that fails
     * isMobileNum each end with a toast and no request. Otherwise it sends a GET with the number,
     * and the reply code decides the next step.
     */
    private void checkMember() {
        String mobile = mEtRegisterPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showSafeToast(this, "请输入待绑定的手机号码！");
        } else if (!StringUtils.isMobileNum(mobile)) {
            ToastUtils.showSafeToast(this, "请核对原手机号码！");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("member_mobile", mobile);
            params.put("member_type", "business");
            OkHttpUtils
                    .get()
                    .url("https://api.demo-market.example/index.php/api/member/checkexist")
                    .params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.demomarket.v1+json")
                    .build()
                    .execute(new Callback<CheckMemberResponse>() {
                        @Override
                        public CheckMemberResponse parseNetworkResponse(Response response, int id) throws Exception {
                            // The body is read once as a string and mapped with Gson; the result
                            // is what onResponse receives.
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
                            // 200 continues to the SMS request, 405 clears the stored user and
                            // reopens login, and any other code shows the server message.
                            int code = response.getCode();
                            if (code == 200) {
                                getCode();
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
     * The countdown starts before the SMS request goes out, so the view stays disabled for the
     * whole countdown even if the request fails.
     */
    private void getCode() {
        // A second tap's member check answering after the first one's finds the countdown running.
        if (!mTvRegisterGetCode.isEnabled()) return;
        String mobile = mEtRegisterPhone.getText().toString();
        mTvRegisterGetCode.setEnabled(false);
        // Countdown trace with a count of 3: this line shows 3S. The handler then shows 2S after
        // one second and 1S after two. After three seconds the count reaches 0 and the view is
        // re-enabled, so the wait in seconds equals the starting count.
        currentCount = Contants.DJSCOUNT;
        mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S</font>" + "后重新获取"));
        handler.sendEmptyMessageDelayed(-1, 1000);
        // The signed text puts field names and values between the salt on both ends. For
        // 13800000000 it is SMS_SIGN_SALTphone13800000000typebind_mobileSMS_SIGN_SALT. Its SHA-1
        // hex is upper-cased and sent as secret, together with the same phone and type values.
        String signText = "SMS_SIGN_SALT" + "phone" + mobile + "type" + "bind_mobile" + "SMS_SIGN_SALT";
        String secret = SHA1Util.shaEncrypt(signText).toUpperCase();
        LogUtil.e("加密后的签名", secret, true);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("phone", mobile);
        parms.put("type", "bind_mobile");
        parms.put("secret", secret);
        OkHttpUtils.post()
                .url("https://api.demo-market.example/index.php/api/sms/send")
                .addHeader("Accept", "application/vnd.demomarket.v1+json")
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
                        int code = response.getCode();
                        // The server message is shown for every code, success included; only 405
                        // also clears the stored user and reopens login.
                        ToastUtils.showSafeToast(context, response.getMsg());
                        if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        }
                    }
                });
    }

    /**
     * A stored user is needed first: without one it goes to login before looking at the fields. It
     * then trims and checks both fields in inputIds order, so a missing phone is reported before a
     * missing code, and it posts with the user's token.
     */
    private void comfirmDo() {
        // Final so the response callback can update this same record.
        final User user = UserDao.getInstance().getLastUser();
        if (user != null) {
            token = user.getToken();
        } else {
            JumpToActivity(LoginActivity.class, true);
            return;
        }
        String smsCode = mEtRegisterCode.getText().toString();
        // 验证：非空
        String[] input = new String[2];
        String[] hint = new String[]{"请输入新手机号码", "请输入验证码"};
        for (int i = 0; i < inputIds.length; i++) {
            input[i] = ((EditText) findViewById(inputIds[i])).getText().toString().trim();
            if (TextUtils.isEmpty(input[i])) {
                ToastUtils.showSafeToast(this, hint[i]);
                return;
            }
        }
        //1.验证手机号
        if (!StringUtils.isMobileNum(input[0])) {
            ToastUtils.showSafeToast(this, "请核对新手机号码！");
            return;
        }
        //2.验证码
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showSafeToast(this, "请先获取验证码！");
            return;
        }
        //请求
        Map<String, String> params = new HashMap<String, String>();
        // The phone is sent trimmed, while the code is sent exactly as typed.
        params.put("phone", input[0]);
        params.put("code", smsCode);
        OkHttpUtils.post()
                .url("https://api.demo-market.example/index.php/api/user/auth/revisemobile")
                .params(params)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.demomarket.v1+json")
                .addHeader("token", token)
                .build()
                .execute(new Callback<ChangePhoneResponBean>() {
                    @Override
                    public ChangePhoneResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, ChangePhoneResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("换绑手机", e.getMessage(), true);
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(ChangePhoneResponBean response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            ToastUtils.showSafeToast(context, "手机号绑定成功");
                            // The mobile saved locally is whatever the server returns in data, not
                            // the typed field. The record is written back before login is opened.
                            user.setMemberMobile(response.getData());
                            UserDao.getInstance().myUpdate(user);
                            JumpToActivity(LoginActivity.class, true);
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(context, response.getMsg());
                        }
                    }
                });
    }

    //handler实现倒计时功能
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, a tick neither updates the view nor posts again,
            // which ends the message chain.
            if (!isFinishing()) {
                currentCount--;
                if (currentCount < 1) {
                    mTvRegisterGetCode.setEnabled(true);
                    mTvRegisterGetCode.setText("获取验证码");
                } else {
                    mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S</font>" + "后重新获取"));
                    // Each tick posts the next one, so the countdown keeps itself going one
                    // message at a time until the count runs out.
                    handler.sendEmptyMessageDelayed(-1, 1000);
                }
            }
        }
    };
}
