/*
 * Checks the coupon screens against codes in three states that StubServer makes for a fresh user.
 * codes() fills token, codes and orders, which every test reads. It makes two codes from an order
 * of goods 201, one of them checked in by the merchant, and one code from goods 1901. The tests
 * open MyCouponsActivity and compare each tab's rows to the expected ids, follow a code into its
 * detail page, and reload after a further check-in. They also confirm the lists inside
 * MainActivity's coupons tab, after a page's view is rebuilt, and as item types in the coupon and
 * order-detail lists.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralbenix.hnpuser.activity.CouponsDetailActivity;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.MyCouponsActivity;
import com.ralbenix.hnpuser.activity.MyOrderHavePayActivity;
import com.ralbenix.hnpuser.bean.responbean.MyCouponsResponseBean.DataBean.DatalistBean;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean;
import com.ralbenix.hnpuser.net.HttpUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class CouponsTest extends AppTest {
    /**
     * Set by codes() from login and passed to every api call that paid and codes make.
     */
    private String token;
    /** Code ids by state (0 to use, 1 used, 2 expired), and the two orders they came from. */
    private final String[] codes = new String[3];
    /**
     * The values StubServer.paymentNotice returned for the goods 201 and goods 1901 purchases, in
     * that order; they are passed back as order_id.
     */
    private String[] orders;

    /** A fresh user's paid orders: goods 201 x2 with one code checked in by the merchant, and goods 1901 whose validity has ended. */
    private void codes() {
        token = login();
        orders = new String[]{paid("201", 2), paid("1901", 1)};
        // In the first order's code array, index 0 stays to use and index 1 is checked in, which
        // makes it the used code.
        JsonArray first = codes(orders[0]);
        StubServer.merchantCheckIn(first.get(1).getAsJsonObject().get("code").getAsString());
        codes[0] = first.get(0).getAsJsonObject().get("code_id").getAsString();
        codes[1] = first.get(1).getAsJsonObject().get("code_id").getAsString();
        // The second order holds one code, which fills slot 2, the expired state.
        codes[2] = codes(orders[1]).get(0).getAsJsonObject().get("code_id").getAsString();
    }

    /**
     * Buys num of the goods through the api and hands the returned order_sn to
     * StubServer.paymentNotice; its result becomes the order id that codes() and the order-detail
     * screen use.
     */
    private String paid(String goods, int num) {
        return StubServer.paymentNotice(api("user/order/buy", token, "goods_id", goods, "goods_num", "" + num).getAsJsonObject().get("order_sn").getAsString());
    }

    /**
     * Each element of the returned array carries both code, which the merchant checks in, and
     * code_id, which the lists show.
     */
    private JsonArray codes(String order) {
        JsonElement detail = api("user/member/orderdetail", token, "order_id", order);
        return detail.getAsJsonObject().getAsJsonObject("order").getAsJsonObject("goods").getAsJsonArray("code");
    }

    /**
     * Keeps the list's row order; each row is cast to DatalistBean, so the list must be a coupon
     * list.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object row : rows(list)) ids.add(((DatalistBean) row).getCode_id());
        return ids;
    }

    @Test
    public void tabsListCodesByStateAndOpenTheirDetail() {
        codes();
        // The "data" extra 0 matches what MineTest expects the rl_coupons entry to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class).putExtra("data", 0);
        MyCouponsActivity screen = Robolectric.buildActivity(MyCouponsActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("全部", "待使用", "已使用", "已失效"), texts(screen.findViewById(R.id.tab_layout)));
        // Tabs 1 to 3 each hold a single code, and tab i must show codes[i - 1]: to use, used,
        // then expired.
        for (int i = 1; i <= 3; i++) {
            final RecyclerView list = tab(screen, i);
            waitFor(() -> rows(list).size() == 1);
            assertEquals(codes[i - 1], ids(list).get(0));
        }
        // Tapping the expired code opens its detail screen, and the web view there loads the
        // detail base url with code_id appended.
        tapRow(tab(screen, 3), 0);
        WebView page = next(screen, CouponsDetailActivity.class).findViewById(R.id.webview);
        assertEquals(HttpUrls.coupons_detail_baseurl + "code_id=" + codes[2], shadowOf(page).getLastLoadedUrl());

        // Checked in by the merchant, the last code to use leaves its tab on pull-down.
        final RecyclerView toUse = tab(screen, 1);
        waitFor(() -> rows(toUse).size() == 1);
        // Checks in the remaining to-use code, index 0 of the first order, so that the to-use tab
        // has no rows after the refresh.
        StubServer.merchantCheckIn(codes(orders[0]).get(0).getAsJsonObject().get("code").getAsString());
        // The pull is made on the list's parent by 600, downward, which is the refresh gesture
        // HomeTest also uses.
        pull((View) toUse.getParent(), 600);
        awaitAnswers();
        assertEquals(Arrays.asList("暂无数据"), texts(toUse));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Lets the tab switch attach the coupons page before its list is looked up.
        idleFor(100);
        final RecyclerView all = tab(main, 0);
        waitFor(() -> rows(all).size() == 3);
        // All three codes stay in the all tab, listed in reverse index order: 2, 1, 0.
        assertEquals(Arrays.asList(codes[2], codes[1], codes[0]), ids(all));

        // Rotated while on Home, then back on Coupons: the pages list the codes again.
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        // recreate rebuilds the activity as a configuration change does, while Home is the current
        // tab.
        main = controller.recreate().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        idleFor(100);
        final RecyclerView again = tab(main, 0);
        waitFor(() -> rows(again).size() == 3);
        // The restored list must be on screen, not only filled.
        assertTrue(again.isShown());
    }

    @Test
    public void shownPageLoadsAgainWhenItsViewIsRecreated() {
        codes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class).putExtra("data", 0);
        FragmentManager fragments = Robolectric.buildActivity(MyCouponsActivity.class, intent).setup().get().getSupportFragmentManager();
        // This is the tag FragmentPagerAdapter gives page 0 of the view pager: android:switcher,
        // the pager id, then the position.
        Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // Detaching and then attaching destroys the page's view and builds a new one while the
        // fragment instance stays; commitNow applies each step at once.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // After the attach, getView returns the new view, so its rows prove that the page loaded
        // again.
        final RecyclerView all = page.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(all).size() == 3);
    }

    @Test
    public void codeStatesMapToItemTypes() {
        codes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class).putExtra("data", 0);
        final RecyclerView all = tab(Robolectric.buildActivity(MyCouponsActivity.class, intent).setup().get(), 0);
        waitFor(() -> rows(all).size() == 3);
        // Each row's item type must equal its code id's index in codes, so to use is 0, used is 1
        // and expired is 2.
        for (Object row : rows(all)) assertEquals(Arrays.asList(codes).indexOf(((DatalistBean) row).getCode_id()), ((DatalistBean) row).getItemType());

        List<Integer> types = new ArrayList<>();
        // Each order-detail screen gets its order id under "data". orders[0] lists codes 0 and 1,
        // and orders[1] lists code 2, so the collected types read 0, 1, 2.
        for (String order : orders) {
            intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderHavePayActivity.class).putExtra("data", order);
            final RecyclerView list = Robolectric.buildActivity(MyOrderHavePayActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
            waitFor(() -> rows(list).size() > 0);
            for (Object code : rows(list)) types.add(((CodeBean) code).getItemType());
        }
        assertEquals(Arrays.asList(0, 1, 2), types);
    }
}
