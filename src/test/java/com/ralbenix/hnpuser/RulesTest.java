/*
 * Tests for StringUtils and TimeUtils rules: mobile-number and password checks, distance text,
 * version comparison and time formatting. It also checks the registration, password and phone
 * forms, whose submit button toasts the hint of the first empty field. firstEmpty walks a form's
 * fields in order, checking the toast before and after each field is filled.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbenix.hnpuser.activity.BangdingPhoneActivity;
import com.ralbenix.hnpuser.activity.ChangePhoneActivity;
import com.ralbenix.hnpuser.activity.ChangePwdActivity;
import com.ralbenix.hnpuser.activity.ForgetPwdActivity;
import com.ralbenix.hnpuser.activity.RegisterActivity;
import com.ralbenix.hnpuser.utils.StringUtils;
import com.ralbenix.hnpuser.utils.TimeUtils;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(StringUtils.isMobileNum("13812345678"));
        assertTrue(StringUtils.isMobileNum("19912345678"));
        // Rejects a 12 prefix, 10 and 12 digits, a letter, a leading space, the empty string and
        // null. null must return false rather than throw.
        for (String bad : new String[]{"12812345678", "1381234567", "138123456789", "1381234567a", " 13812345678", "", null})
            assertFalse(bad, StringUtils.isMobileNum(bad));
    }

    @Test
    public void passwordsNeedLettersAndDigitsSixToTwenty() {
        assertTrue(StringUtils.isPwdStrong("abc123"));
        assertTrue(StringUtils.isPwdStrong("ABCDEFGHIJ1234567890"));
        // Rejects 5 characters, digits only, letters only, an underscore and 21 characters.
        for (String weak : new String[]{"abc12", "123456", "abcdef", "abc_123", "ABCDEFGHIJ12345678901", "", null})
            assertFalse(weak, StringUtils.isPwdStrong(weak));
    }

    @Test
    public void distancesInMetresBelowOneKilometreElseKilometres() {
        assertEquals("0m", StringUtils.distance("0"));
        // 999.9 gives 999m, so values are cut down rather than rounded up. 12345 gives 12.3km,
        // with one decimal place.
        assertEquals("999m", StringUtils.distance("999.9"));
        assertEquals("1.0km", StringUtils.distance("1000"));
        assertEquals("12.3km", StringUtils.distance("12345"));
    }

    @Test
    public void netVersionIsHigherPartByPart() {
        assertTrue(StringUtils.isNetVersionHigher("1.0", "2.0.0"));
        // Parts are compared as numbers: 10 beats 9 even though "10" sorts first as text. A
        // missing part counts as lower than 1 but equal to 0, as "2.0" against "2.0.0" shows.
        assertTrue(StringUtils.isNetVersionHigher("1.0.9", "1.0.10"));
        assertTrue(StringUtils.isNetVersionHigher("1.0", "1.0.1"));
        assertFalse(StringUtils.isNetVersionHigher("2.0", "2.0.0"));
        assertFalse(StringUtils.isNetVersionHigher("2.0.0", "1.9.9"));
    }

    @Test
    public void timesFormatServerSecondsInLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC+8 so the result does not depend on the machine, and the
        // finally block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2023/11/15 06:13", TimeUtils.slashwithhour("1700000000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void formsNameTheirFirstEmptyFieldSpacesCountingAsEmpty() {
        login();  // the password and phone forms check the stored user first; LoginActivity's form: AccountTest
        int[] account = {R.id.et_register_phone, R.id.et_register_code, R.id.et_register_password};
        firstEmpty(RegisterActivity.class, R.id.tv_comfirm_register, account, "请输入手机号码", "请输入验证码", "请输入密码");
        firstEmpty(ForgetPwdActivity.class, R.id.tv_newpwd, account, "请输入手机号码", "请输入验证码", "请输入密码");
        firstEmpty(BangdingPhoneActivity.class, R.id.tv_confirm, new int[]{R.id.et_phone, R.id.et_code}, "请输入待绑定的手机号码", "请输入验证码");
        firstEmpty(ChangePhoneActivity.class, R.id.tv_confirm, new int[]{R.id.et_phone, R.id.et_code}, "请输入新手机号码", "请输入验证码");
        firstEmpty(ChangePwdActivity.class, R.id.tv_confirm, new int[]{R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_again_new_pwd},
                "请输入原密码", "请输入新密码", "请再次输入新密码");
    }

    /** Submitting names the first empty field; blanks stay empty; filling it moves on to the next. */
    private static void firstEmpty(Class<? extends Activity> form, int submit, int[] fields, String... hints) {
        // For each field, submit must toast that field's hint; two spaces must still count as
        // empty and give the same hint; then "x" fills the field so the next submit names the next
        // field. For ChangePwdActivity this makes three rounds.
        Activity screen = Robolectric.buildActivity(form).setup().get();
        for (int i = 0; i < fields.length; i++) {
            tapForToast(screen, submit, hints[i]);
            fill(screen, fields[i], "  ");
            tapForToast(screen, submit, hints[i]);
            fill(screen, fields[i], "x");
        }
    }
}
