/*
 * Checks the first and later launches. After the 3 s splash delay, the first launch goes to the
 * guide, whose enter button shows on page 2 and opens MainActivity. A second splash in the same
 * test goes straight to MainActivity, so the first launch was remembered, and the Home tab title
 * then appears.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralbenix.hnpuser.activity.GuideActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenLaterLaunchesOpenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs 3 seconds of looper time so that the splash delay passes.
        idleFor(3000);
        GuideActivity guide = next(splash, GuideActivity.class);
        View enter = guide.findViewById(R.id.btn_enter);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        // The first guide page's image holds a bitmap.
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        pages.setCurrentItem(2);
        // The enter button is visible on the third page.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next(guide, MainActivity.class);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        final MainActivity main = next(again, MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("首页"));
    }
}
