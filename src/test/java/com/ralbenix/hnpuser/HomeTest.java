/*
 * Tests MainActivity's Home tab against StubServer data. openHome sets a GPS last-known fix near
 * store 1 before building the activity, so the stores are ordered from there. It keeps main and
 * list in fields for stores() and tap(). The tests cover the banner, ad and category entries, each
 * opening its screen with the right "data" extra. They also cover a retry after two failing
 * requests, paging to the last page, the default place when no fix exists, and a typed address
 * chosen in ChooseLocationActivity, which ShadowFindingGeocoder places near store 19.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.hnpuser.activity.BannerWebViewActivity;
import com.ralbenix.hnpuser.activity.ChooseLocationActivity;
import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.SearchActivity;
import com.ralbenix.hnpuser.activity.StoreTypeActivity;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.youth.banner.Banner;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
    /**
     * Set by openHome or by the test itself; stores() and tap() read these fields, so one of those
     * must run first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** Main on its Home tab, with a location fix at store 1 (湘里人家), once the first page of stores is shown. */
    private void openHome() {
        // Set before the activity is built, so that it is already the last known location when
        // Home asks for one.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5901);
        fix.setLongitude(114.3005);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerview);
        waitFor(() -> stores().size() > 0);
    }

    private List<RecommendStore.DataBean.DatalistBean> stores() {
        return rows(list);
    }

    /** Taps the view; it opens the screen with this data. */
    private void tap(View view, Class<?> opens, Object data) {
        // The expected data is compared with equals, so null asserts that the screen got no "data"
        // extra.
        view.performClick();
        assertEquals(data, started(main, opens).getSerializableExtra("data"));
    }

    @Test
    public void homeShowsAdsAndNearStoresAndOpensItsScreens() {
        openHome();
        waitFor(() -> main.findViewById(R.id.ll_adv).getVisibility() == View.VISIBLE);
        assertEquals("湘里人家", stores().get(0).getStore_name());
        // The first page holds six stores.
        assertEquals(6, stores().size());
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getCount());
        tap(banner.getChildAt(0), BannerWebViewActivity.class, "https://m.app.example/faq_detail.html?id=2");
        tap(main.findViewById(R.id.iv_tejia), GoodsDetailActivity.class, "1801");
        tap(main.findViewById(R.id.iv_tuijian), GoodsDetailActivity.class, "1401");
        int[] icons = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8};
        // Category icons tv_1 to tv_8 send their 1-based position as the extra, so icon i opens
        // StoreTypeActivity with i + 1.
        for (int i = 0; i < icons.length; i++) tap(main.findViewById(icons[i]), StoreTypeActivity.class, i + 1);
        tap(main.findViewById(R.id.ll_search), SearchActivity.class, null);
    }

    @Test
    public void retryAfterAFailedAdSlotShowsEachBannerOnce() {
        // The banner answers while the middle ad slot and the stores fail; the error page's tap asks again.
        failing(() -> main = Robolectric.buildActivity(MainActivity.class).setup().get(), "index_mid_recstore_img", "store/recommend");
        // The error text is the last child of the Home tab's view.
        ViewGroup home = (ViewGroup) tabView(main, R.string.home);
        TextView error = (TextView) home.getChildAt(home.getChildCount() - 1);
        assertEquals("加载失败，点击重试", error.getText().toString());
        error.performClick();
        awaitAnswers();
        // There are exactly 3 banner items after the retry, so the banner's second answer replaces
        // the first rather than adding to it.
        assertEquals(3, ((Banner) main.findViewById(R.id.banner)).getAdapter().getCount());
    }

    @Test
    public void pullUpLoadsPagesUntilCountPageAndPullDownReloads() {
        openHome();
        View layout = main.findViewById(R.id.refreshLayout);
        // Pages hold six stores, so the first two pull-ups give 12 and 18, and the third gives the
        // one remaining store for 19; the fourth finds nothing and the size stays 19.
        for (int size : new int[]{12, 18, 19, 19}) {
            // Scrolls to the last row first, so that the upward pull counts as load-more.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idleFor(100);
            pull(layout, -600);
            waitFor(() -> stores().size() == size);
            // Lets the load-more finish settling before the next pull.
            idleFor(300);
        }
        // The toast comes from the fourth pull-up.
        assertEquals("没有更多数据了", toast());
        list.scrollToPosition(0);
        idleFor(100);
        // A pull-down from the top reloads only the first page, so the list drops back to 6.
        pull(layout, 600);
        waitFor(() -> stores().size() == 6);
    }

    @Test
    public void withNoFixHomeShowsTheDefaultPlacesStoresAndLeavesNothingBehindOnClose() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        list = main.findViewById(R.id.recyclerview);
        waitFor(() -> stores().size() > 0);
        // With no fix, the location failure string is toasted, and the stores are ordered from a
        // place where 热干面大王 comes first rather than 湘里人家.
        assertEquals(main.getString(R.string.gaodemap_location_fail), toast());
        assertEquals("热干面大王", stores().get(0).getStore_name());
        // Steps through pause, stop and destroy, then runs 10 seconds of looper time, so that work
        // still posted after destroy runs inside this test.
        screen.pause().stop().destroy();
        idleFor(10000);
    }

    /** The device's geocoder, which finds every typed place at store 19 (茶颜奶茶铺). */
    @Implements(Geocoder.class)
    public static class ShadowFindingGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(30.591);
            address.setLongitude(114.309);
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = ShadowFindingGeocoder.class)
    public void chosenLocationShowsStreetAndReloadsStores() {
        openHome();
        main.findViewById(R.id.tv_address).performClick();
        ChooseLocationActivity choose = next(main, ChooseLocationActivity.class);
        ((EditText) choose.findViewById(R.id.et_address)).setText("解放大道688号");
        choose.findViewById(R.id.btn_search).performClick();
        waitFor(choose::isFinishing);
        // ChooseLocationActivity finishes with result code 9, and the test hands that code and the
        // result intent back to main by hand.
        assertEquals(9, shadowOf(choose).getResultCode());
        shadowOf(main).receiveResult(choose.getIntent(), 9, shadowOf(choose).getResultIntent());
        assertEquals("解放大道688号", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
        // The reloaded stores are ordered from the chosen place, so store 19 comes first.
        waitFor(() -> "茶颜奶茶铺".equals(stores().get(0).getStore_name()));
    }
}
