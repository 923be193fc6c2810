/*
 * Sends a feedback message for the logged-in user. On publish it rejects empty content, reads the
 * stored user's token (opening login if there is none), shows a loading dialog and posts the text
 * as message_body. A 200 reply just finishes the screen; 405 deletes the stored user and opens
 * login. Other codes and network errors show a message, and the dialog is dismissed in both
 * callbacks.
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
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述：意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.feedback_content)
    EditText mFeedbackContent;
    /**
     * Null until a publish finds a stored user; it is then sent as the token header.
     */
    private String token = null;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("意见反馈");
    }

    @OnClick(R.id.btn_publish)
    public void onViewClicked() {
        // Read through findViewById rather than the bound field. The content is not trimmed, so
        // text made only of whitespace passes the empty check.
        String content =  ((EditText) findViewById(R.id.feedback_content)).getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.showSafeToast(this, "您还未输入反馈信息呢！");
            return;
        }

        final User user = UserDao.getInstance().getLastUser();
        if (user != null) {
            //已登录的情况下
            token = user.getToken();
        } else {
            //用户为空
            JumpToActivity(LoginActivity.class, true);
            return;
        }
        // Shown only after both checks pass, so no early return leaves it open.
        showLoadingDialog("正在提交");
        OkHttpUtils.post()
                .url("https://api.demo-market.example/index.php/api/user/member/sendfeedback")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.demomarket.v1+json")
                .addHeader("token", token)
                .addParams("message_body", content)
                .build()
                .execute(new Callback<BaseResponBean>() {
                    @Override
                    public BaseResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, BaseResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.showSafeToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseResponBean response, int id) {
                        dismissLoadingDialog();
                        int code = response.getCode();
                        // Success closes the screen without a toast; a failure keeps it open with
                        // the typed text, so the user can send it again.
                        if (code == 200) {
                            finish();
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(FeedbackActivity.this, response.getMsg());
                        }

                    }
                });


    }
}
