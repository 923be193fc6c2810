/*
 * Walks through the detail screen of goods 602. It covers the fields and tags shown and the coupon
 * grid that switches the shown coupon. It also covers favouring the store before and after login,
 * the share sheet for WeChat and QQ, the call button and the store location screen. open is shared
 * with BuyTest and builds the screen as the app's lists do, then waits for its answers and posted
 * work. color reads a grid item's name colour: 0xFFFF4A4A for the picked coupon and 0xFF333333 for
 * the others.
 */
package com.ralbenix.hnpuser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.activity.StoreLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GoodsDetailTest extends AppTest {

    @Test
    public void goodsCouponsStoreFavouriteShareCallAndLocation() {
        GoodsDetailActivity detail = open("602");
        View screen = detail.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(asList("四人火锅套餐", "¥ 328", "7.2折", "剩余数:20",
                "老码头火锅", "沿江大道99号", "午餐", "晚餐", "夜宵", "节假日通用", "免预约", "可叠加", "每桌限用一张", "酒水饮料除外")));
        GridView grid = detail.findViewById(R.id.gv);
        // Coupon 1 starts picked, so its name is red and coupon 0's name is grey.
        assertEquals(asList(0xFF333333, 0xFFFF4A4A), asList(color(grid, 0), color(grid, 1)));
        assertEquals(asList("老码头火锅", "小龙坎鲜毛肚火锅", "潮汕牛肉火锅"), NearTest.names((RecyclerView) detail.findViewById(R.id.recyclerview)));

        // Picking coupon 0 swaps the price, discount and stock shown for that coupon's values, and
        // turns its name red.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idleFor(100);
        assertTrue(texts(screen).containsAll(asList("100元代金券", "¥ 79", "7.9折", "剩余数:200")));
        assertEquals(0xFFFF4A4A, color(grid, 0));

        // With no user, favouring opens login first; after login and its answers, the same tap
        // succeeds.
        detail.findViewById(R.id.btn_top_collect).performClick();
        next(detail, LoginActivity.class);
        String token = login();
        awaitAnswers();
        detail.findViewById(R.id.btn_top_collect).performClick();
        awaitAnswers();
        assertEquals("收藏成功", toast());
        // The favoured store comes back from the server as store 6, the store this goods belongs
        // to.
        assertEquals("6", api("user/goods/mystoredetail", token).getAsJsonObject().getAsJsonArray("datalist").get(0).getAsJsonObject().get("store_id").getAsString());
        // A second tap undoes the favourite.
        detail.findViewById(R.id.btn_top_collect).performClick();
        awaitAnswers();
        assertEquals("取消收藏", toast());

        // Each round opens the share dialog and taps one app; neither app is installed on the test
        // device, so each tap gives its own not-installed toast.
        for (int app : new int[]{R.id.weixin, R.id.qq}) {
            detail.findViewById(R.id.btn_top_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(app).performClick();
            assertEquals(app == R.id.qq ? "未安装QQ,无法分享" : "未安装微信,无法分享", toast());
            awaitAnswers();
        }

        // The permissions are granted up front so that the call and location taps go ahead without
        // a request.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        detail.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The call button dials the store's number through ACTION_DIAL.
        assertEquals(asList(Intent.ACTION_DIAL, "tel:027-82710006"), asList(dial.getAction(), dial.getDataString()));
        detail.findViewById(R.id.iv_choose_address).performClick();
        StoreLocationActivity location = next(detail, StoreLocationActivity.class);
        assertTrue(texts(location.getWindow().getDecorView()).containsAll(asList("老码头火锅", "经度: 114.3102  纬度: 30.5935")));
    }

    /** The colour of a coupon's name in the grid: red when it is the picked one. */
    static int color(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_coupon_name)).getCurrentTextColor();
    }

    /** Opens the goods as the lists, banners and ads do: its id under "data". */
    static GoodsDetailActivity open(String goodsId) {
        // The answers and then 100 ms of idle time let the goods reply reach the views before a
        // caller reads them.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("data", goodsId)).setup().get();
        awaitAnswers();
        idleFor(100);
        return detail;
    }
}
