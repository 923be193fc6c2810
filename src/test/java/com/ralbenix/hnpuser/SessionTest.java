/*
 * Checks the two ways a session ends: a forced-logout broadcast, which the main screen answers
 * with a confirm dialog, and a token that a second login elsewhere ends, which a screen notices on
 * its next request. Both paths must leave UserDao with no last user. The first then restarts at
 * the splash screen and the second opens the login screen.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.MyFavoritesActivity;
import com.ralbenix.hnpuser.activity.SplashActivity;
import com.ralbenix.hnpuser.db.dao.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

    @Test
    public void forcedLogoutDialogClearsUserAndRestartsAtSplash() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Another installed app sending the action reaches no receiver.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(main.getPackageManager()).installPackage(other);
        main.createPackageContext("com.other.app", 0).sendBroadcast(new Intent("com.bsw.hnpuser.ACTION_LOGINOUT"));
        idleFor(100);
        // No dialog here shows that the other app's broadcast was ignored; the same action sent by
        // the app itself opens the dialog next.
        assertNull(ShadowDialog.getLatestDialog());
        main.sendBroadcast(new Intent("com.bsw.hnpuser.ACTION_LOGINOUT"));
        idleFor(100);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你的账号在其它端登录,你被迫下线，确认则重新登录"));
        // The dialog shows its message with no platform title view above it.
        assertNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.title));
        // The receiver is registered with no export flag, which Android 14 refuses to apps that target it.
        assertTrue(main.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        tapDialog("确认");
        assertNull(UserDao.getInstance().getLastUser());
        // Confirming finishes the main screen, and next checks that SplashActivity is what it
        // started.
        assertTrue(main.isFinishing());
        next(main, SplashActivity.class);
    }

    @Test
    public void tokenEndedByAnotherLoginClearsUserAndOpensLogin() {
        login();
        // A fresh login through the API with the same mobile number makes the server end the token
        // this app still holds.
        api("user/auth/login", null, "member_mobile", UserDao.getInstance().getLastUser().getMemberMobile(), "member_passwd", "abc12345");
        MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        // Opening favourites sends a request with the old token, and the test waits until the app
        // reacts by deleting the stored user.
        waitFor(() -> UserDao.getInstance().getLastUser() == null);
        next(favorites, LoginActivity.class);
    }
}
