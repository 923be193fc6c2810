package com.ralbenix.hnpuser;

import static org.junit.Assert.assertTrue;

import com.ralbenix.hnpuser.activity.GuideActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenLaterLaunchesOpenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        GuideActivity guide = next(splash, GuideActivity.class);
        assertTrue(guide != null);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        MainActivity main = next(again, MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).size() > 5);
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
