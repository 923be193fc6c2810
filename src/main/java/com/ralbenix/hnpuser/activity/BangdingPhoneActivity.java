/*
 * Screen that binds a phone number to the account whose unionid was stored in preferences.
 * Requesting an SMS code disables the code button and starts a countdown: the Handler decrements
 * it once a second and re-posts itself until it reaches zero. Confirming sends the phone, code and
 * unionid. On success it builds a User from the response, replaces the saved user, posts a login
 * event and closes. A 405 code from either request clears the saved user and opens the login
 * screen.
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
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusHavaLogin;
import com.ralbenix.hnpuser.bean.responbean.LoginResponBean;
import com.ralbenix.hnpuser.bean.responbean.SmsResponseBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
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

import org.greenrobot.eventbus.EventBus;

public class BangdingPhoneActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_phone)
    EditText mEtRegisterPhone;
    @BindView(R.id.et_code)
    EditText mEtRegisterCode;
    @BindView(R.id.tv_getCode)
    TextView mTvRegisterGetCode;
    /**
     * Seconds left before the code button is enabled again; getCode sets it to Contants.DJSCOUNT
     * and the handler counts it down.
     */
    private int currentCount;
    private String unionid;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_bangdingphone;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("绑定手机号");
        // Read once here under the key "unioid" and later sent unchanged as the unioid parameter
        // of the bind request.
        unionid = PreferencesUtils.getString(context, "unioid");
    }

    @OnClick({R.id.tv_getCode, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode:
                getCode();
                break;
            case R.id.tv_confirm:
                comfirmDo();
                break;
        }
    }

    /**
     * An empty number and a number that fails the mobile-format check each show their own toast
     * and return, so neither starts the countdown or sends a request.
     */
    private void getCode() {
        String mobile = mEtRegisterPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showSafeToast(this, "请输入待绑定的手机号码！");
        } else if (!StringUtils.isMobileNum(mobile)) {
            ToastUtils.showSafeToast(this, "请核对原手机号码！");
        } else {
            // The countdown starts before the request is sent, so the button stays disabled for
            // the full count whether or not the request succeeds.
            mTvRegisterGetCode.setEnabled(false);
            currentCount = Contants.DJSCOUNT;
            mTvRegisterGetCode.setText(Html.fromHtml("<font color=#FF0000>" + currentCount + "S</font>后重新获取"));
            // The first tick comes one second later; the handler ignores the message code, so -1
            // only marks the message.
            handler.sendEmptyMessageDelayed(-1, 1000);
            // Request signature: salt-wrapped parameter string, SHA-1 hashed and upper-cased
            String signText = "YOUR_SIGN_SALTphone" + mobile + "typebind_mobile" + "YOUR_SIGN_SALT";
            // The type value hashed here is the same literal sent as the type parameter below, so
            // both must change together.
            String secret = SHA1Util.shaEncrypt(signText).toUpperCase();
            Map<String, String> parms = new HashMap<>();
            parms.put("phone", mobile);
            parms.put("type", "bind_mobile");
            parms.put("secret", secret);
            OkHttpUtils.post()
                    .url("https://apidev.example/index.php/api/sms/send")
                    .addHeader("Accept", "application/vnd.example.v1+json")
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
                            // The server message is toasted for every code; 405 also clears the
                            // saved user and leaves for the login screen.
                            ToastUtils.showSafeToast(BangdingPhoneActivity.this, response.getMsg());
                            if (code == 405) {
                                UserDao.getInstance().delete();
                                JumpToActivity(LoginActivity.class, true);
                            }
                        }
                    });
        }
    }

    /**
     * Each tick lowers the count by one. For example, with a count of 3 the button shows 2S, then
     * 1S, then at 0 it is enabled again with the prompt text and no further message is posted.
     * Once the activity is finishing, a tick neither changes the count nor re-posts, which ends
     * the chain.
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
     * Field ids in the same order as the hint array in comfirmDo, so hint[i] is the prompt for
     * field i.
     */
    private int[] inputIds = new int[]{R.id.et_phone, R.id.et_code};

    private void comfirmDo() {
        String mobile = mEtRegisterPhone.getText().toString();
        String smsCode = mEtRegisterCode.getText().toString();

        String[] input = new String[2];
        String[] hint = new String[]{"请输入待绑定的手机号码", "请输入验证码"};
        // Checks the fields in order on trimmed text; the first empty one shows its hint and stops
        // the confirm.
        for (int i = 0; i < inputIds.length; i++) {
            input[i] = ((EditText) findViewById(inputIds[i])).getText().toString().trim();
            if (TextUtils.isEmpty(input[i])) {
                ToastUtils.showSafeToast(this, hint[i]);
                return;
            }
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showSafeToast(this, "请先获取验证码！");
        } else {
            final Map<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("code", smsCode);
            params.put("unioid", unionid);
            // The bind call is a GET, so the phone, code and unioid parameters travel in the query
            // string.
            OkHttpUtils.get().url("https://apidev.example/index.php/api/user/auth/bindmobild")
                    .params(params)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Accept", "application/vnd.example.v1+json")
                    .build()
                    .execute(new Callback<LoginResponBean>() {
                        @Override
                        public LoginResponBean parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return new Gson().fromJson(string, LoginResponBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("绑定手机", e.getMessage(), true);
                            ToastUtils.showSafeToast(context, e.getMessage());
                        }

                        @Override
                        public void onResponse(LoginResponBean response, int id) {
                            // A result of 200 means bound and logged in, 405 sends the user back
                            // to login, and any other code only shows the server message.
                            int code = response.getCode();
                            if (code == 200) {
                                ToastUtils.showSafeToast(BangdingPhoneActivity.this, "手机号绑定成功");
                                // The success branch reads data and member_info without checking
                                // them, so a 200 reply must carry both.
                                LoginResponBean.DataBean.MemberInfoBean member_info = response.getData().getMember_info();
                                String token = response.getData().getToken();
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
                                // The saved user is cleared first, then the user built from the
                                // response is saved.
                                UserDao.getInstance().delete();
                                UserDao.getInstance().myUpdate(user);
                                // The HAVE_LOGIN event goes out on the default EventBus before
                                // finish, so subscribers there learn of the new login while this
                                // screen closes.
                                EventBusHavaLogin event = new EventBusHavaLogin();
                                event.setType(Contants.HAVE_LOGIN);
                                EventBus.getDefault().post(event);
                                finish();
                            } else if (code == 405) {
                                UserDao.getInstance().delete();
                                JumpToActivity(LoginActivity.class, true);
                            } else {
                                ToastUtils.showSafeToast(BangdingPhoneActivity.this, response.getMsg());
                            }
                        }
                    });
        }
    }
}
