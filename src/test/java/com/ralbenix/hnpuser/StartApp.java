package com.ralbenix.hnpuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbenix.hnpuser.activity.GuideActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (run by name: mvn test -Dtest=StartApp). It plays the host's part: launches
 * the launcher activity with the stand-in server up, starts each screen the app asks for, runs the
 * main looper on, and walks the first-run guide as its user would; then it saves a PNG of the
 * screen to target/start.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(shown instanceof MainActivity)) {
            if (shown instanceof GuideActivity) {
                ((ViewPager) shown.findViewById(R.id.viewpager)).setCurrentItem(2);
                shown.findViewById(R.id.btn_enter).performClick();
            }
            idleFor(3000);
            Intent intent = shadowOf(shown.getApplication()).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("[start] " + shown.getClass().getSimpleName());
        }
        idleFor(6000);
        final View screen = shown.getWindow().getDecorView();
        waitFor(() -> texts(screen).toString().contains("km") || texts(screen).toString().contains("m,"));
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved to target/start.png; it shows: " + texts(screen));
    }
}
