package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.db.dao.UserDao;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Runs the app under Robolectric against the in-process stand-in server. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabs.Host.class, RealTabs.Spec.class})
public abstract class AppTest {

    /** Started inside the test, once Robolectric's TLS provider is in place; it then serves every test. */
    @Before
    public void startServer() {
        StubServer.start();
    }

    /** Runs what the test left on the main looper: ButterKnife re-arms taps (a static flag) by such a post. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper, as the app's delayed posts expect. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until every request is answered, including those the answers start. */
    public static void awaitAnswers() {
        final okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.CLIENT.dispatcher();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            boolean none = calls.runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return none && calls.runningCallsCount() == 0;
        });
    }

    /**
     * Runs the step with the app's requests held back (behind one call to a socket that never answers), fails those
     * whose URL holds one of the parts as a lost network would, then lets the rest go one at a time in their order.
     */
    public static void failing(Runnable step, String... parts) {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.CLIENT.dispatcher();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            calls.setMaxRequests(1);
            com.zhy.http.okhttp.OkHttpUtils.CLIENT.newCall(new Request.Builder().url("https://127.0.0.1:" + silent.getLocalPort()).build())
                    .enqueue(new okhttp3.Callback() {
                        @Override public void onFailure(Call call, IOException e) { }
                        @Override public void onResponse(Call call, Response response) { response.close(); }
                    });
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
            for (Call call : calls.queuedCalls())
                for (String part : parts) if (call.request().url().toString().contains(part)) call.cancel();
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            waitFor(() -> calls.queuedCallsCount() + calls.runningCallsCount() == 0);
            calls.setMaxRequests(64);
        }
    }

    /** Starts the activity that the given one asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The intent of the activity that the given one (or the app) asked Android to start, of the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        return intent;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Drags a finger over the view by dy pixels (up if negative), starting from its middle. */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Calls the stand-in server's API as the app does (form fields, token header); answers its data, the code being 200. */
    public static JsonElement api(String op, String token, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder request = new Request.Builder().url("https://localhost/index.php/api/" + op).post(form.build());
        if (token != null) request.header("token", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            return answer.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a fresh phone number up through the server and stores the user as LoginActivity does; answers the token. */
    public static String login() {
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        api("sms/send", null, "phone", phone, "type", "register");
        JsonObject data = api("user/auth/signup", null, "member_mobile", phone, "member_passwd", "abc12345",
                "code", StubServer.lastSmsCode(phone)).getAsJsonObject();
        User user = new User();
        user.setToken(data.get("token").getAsString());
        user.setMemberId(data.getAsJsonObject("member_info").get("member_id").getAsString());
        user.setMemberMobile(phone);
        user.setMemberName(data.getAsJsonObject("member_info").get("member_name").getAsString());
        UserDao.getInstance().myUpdate(user);
        return user.getToken();
    }

    /** Selects tab i of the screen's TabLayout (R.id.tab_layout); answers the list (R.id.recyclerView) of that ViewPager page. */
    public static RecyclerView tab(FragmentActivity screen, int i) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(i).select();
        idleFor(100);
        String tag = "android:switcher:" + R.id.view_pager + ":" + i;
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment holder : screen.getSupportFragmentManager().getFragments())
            if (page == null) page = holder.getChildFragmentManager().findFragmentByTag(tag);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The data rows a list's adapter holds. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Taps row i of a list, laid out as on screen. */
    public static void tapRow(RecyclerView list, int i) {
        waitFor(() -> {
            idleFor(50);
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** A phone number no member has yet (the server's state lives for the whole run). */
    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    public static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it brings, at once or after the server's answer. */
    public static void tapForToast(Activity screen, int id, String expected) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(() -> toast() != null);
        assertEquals(expected, toast());
    }

    /** Taps the button of the latest dialog that shows this text. */
    public static void tapDialog(String text) {
        List<View> found = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void find(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, out);
    }

    /** MainActivity, launched, showing tab i (0 Home, 1 Near, 2 Coupons, 3 Mine). */
    public static MainActivity mainOnTab(int i) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the main screen's tab with this title. */
    public static View tabView(MainActivity main, int title) {
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title)).getView();
    }
}
