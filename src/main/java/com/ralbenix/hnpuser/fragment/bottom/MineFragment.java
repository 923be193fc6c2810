/*
 * Builds the profile tab, which shows the stored user's name and avatar or a login prompt and
 * sends taps on its rows to other screens. The profile area is redrawn from UserDao on init and on
 * every resume. Between redraws, EventBus events change the name and avatar on screen. Most taps
 * go through needLoginState, which checks UserDao again at tap time and opens the login screen
 * when no user is stored. The EventBus registration made in init is paired with the unregister in
 * onDestroy.
 */
package com.ralbenix.hnpuser.fragment.bottom;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.FeedbackActivity;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MyCouponsActivity;
import com.ralbenix.hnpuser.activity.MyFavoritesActivity;
import com.ralbenix.hnpuser.activity.MyInformationActivity;
import com.ralbenix.hnpuser.activity.MyOrderActivity;
import com.ralbenix.hnpuser.activity.SettingActivity;
import com.ralbenix.hnpuser.base.BaseFragment;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusNickName;
import com.ralbenix.hnpuser.bean.eventbus.EventBusUserAvatar;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment {


    @BindView(R.id.rl_setting)
    RelativeLayout mRlSetting;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.rl_order)
    RelativeLayout mRlOrder;
    @BindView(R.id.rl_coupons)
    RelativeLayout mRlCoupons;
    @BindView(R.id.rl_collection)
    RelativeLayout mRlCollection;
    @BindView(R.id.rl_feedback)
    RelativeLayout mRlFeedback;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.iv_order)
    ImageView mIvOrder;
    @BindView(R.id.iv_coupons)
    ImageView mIvCoupons;
    @BindView(R.id.iv_shoucang)
    ImageView mIvShoucang;
    @BindView(R.id.iv_feedback)
    ImageView mIvFeedback;
    Unbinder unbinder;
    @BindView(R.id.tv_willpay)
    TextView mTvWillpay;
    @BindView(R.id.tv_willuse)
    TextView mTvWilluse;
    @BindView(R.id.tv_haveuse)
    TextView mTvHaveuse;
    @BindView(R.id.tv_haveinvalid)
    TextView mTvHaveinvalid;
    @BindView(R.id.tv_coupons_willuse)
    TextView mTvCouponsWilluse;
    @BindView(R.id.tv_coupons_haveuse)
    TextView mTvCouponsHaveuse;
    @BindView(R.id.tv_coupons_haveinvalid)
    TextView mTvCouponsHaveinvalid;
    @BindView(R.id.profile_image)
    CircleImageView mProfileImage;
    @BindView(R.id.ll_pleaselogin)
    LinearLayout mLlLogin;
    @BindView(R.id.ll_myinformation)
    LinearLayout mLlMyinformation;
    @BindView(R.id.iv_setting2)
    ImageButton mIvSetting2;

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_mine;
    }


    /**
     * The fragment registers before the first redraw, so a name or avatar event posted from now on
     * reaches this screen.
     */
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        refreLoginData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have been deleted or stored by another screen meanwhile.
        refreLoginData();
    }

    /**
     * One handler serves every clickable view. Only the two profile-block entries open their
     * screen without checking for a stored user.
     */
    @OnClick({R.id.rl_setting, R.id.ll_myinformation, R.id.ll_pleaselogin, R.id.rl_order, R.id.tv_willpay, R.id.tv_willuse,
            R.id.tv_haveuse, R.id.tv_haveinvalid, R.id.rl_coupons, R.id.tv_coupons_willuse,
            R.id.tv_coupons_haveuse, R.id.tv_coupons_haveinvalid, R.id.rl_collection, R.id.iv_setting2, R.id.rl_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_setting:
            // The settings row and the settings button both lead to the same screen.
            case R.id.iv_setting2:
                needLoginState(SettingActivity.class);
                break;
            case R.id.ll_myinformation:
                // This block is only visible when refreLoginData found a stored user, so no
                // further check is made here.
                JumpToActivity(MyInformationActivity.class);
                break;
            case R.id.ll_pleaselogin:
                JumpToActivity(LoginActivity.class);
                break;
            case R.id.rl_order:
                // The number goes to MyOrderActivity unchanged as the page to open. Keep these
                // values in step with what that activity reads.
                needLoginState(MyOrderActivity.class, Contants.MyOrderToFragment.TO_MYORDER_ALL);
                break;
            case R.id.tv_willpay:
                needLoginState(MyOrderActivity.class, Contants.MyOrderToFragment.TO_MYORDER_WILLPAY);
                break;
            case R.id.tv_willuse:
                needLoginState(MyOrderActivity.class, Contants.MyOrderToFragment.TO_MYORDER_WILLUSE);
                break;
            case R.id.tv_haveuse:
                needLoginState(MyOrderActivity.class, Contants.MyOrderToFragment.TO_MYORDER_HAVEUSE);
                break;
            case R.id.tv_haveinvalid:
                needLoginState(MyOrderActivity.class, Contants.MyOrderToFragment.TO_MYORDER_HAVEINVALID);
                break;
            case R.id.rl_coupons:
                // Same scheme for coupons.
                needLoginState(MyCouponsActivity.class, Contants.MyCouponToFragment.TO_MYCOUPON_ALL);
                break;
            case R.id.tv_coupons_willuse:
                needLoginState(MyCouponsActivity.class, Contants.MyCouponToFragment.TO_MYCOUPON_WILLUSE);
                break;
            case R.id.tv_coupons_haveuse:
                needLoginState(MyCouponsActivity.class, Contants.MyCouponToFragment.TO_MYCOUPON_HAVEUSE);
                break;
            case R.id.tv_coupons_haveinvalid:
                needLoginState(MyCouponsActivity.class, Contants.MyCouponToFragment.TO_MYCOUPON_HAVEINVALID);
                break;
            case R.id.rl_collection:
                needLoginState(MyFavoritesActivity.class);
                break;
            case R.id.rl_feedback:
                needLoginState(FeedbackActivity.class);
                break;
        }
    }

    /**
     * Shows either the name and profile block or the login prompt, depending on whether a user is
     * stored. It is called from init and onResume.
     */
    public void refreLoginData() {
        // The database is read on every call, so a user deleted or saved elsewhere shows up at the
        // next init or resume.
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {// 如果user为空说明没有数据库里没有user数据
            mTvName.setVisibility(View.INVISIBLE);
            mLlMyinformation.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
        } else {
            mTvName.setVisibility(View.VISIBLE);
            mTvName.setText(user.getMemberName());
            mLlMyinformation.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
            mTvName.setText(user.getMemberName());
            // When the avatar is empty, or when no user is stored, the image view is left
            // unchanged.
            if (!TextUtils.isEmpty(user.getMemberAvatar())) {
                GlideUtils.load(AppContext.sContext, user.getMemberAvatar(), mProfileImage, true);
            }
        }
    }

    // 注册此方法：刷新用户名称
    @Subscribe
    public void onEventMainThread(EventBusNickName nickName) {
        // Only the label changes here. The stored User is not updated, so the next refreLoginData
        // shows whatever UserDao holds.
        mTvName.setText(nickName.getNickName());
    }

    @Subscribe
    public void onEventMainThread2(EventBusUserAvatar userAvatar) {
        // As in refreLoginData, an empty path leaves the current image in place.
        String avatarPath = userAvatar.getUserAvatar();
        if (!TextUtils.isEmpty(userAvatar.getUserAvatar())) {
            GlideUtils.load(AppContext.sContext,avatarPath, mProfileImage, true);
        }
    }


    /**
     * The check uses the user stored at the moment of the tap, not what the screen last showed.
     * Without one, the login screen opens with a true flag and the requested target is not opened.
     */
    private void needLoginState(Class<?> targetCls) {
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {// 如果user为空说明没有数据库里没有user数据
            JumpToActivity(LoginActivity.class, true);
        } else {
            JumpToActivity(targetCls);
        }
    }

    /**
     * Works the same way as the one-argument form, but passes type on to the target screen, for
     * example the order tab to select.
     */
    private void needLoginState(Class<?> targetCls, int type) {
        User user = UserDao.getInstance().getLastUser();
        if (user == null) {// 如果user为空说明没有数据库里没有user数据
            JumpToActivity(LoginActivity.class, true);
        } else {
            JumpToActivity(targetCls, type);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the register call in init. Without it, EventBus would keep a reference to
        // the destroyed fragment and keep calling its subscriber methods.
        EventBus.getDefault().unregister(this);
    }

}
