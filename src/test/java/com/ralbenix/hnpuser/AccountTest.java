/*
 * Exercises account flows end to end under Robolectric: login, registration, password reset and
 * phone binding after a WeChat login. Each test makes its own member through the test server's
 * API, drives real activities by filling fields and tapping, and checks toasts, the next started
 * activity and the user stored by UserDao. SMS codes are read back from StubServer instead of
 * arriving by message, and the helpers come from the AppTest base class.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbenix.hnpuser.activity.BangdingPhoneActivity;
import com.ralbenix.hnpuser.activity.ForgetPwdActivity;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.RegisterActivity;
import com.ralbenix.hnpuser.activity.UserAgreeActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class AccountTest extends AppTest {

    /** Signs a member up through the server (password abc12345), logged out again; answers the phone. */
    static String member() {
        // login signs up a fresh 139 number and stores the user; deleting right after leaves a
        // registered member but no logged-in user on the device.
        login();
        String phone = UserDao.getInstance().getLastUser().getMemberMobile();
        UserDao.getInstance().delete();
        return phone;
    }

    @Test
    public void loginChecksFieldsThenStoresUserAndRefreshesMineAndCoupons() {
        String phone = member();
        // Index 3 is the Mine tab, which shows its please-login block while no user is stored.
        MainActivity main = mainOnTab(3);
        View mine = tabView(main, R.string.mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_pleaselogin).getVisibility());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Choosing tab 2, Coupons, while logged out makes MainActivity start LoginActivity, which
        // next then builds.
        LoginActivity login = next(main, LoginActivity.class);
        ViewPager coupons = tabView(main, R.string.coupons).findViewById(R.id.view_pager);
        // Keeping the old adapter lets the test show later that a login rebuilt the coupons pager.
        PagerAdapter before = coupons.getAdapter();
        // The field checks run in order (phone empty, password empty, phone format), so each fill
        // clears one check and brings the next message; seven digits fail the format check.
        tapForToast(login, R.id.login, "请填写手机号！");
        fill(login, R.id.login_phone, "1234567");
        tapForToast(login, R.id.login, "请填写密码！");
        fill(login, R.id.login_pwd, "abc12345");
        tapForToast(login, R.id.login, "请核对手机号码！");
        fill(login, R.id.login_phone, phone);
        fill(login, R.id.login_pwd, "abc54321");
        // A well-formed phone with the wrong password passes the local checks, so this toast
        // follows the server's answer.
        tapForToast(login, R.id.login, "手机号或密码错误");
        // No other app is installed under Robolectric, so the WeChat button stops at this toast.
        tapForToast(login, R.id.weixinlogin, "未安装微信,请选择其他登录方式");
        fill(login, R.id.login_pwd, "abc12345");
        login.findViewById(R.id.login).performClick();
        // Login completes asynchronously; the screen finishing marks the moment the user has been
        // stored.
        waitFor(login::isFinishing);
        User user = UserDao.getInstance().getLastUser();
        assertEquals(phone, user.getMemberMobile());
        assertEquals(user.getMemberName(), ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_myinformation).getVisibility());
        // A different adapter instance shows the coupons tab was reloaded after login.
        assertNotSame(before, coupons.getAdapter());
        // After logout, selecting tab 0 then 2 re-enters Coupons; setting 2 while already on 2
        // would not change tabs, so no login screen would open.
        UserDao.getInstance().delete();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        next(main, LoginActivity.class);
    }

    @Test
    public void registerChecksMemberSendsCodeSignsUpAndOpensLogin() {
        // setup() drives create, start, resume and visible, so the views can take clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.fast_reg).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        register.findViewById(R.id.tv_agree_content).performClick();
        TextView article = next(register, UserAgreeActivity.class).findViewById(R.id.tv_content);
        // The agreement text comes from the server, so the test waits for it before going on.
        waitFor(() -> article.getText().toString().contains("注册即表示您同意本协议"));

        // member() answers an already registered number, so asking for a code must be refused.
        fill(register, R.id.et_register_phone, member());
        tapForToast(register, R.id.tv_register_getCode, "该手机号已注册");
        String phone = newPhone();
        fill(register, R.id.et_register_phone, phone);
        tapForToast(register, R.id.tv_register_getCode, "验证码已发送");
        // The server keeps the code it last sent to each phone; reading it back replaces receiving
        // the SMS.
        fill(register, R.id.et_register_code, StubServer.lastSmsCode(phone));
        fill(register, R.id.et_register_password, "abc12345");
        // Every field is valid, so only the unchecked agreement box blocks signup.
        tapForToast(register, R.id.tv_comfirm_register, "必须阅读并同意注册协议才能注册！");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        tapForToast(register, R.id.tv_comfirm_register, "注册成功,请登录");
        next(register, LoginActivity.class);
        // api fails the test unless the code is 200, so this direct login proves the new account
        // and password work.
        api("user/auth/login", null, "member_mobile", phone, "member_passwd", "abc12345");
    }

    @Test
    public void forgotPasswordSetsNewOneAndOldOneStopsWorking() {
        String phone = member();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpwd).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        fill(forget, R.id.et_register_phone, newPhone());
        // Reset is refused for a number no member has.
        tapForToast(forget, R.id.tv_register_getCode, "该手机号未注册");
        fill(forget, R.id.et_register_phone, phone);
        tapForToast(forget, R.id.tv_register_getCode, "验证码已发送");
        fill(forget, R.id.et_register_code, StubServer.lastSmsCode(phone));
        fill(forget, R.id.et_register_password, "new54321");
        tapForToast(forget, R.id.tv_newpwd, "密码修改成功!");
        // A successful reset opens LoginActivity.
        LoginActivity again = next(forget, LoginActivity.class);
        fill(again, R.id.login_phone, phone);
        fill(again, R.id.login_pwd, "abc12345");
        // The old password no longer works after the reset.
        tapForToast(again, R.id.login, "手机号或密码错误");
        fill(again, R.id.login_pwd, "new54321");
        again.findViewById(R.id.login).performClick();
        waitFor(again::isFinishing);
        // The user stored by this login carries the member's phone, showing the new password
        // worked.
        assertEquals(phone, UserDao.getInstance().getLastUser().getMemberMobile());
    }

    @Test
    public void bindPhoneAfterWechatLoginWithoutPhoneStoresUser() {
        // What LoginActivity does on the server's answer to a WeChat login whose member has no phone
        String unionid = "wx" + newPhone();
        // A fresh unionid gives a new member whose bind flag is 0.
        JsonObject member = api("user/auth/login", null, "unionid", unionid, "openid", "o" + unionid, "nickname", "微信用户")
                .getAsJsonObject().getAsJsonObject("member_info");
        assertEquals("0", member.get("member_mobile_bind").getAsString());
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "unioid", unionid);
        BangdingPhoneActivity bind = Robolectric.buildActivity(BangdingPhoneActivity.class).setup().get();

        String phone = newPhone();
        fill(bind, R.id.et_phone, phone);
        tapForToast(bind, R.id.tv_getCode, "验证码已发送");
        fill(bind, R.id.et_code, StubServer.lastSmsCode(phone));
        tapForToast(bind, R.id.tv_confirm, "手机号绑定成功");
        // By the time the toast has shown, the binding screen has already started finishing.
        assertTrue(bind.isFinishing());
        User user = UserDao.getInstance().getLastUser();
        assertEquals(phone, user.getMemberMobile());
        // The stored user now has bind flag 1 and keeps the unionid, so the phone is linked to
        // that member.
        assertEquals("1", user.getMemberMobileBind());
        assertEquals(unionid, user.getWeixinUnionid());
    }
}
