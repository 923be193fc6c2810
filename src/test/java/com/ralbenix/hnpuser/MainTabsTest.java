/*
 * Checks MainActivity's four bottom tabs and the fragment each tab tag holds. Without a user, the
 * coupons tab sends the user to login and the shown tab falls back to Home. Back has to be pressed
 * twice to exit.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.fragment.bottom.MineFragment;
import com.ralbenix.hnpuser.fragment.bottom.NearFragment;
import com.ralbenix.hnpuser.widget.FragmentTabHost;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTabsTest extends AppTest {

    @Test
    public void fourTabsCouponsNeedsLoginAndBackTwiceExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(Arrays.asList("首页", "附近", "优惠券", "我的"), texts(tabs.getTabWidget()));
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("附近") instanceof NearFragment);
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("我的") instanceof MineFragment);

        // Without a user, the coupons tab opens login; after login closes and main resumes, the
        // current tab is 0, not 2.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        next(main, LoginActivity.class).finish();
        controller.pause().resume();
        assertEquals(0, tabs.getCurrentTab());
        // A tab that needs no login stays chosen across a pause and resume.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        controller.pause().resume();
        assertEquals(1, tabs.getCurrentTab());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with the toast and leaves the activity running.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
