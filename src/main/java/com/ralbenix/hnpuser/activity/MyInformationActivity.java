/*
 * Shows the stored user's name and avatar and lets the user change the avatar, the name or the
 * password. Changing the avatar runs as a chain: a dialog choice configures GetPhotoHelper, the
 * photo library calls takeSuccess, makePicToNet uploads the compressed image, and
 * changeProfileImage sends the returned path to the server. On success, that path updates the
 * view, is broadcast on EventBus, and is saved to the stored user. The activity is registered on
 * EventBus from onCreate to onDestroy, so nickname changes made on another screen update the name
 * shown here.
 */
package com.ralbenix.hnpuser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusNickName;
import com.ralbenix.hnpuser.bean.eventbus.EventBusUserAvatar;
import com.ralbenix.hnpuser.bean.responbean.BaseResponBean;
import com.ralbenix.hnpuser.bean.responbean.UpPicResponBean;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.helper.GetPhotoHelper;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**

 * @des 我的信息
 */
public class MyInformationActivity extends TakePhotoActivity {
    @BindView(R.id.iv_1)
    ImageView mIv1;
    @BindView(R.id.profile_image)
    CircleImageView mProfileImage;
    @BindView(R.id.tv_2_name)
    TextView mTv2Name;
    @BindView(R.id.iv_2)
    ImageView mIv2;
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    public Unbinder mUnbinder;

    //选择图片
    private GetPhotoHelper getPhotoHelper;

    /**
     * Holds the file built from the compressed path in makePicToNet and sent as the upload body.
     */
    File picFile = null;//默认头像文件
    /**
     * Sent as the file name of the multipart upload.
     */
    private String picName = "个人头像";

    //选择图片的服务器加载地址
    private String upPicResponPath;

    /**
     * Set in makePicToNet from the stored user and reused by changeProfileImage's request.
     */
    private String token;//用户token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_informatio);
        // Registration here is undone in onDestroy. Between them, onEventMainThread receives
        // nickname events.
        EventBus.getDefault().register(this);
        mUnbinder = ButterKnife.bind(this);
        mHeaderbar.setTitle("我的信息");
        // The helper wraps the TakePhoto instance from the base activity, so results arrive in
        // takeSuccess, takeFail or takeCancel.
        getPhotoHelper = GetPhotoHelper.getInstance(getTakePhoto());
        showUserName();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored user when coming back, for example after ChangeUserNameActivity, so
        // the name and avatar shown are current.
        showUserName();
    }

    //展示用户登录名称和头像
    private void showUserName() {
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {
            //未登录
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            //用户名
            mTv2Name.setText(user.getMemberName());
            //头像
            //显示头像 加载圆形头像
            if (!TextUtils.isEmpty(user.getMemberAvatar())) {
                GlideUtils.load(AppContext.sContext, user.getMemberAvatar(), mProfileImage, true);
            }
        }
    }

    @OnClick({R.id.rl_1, R.id.rl_2, R.id.rl_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_1:
                //更换头像
                changePic();
                break;
            case R.id.rl_2:
                //去修改用户名页面
                startActivity(new Intent(this, ChangeUserNameActivity.class));
                break;
            case R.id.rl_3:
                //去修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                // This screen closes once the password screen is opened.
                finish();
                break;
        }
    }


    private void changePic() {
        // The item order matters: position 0 (the first item) takes the camera branch in
        // openCameraOrAlbum, and position 1 takes the album branch.
        String[] items = {"拍照", "从相册选择"};
        new CircleDialog.Builder(this)
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {

                    }
                })
                .setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openCameraOrAlbum(position);
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        // Gives the cancel button its own text color.
                        params.textColor = Color.parseColor("#fa952f");
                    }
                })
                .show();
    }

    /*
        打开相机或者相册
         */
    private void openCameraOrAlbum(int position) {
        // The dialog's position selects the branch: 0 for the camera and any other value for the
        // album.
        if (position == 0) {
            //打开相册,开启裁切  true拍照,false相册
            getPhotoHelper.setCrop(true);
            getPhotoHelper.setConfig(true);
        } else {
            //打开相册
            getPhotoHelper.setLimit(1);
            getPhotoHelper.setCrop(true);
            getPhotoHelper.setConfig(false);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image of the result is uploaded.
        TImage tImage = result.getImages().get(0);
        // The compressed copy is uploaded rather than the original image.
        String compressPath = tImage.getCompressPath();//选择的压缩图片地址
        makePicToNet(compressPath);
    }

    /**
     * 上传图片到服务器
     *
     * @param compressPath
     */
    private void makePicToNet(String compressPath) {
        // The token is re-read from the stored user before each upload. Without a user, nothing is
        // sent and login is opened.
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {
            //未登录
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else {
            token = user.getToken();
        }
        picFile = new File(compressPath);//得到了用户选择的图片文件
        // The image goes out as a multipart file part named "mFile" with picName as its file name.
        OkHttpUtils.post().addFile("mFile", picName, picFile)
                .url("https://api.shop.example/index.php/api/user/resource/image/upload")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .build()
                .execute(new Callback<UpPicResponBean>() {
                    @Override
                    public UpPicResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, UpPicResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("上传个人头像", e.getMessage(), true);
                        // The exception message is shown to the user as the failure text.
                        ToastUtils.showSafeToast(MyInformationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(UpPicResponBean response, int id) {
                        int code = response.getCode();
                        if (code == 200) {
                            //得到数据
                            upPicResponPath = response.getData().get(0);
                            changeProfileImage();
                        } else if (code == 405) {
                            UserDao.getInstance().delete();
                            startActivity(new Intent(MyInformationActivity.this, LoginActivity.class));
                        } else {
                            // Any other code shows the server's message.
                            ToastUtils.showSafeToast(MyInformationActivity.this, response.getMsg());
                        }
                    }
                });
    }

    //更换头像
    private void changeProfileImage() {
        //发起网络请求
        OkHttpUtils.post().url("https://api.shop.example/index.php/api/user/member/reviseavatar")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "application/vnd.shop.v1+json")
                .addHeader("token", token)
                .addParams("member_avatar", upPicResponPath)
                .build()
                .execute(new Callback<BaseResponBean>() {
                    @Override
                    public BaseResponBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, BaseResponBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showSafeToast(MyInformationActivity.this, "头像修改失败,请重试!");
                    }

                    @Override
                    public void onResponse(BaseResponBean response, int id) {
                        int code = response.getCode();
                        // On success, the new path is loaded into the view, broadcast for other
                        // screens and then saved. Each step is skipped if the stored user has
                        // gone.
                        if (code == 200) {
                            //修改头像成功
                            ToastUtils.showSafeToast(MyInformationActivity.this, "头像修改成功!");
                            User user = UserDao.getInstance().getLastUser();
                            if (user != null) {
                                //显示头像 加载圆形头像
                                if (!TextUtils.isEmpty(upPicResponPath)) {
                                    // Loads from the server path just set, not from the local
                                    // file.
                                    GlideUtils.load(AppContext.sContext, upPicResponPath, mProfileImage, true);
                                }
                                //修改用户头像通知通知修改
                                EventBus.getDefault().post(new EventBusUserAvatar(upPicResponPath));
                                //修改当前用户持久化头像地址
                                user.setMemberAvatar(upPicResponPath);
                                // Saves the new avatar so showUserName and later launches read it
                                // back.
                                UserDao.getInstance().myUpdate(user);
                            }
                        } else if (code == 405) {
                            // Code 405 removes the stored user and opens login, as the upload
                            // does.
                            UserDao.getInstance().delete();
                            startActivity(new Intent(MyInformationActivity.this, LoginActivity.class));
                        }
                    }
                });
    }


    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Any failure of the camera or album step shows the same retry message.
        ToastUtils.showSafeToast(this, "头像上传失败,请重试");
    }

    /**
     * 取消选择图片时执行
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 修改昵称成功后收到通知，将用户名修改
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventBusNickName event) {
        // Updates the name shown here as soon as another screen posts a changed nickname.
        mTv2Name.setText(event.getNickName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
