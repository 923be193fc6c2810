/*
 * Lets a logged-in user change the login password. On confirm it loads the stored user's token,
 * requires all three fields, and checks that the two new entries match and that the new one passes
 * StringUtils.isPwdStrong. It then posts the old, new and repeated passwords with the token
 * header. A 200 reply opens the login screen and finishes; 405 deletes the stored user and opens
 * login; other codes show the server message.
 */
package com.ralbenix.hnpuser.activity;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;
import com.ralbenix.hnpuser.db.dao.UserDao;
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

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @BindView(R.id.et_again_new_pwd)
    EditText mEtAgainNewpwd;
    /**
     * Set from the stored user at each confirm and sent as the token header.
     */
    private String token;
    // 控件id集
    private int[] inputIds = new int[]{R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_again_new_pwd};

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("修改登录密码");
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        String oldPwdStr = mEtOldPwd.getText().toString();
        String newPwdStr = mEtNewPwd.getText().toString();
        String againNewPwdStr = mEtAgainNewpwd.getText().toString();
        // The stored user is checked before the fields, so with no user the form is never
        // validated.
        User user = UserDao.getInstance().getLastUser();
        if (user != null) {
            token = user.getToken();
        } else {
            JumpToActivity(LoginActivity.class, true);
            return;
        }
        // 验证：非空
        String[] input = new String[3];
        String[] hint = new String[]{"请输入原密码", "请输入新密码", "请再次输入新密码"};
        // Fields are checked in inputIds order, and the first empty one stops with its matching
        // hint; for example, a filled old password with an empty new one shows 请输入新密码.
        for (int i = 0; i < inputIds.length; i++) {
            input[i] = ((EditText) findViewById(inputIds[i])).getText().toString().trim();
            if (TextUtils.isEmpty(input[i])) {
                ToastUtils.showSafeToast(this, hint[i]);
                return;
            }
        }
        // Compared after trimming, so entries that differ only by outer spaces count as equal. On
        // a mismatch both new fields are cleared and the old password is kept.
        if (!input[1].equals(input[2])) {
            ToastUtils.showSafeToast(this, "两次新密码不一致,请确认");
            ((EditText) findViewById(inputIds[1])).setText("");
            ((EditText) findViewById(inputIds[2])).setText("");
            return;
        }
        // 密码强度校验
        if (!StringUtils.isPwdStrong(newPwdStr)) {
            ToastUtils.showSafeToast(this, "密码强度太弱,请重新设置！");
            mEtNewPwd.setText("");
            mEtAgainNewpwd.setText("");
            return;
        }
        String url = "https://api.demo-market.example/index.php/api/user/member/revisepassword";
        Map<String, String> parms = new HashMap<String, String>();
        // The raw field texts are posted, not the trimmed values in the input array.
        parms.put("password", oldPwdStr);
        parms.put("newpassword", newPwdStr);
        parms.put("checkpassword", againNewPwdStr);
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.demomarket.v1+json")
                .addHeader("token", token)
                .params(parms)
                .build()
                .execute(new Callback<BaseResponBean>() {
                    @Override
                    public BaseResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, BaseResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseResponBean response, int id) {
                        int code = response.getCode();
                        // On success the user is sent to login and this screen is closed.
                        if (code == 200) {
                            ToastUtils.showSafeToast(context, "密码修改成功!");
                            JumpToActivity(LoginActivity.class, true);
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
