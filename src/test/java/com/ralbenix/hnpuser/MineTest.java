/*
 * Tests the Mine tab and the screens it opens. It checks the login prompt or user name, every
 * entry's target screen and "data" extra, and the return to a logged-out state after another login
 * ends the token. It also covers avatar upload from camera and album, nickname and password
 * changes, a phone change with an SMS code, and the settings actions. The static helpers are
 * shared by the tests; information needs a MainActivity already on the Mine tab with a user logged
 * in. Most tests compare the user stored through UserDao with what StubServer returns through the
 * api after a change.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ralbenix.hnpuser.activity.ChangePhoneActivity;
import com.ralbenix.hnpuser.activity.ChangePwdActivity;
import com.ralbenix.hnpuser.activity.ChangeUserNameActivity;
import com.ralbenix.hnpuser.activity.FeedbackActivity;
import com.ralbenix.hnpuser.activity.IntroduceAppActivity;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.MyCouponsActivity;
import com.ralbenix.hnpuser.activity.MyFavoritesActivity;
import com.ralbenix.hnpuser.activity.MyInformationActivity;
import com.ralbenix.hnpuser.activity.MyOrderActivity;
import com.ralbenix.hnpuser.activity.SettingActivity;
import com.ralbenix.hnpuser.activity.SplashActivity;
import com.ralbenix.hnpuser.activity.UserAgreeActivity;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.service.VersionUpService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MineTest extends AppTest {

    /** Taps the view and answers the intent of the screen it asked for. */
    static Intent tapOpens(Activity from, View view, Class<?> expected) {
        view.performClick();
        // Idles the main looper so that the click's posted work, such as starting a screen, is
        // done before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // started checks which screen the activity asked for and returns the intent for it, so a
        // caller can read its extras or build that screen.
        return started(from, expected);
    }

    static String name(View root, int id) {
        // Returns the shown text of the TextView with that id under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether Glide has put a downloaded picture in the view. */
    static boolean loaded(ImageView view) {
        // getCurrent reads the drawable currently shown when the view holds a container drawable;
        // the check holds only once Glide's bitmap is in place.
        return view.getDrawable() != null && view.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
    }

    /** Logged in, Mine tab shown, MyInformationActivity opened from it. */
    static MyInformationActivity information(MainActivity main) {
        // Clicks the information row and returns the screen it opened, which the later steps
        // drive.
        main.findViewById(R.id.ll_myinformation).performClick();
        return next(main, MyInformationActivity.class);
    }

    @Test
    public void mineShowsLoginPromptOrUserAndOpensEveryEntry() {
        // Tab 3 is Mine, and no user is logged in yet.
        MainActivity main = mainOnTab(3);
        View mine = tabView(main, R.string.mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_pleaselogin).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_name).getVisibility());
        tapOpens(main, mine.findViewById(R.id.ll_pleaselogin), LoginActivity.class);
        // The three arrays line up by index: each entry, the screen it opens once logged in, and
        // its "data" extra. The order entries send 0 to 4, the coupon entries send 0 to 3, and the
        // rest send none.
        int[] entries = {R.id.rl_setting, R.id.iv_setting2, R.id.rl_order, R.id.tv_willpay, R.id.tv_willuse, R.id.tv_haveuse,
                R.id.tv_haveinvalid, R.id.rl_coupons, R.id.tv_coupons_willuse, R.id.tv_coupons_haveuse,
                R.id.tv_coupons_haveinvalid, R.id.rl_collection, R.id.rl_feedback};
        Class<?>[] screens = {SettingActivity.class, SettingActivity.class, MyOrderActivity.class, MyOrderActivity.class,
                MyOrderActivity.class, MyOrderActivity.class, MyOrderActivity.class, MyCouponsActivity.class,
                MyCouponsActivity.class, MyCouponsActivity.class, MyCouponsActivity.class, MyFavoritesActivity.class,
                FeedbackActivity.class};
        Integer[] types = {null, null, 0, 1, 2, 3, 4, 0, 1, 2, 3, null, null};
        // Without a user, every entry leads to login instead of its own screen.
        for (int entry : entries) tapOpens(main, mine.findViewById(entry), LoginActivity.class);

        // Switching to tab 0 and back to 3 makes Mine read the user that has just logged in.
        login();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        assertEquals(UserDao.getInstance().getLastUser().getMemberName(), name(mine, R.id.tv_name));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_pleaselogin).getVisibility());
        tapOpens(main, mine.findViewById(R.id.ll_myinformation), MyInformationActivity.class);
        // Each entry must open its own screen, and the extra compared with equals; null means the
        // entry sends no "data".
        for (int i = 0; i < entries.length; i++)
            assertEquals(types[i], tapOpens(main, mine.findViewById(entries[i]), screens[i]).getSerializableExtra("data"));
    }

    @Test
    public void mineShowsTheLoginPromptOnReturnOnceTheSessionEndedElsewhere() {
        login();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = tabView(screen.get(), R.string.mine);
        // Another login ends the token: the orders opened from Mine meet the 405, which deletes the stored user.
        api("user/auth/login", null, "member_mobile", UserDao.getInstance().getLastUser().getMemberMobile(), "member_passwd", "abc12345");
        // tapOpens only returns the intent; the order screen is built from it so its request runs
        // and meets the 405.
        Robolectric.buildActivity(MyOrderActivity.class, tapOpens(screen.get(), mine.findViewById(R.id.rl_order), MyOrderActivity.class)).setup();
        // Waits until handling the 405 has deleted the stored user.
        waitFor(() -> UserDao.getInstance().getLastUser() == null);
        // Pausing and resuming brings Mine back, and it shows the login prompt once no user is
        // stored.
        screen.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_pleaselogin).getVisibility());
    }

    /** The device's media scanner, to which Android hands a camera's file uri for apps that target 28; the file stays where it is. */
    @Implements(MediaStore.class)
    public static class ShadowMediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Hands back a file uri for the same path, so the picture stays where the test wrote
            // it.
            return Uri.fromFile(file);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowMediaScanner.class)
    public void myInformationUploadsCameraOrAlbumPictureAsAvatarAndOpensNameAndPassword() throws Exception {
        login();
        MainActivity main = mainOnTab(3);
        MyInformationActivity info = information(main);
        assertEquals(UserDao.getInstance().getLastUser().getMemberName(), name(info.getWindow().getDecorView(), R.id.tv_2_name));
        // A 1200 x 900 picture in one colour: not square, so the later 800 x 800 download shows
        // both the 1:1 crop and the size limit.
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        for (int way = 0; way < 2; way++) {  // 0 camera, 1 album
            // Each round opens the avatar dialog and picks row way, with 0 starting the camera and
            // 1 the album.
            info.findViewById(R.id.rl_1).performClick();
            idleFor(100);
            DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("circleDialog");
            ((ListView) ((ViewGroup) dialog.getView()).getChildAt(0)).performItemClick(null, way, way);
            Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
            // For the camera, the test writes the JPEG to the path the app put in EXTRA_OUTPUT;
            // for the album, a temp file is passed back as the result's data uri.
            File file = way == 0 ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                    : File.createTempFile("album", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // The avatar before this round, so the round must change it.
            String before = UserDao.getInstance().getLastUser().getMemberAvatar();
            // Clears earlier toasts so that the wait cannot match the success toast from the first
            // round.
            ShadowToast.reset();
            // The camera result carries no intent, since the picture already sits at EXTRA_OUTPUT.
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, way == 0 ? null : new Intent().setData(Uri.fromFile(file)));
            waitFor(() -> "头像修改成功!".equals(toast()));
            String avatar = UserDao.getInstance().getLastUser().getMemberAvatar();
            assertNotEquals(before, avatar);
            // The avatar must be an upload url on the server; the value itself is the failure
            // message.
            assertTrue(avatar, avatar.startsWith("https://m.app.example/upload/"));
        }
        ImageView here = info.findViewById(R.id.profile_image), inMine = tabView(main, R.string.mine).findViewById(R.id.profile_image);
        // Both the information screen and Mine must show the downloaded picture.
        waitFor(() -> loaded(here) && loaded(inMine));
        // Downloads the stored avatar with OkHttp to check the size that the app uploaded.
        try (Response uploaded = new OkHttpClient().newCall(new Request.Builder().url(UserDao.getInstance().getLastUser().getMemberAvatar()).build()).execute()) {
            Bitmap avatar = BitmapFactory.decodeStream(uploaded.body().byteStream());
            assertEquals(800, avatar.getWidth());  // cropped 1:1, compressed to 800 px
            assertEquals(800, avatar.getHeight());
        }

        tapOpens(info, info.findViewById(R.id.rl_2), ChangeUserNameActivity.class);
        tapOpens(info, info.findViewById(R.id.rl_3), ChangePwdActivity.class);
        // Opening the password screen finishes the information screen; the name screen leaves it
        // open.
        assertTrue(info.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTakenOnceTheUserIsGoneOpensLogin() throws Exception {
        login();
        MyInformationActivity info = information(mainOnTab(3));
        UserDao.getInstance().delete();  // as a 405 answer elsewhere does
        // Picks the album (row 1), with a 900 x 900 JPEG as the result.
        info.findViewById(R.id.rl_1).performClick();
        idleFor(100);
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("circleDialog");
        ((ListView) ((ViewGroup) dialog.getView()).getChildAt(0)).performItemClick(null, 1, 1);
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ShadowToast.reset();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Without a stored user, the app opens login instead of uploading.
        started(info, LoginActivity.class);
        assertNull(toast());  // no upload is tried without a token, so no failure shows
    }

    @Test
    public void nicknameIsRenamedByServerAndFollowedByStoredUserAndMine() {
        login();
        String phone = UserDao.getInstance().getLastUser().getMemberMobile();
        MainActivity main = mainOnTab(3);
        MyInformationActivity info = information(main);
        info.findViewById(R.id.rl_2).performClick();
        ChangeUserNameActivity rename = next(info, ChangeUserNameActivity.class);
        // An empty nickname is refused before any request.
        tapForToast(rename, R.id.tv_confirm, "昵称不能为空");
        fill(rename, R.id.et_name, "小食客");
        tapForToast(rename, R.id.tv_confirm, "昵称修改成功");
        assertTrue(rename.isFinishing());
        // The new name must show in four places: the stored user, Mine, the information screen and
        // the server's answer to a fresh login.
        assertEquals("小食客", UserDao.getInstance().getLastUser().getMemberName());
        assertEquals("小食客", name(tabView(main, R.string.mine), R.id.tv_name));
        assertEquals("小食客", name(info.getWindow().getDecorView(), R.id.tv_2_name));
        // Logging in again through the api returns member_name from the server, not from the
        // device.
        assertEquals("小食客", api("user/auth/login", null, "member_mobile", phone, "member_passwd", "abc12345")
                .getAsJsonObject().getAsJsonObject("member_info").get("member_name").getAsString());
    }

    @Test
    public void passwordChangeChecksFieldsAndOldPasswordOnServer() {
        login();
        String phone = UserDao.getInstance().getLastUser().getMemberMobile();
        MyInformationActivity info = information(mainOnTab(3));
        info.findViewById(R.id.rl_3).performClick();
        ChangePwdActivity pwd = next(info, ChangePwdActivity.class);
        tapForToast(pwd, R.id.tv_confirm, "请输入原密码");
        // Each row holds the old, new and repeated new password and the toast expected for them: a
        // mismatch, the weak 123456, a wrong old password rejected by the server, then success.
        // Only the last row changes the password.
        String[][] tries = {{"abc12345", "new12345", "new12346", "两次新密码不一致,请确认"},
                {"abc12345", "123456", "123456", "密码强度太弱,请重新设置！"},
                {"abc99999", "new12345", "new12345", "原密码错误"},
                {"abc12345", "new12345", "new12345", "密码修改成功!"}};
        for (String[] t : tries) {
            fill(pwd, R.id.et_old_pwd, t[0]);
            fill(pwd, R.id.et_new_pwd, t[1]);
            fill(pwd, R.id.et_again_new_pwd, t[2]);
            tapForToast(pwd, R.id.tv_confirm, t[3]);
        }
        // After the change, the screen sends the user to login.
        next(pwd, LoginActivity.class);
        // Logs in through the api with the new password.
        api("user/auth/login", null, "member_mobile", phone, "member_passwd", "new12345");
    }

    @Test
    public void changePhoneChecksMemberSendsCodeAndStoresNewNumber() {
        login();
        String old = UserDao.getInstance().getLastUser().getMemberMobile();
        MainActivity main = mainOnTab(3);
        main.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.ll_change).performClick();
        ChangePhoneActivity change = next(setting, ChangePhoneActivity.class);
        // The current number is refused as already registered, before any code is sent.
        fill(change, R.id.et_phone, old);
        tapForToast(change, R.id.tv_getCode, "该手机号已注册");
        // newPhone gives a number not yet registered, and StubServer.lastSmsCode reads the code
        // sent to it.
        String phone = newPhone();
        fill(change, R.id.et_phone, phone);
        tapForToast(change, R.id.tv_getCode, "验证码已发送");
        fill(change, R.id.et_code, StubServer.lastSmsCode(phone));
        tapForToast(change, R.id.tv_confirm, "手机号绑定成功");
        // The stored user takes the new number at once.
        assertEquals(phone, UserDao.getInstance().getLastUser().getMemberMobile());
        // Binding a new number then opens login.
        next(change, LoginActivity.class);
    }

    @Test
    public void settingsClearCacheCheckVersionOpenPagesAndLogOut() throws Exception {
        login();
        MainActivity main = mainOnTab(3);
        main.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        tapOpens(setting, setting.findViewById(R.id.ll_agree), UserAgreeActivity.class);
        tapOpens(setting, setting.findViewById(R.id.ll_introduce), IntroduceAppActivity.class);

        // A 100-byte file in the cache folder, which clearing must remove.
        File cached = new File(setting.getCacheDir(), "cached.tmp");
        Files.write(cached.toPath(), new byte[100]);
        setting.findViewById(R.id.ll_clear).performClick();
        // Three seconds of looper time let the clearing run and show its toast.
        idleFor(3000);
        assertEquals("缓存已清除", toast());
        assertTrue(!cached.exists());

        setting.findViewById(R.id.ll_edition).performClick();
        // The version check answers with an upgrade dialog that carries the release notes.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即升级"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1.新增附近商家筛选\n2.修复已知问题"));
        tapDialog("立即升级");
        // Robolectric only records the started service, so the test creates it and runs one start
        // command itself.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionUpService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(VersionUpService.class, download).create().startCommand(0, 1);
        // A one-element array lets the lambda keep the install intent it finds.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        File apk = new File(install[0].getData().getPath());
        // The saved apk is named after the download url's last path segment, which replaceAll
        // keeps by removing everything up to the last slash.
        assertEquals(download.getStringExtra("url").replaceAll(".*/", ""), apk.getName());
        // The saved file holds exactly the body served for the download.
        assertEquals("installation package 2.0.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // With the installed versionName set to 2.0.0, the next check reports the latest version.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "2.0.0";
        tapForToast(setting, R.id.ll_edition, "已是最新版本!");

        // Log-out asks for confirmation; confirming deletes the stored user and restarts the
        // splash with the flag "appexit".
        setting.findViewById(R.id.tv_confirm).performClick();
        tapDialog("确定");
        assertNull(UserDao.getInstance().getLastUser());
        assertEquals("appexit", started(setting, SplashActivity.class).getStringExtra("flag"));
    }
}
