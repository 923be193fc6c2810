/*
 * Lets a logged-in user change the nickname. Confirm rejects an empty name, reads the stored
 * user's token, shows a loading dialog and posts member_name. On 200 it saves the name to the
 * local user record, returns it as the userName extra with the success result code, posts an
 * EventBusNickName event and finishes. A 405 reply deletes the stored user and opens login, while
 * other codes and network errors show a fixed retry message; both callbacks dismiss the dialog
 * first.
 */
package com.ralbenix.hnpuser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusNickName;
import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改用户名
 */

public class ChangeUserNameActivity extends BaseActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    /**
     * Set from the stored user in comfirmDo and sent as the token header.
     */
    private String token;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_changeusername;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("修改昵称");
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                comfirmDo();
                break;
        }
    }

    private void comfirmDo() {
        // Not trimmed, so a name made only of spaces passes the empty check and is sent as typed.
        final String newName = mEtName.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showSafeToast(this, "昵称不能为空");
            mTvConfirm.setClickable(true);
            return;
        }
        // Final so the success callback updates this record in place.
        final User user = UserDao.getInstance().getLastUser();
        if (user != null) {
            token = user.getToken();
        } else {
            JumpToActivity(LoginActivity.class, true);
            return;
        }
        // Shown only after both checks pass, so the early returns never leave a dialog open; each
        // callback below dismisses it.
        showLoadingDialog("修改昵称");
        OkHttpUtils.post()
                .url("https://api.demo-market.example/index.php/api/user/member/revisemembername")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.demomarket.v1+json")
                .addHeader("token", token)
                .addParams("member_name", newName)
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
                        ToastUtils.showSafeToast(context, "昵称失败成功,请重试");
                    }

                    @Override
                    public void onResponse(BaseResponBean response, int id) {
                        dismissLoadingDialog();
                        int code = response.getCode();
                        if (code == 200) {
                            ToastUtils.showSafeToast(context, "昵称修改成功");
                            // The local record, the activity result and the event all carry the
                            // newName that was sent, not a value read back from the server.
                            user.setMemberName(newName);
                            UserDao.getInstance().myUpdate(user);
                            Intent intent = new Intent();
                            intent.putExtra("userName", newName);
                            // The caller can read the new name from the userName extra when it
                            // receives this result code.
                            setResult(Contants.MyInformationCode.CHANGE_USER_NAME_RESULT_SUCCSEE, intent);
                            //给我的界面的用户名发值通信
                            EventBus.getDefault().post(new EventBusNickName(newName));
                            finish();
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            JumpToActivity(LoginActivity.class, true);
                        } else {
                            ToastUtils.showSafeToast(context, "昵称失败成功,请重试");
                        }
                    }
                });
    }
}
