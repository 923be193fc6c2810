/*
 * Tests the order list and order detail screens against a StubServer. orders() logs in and places
 * four orders through the API, then uses stub hooks for passing time, payment notices and merchant
 * check-in so that each order ends in a different state. The tests then open MyOrderActivity and
 * check each tab. The token field is set by orders() and used by buy, detail and sn, so those
 * helpers only work after orders() has run.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbenix.hnpuser.activity.MyOrderActivity;
import com.ralbenix.hnpuser.activity.MyOrderHavePayActivity;
import com.ralbenix.hnpuser.activity.MyOrderWillPayActivity;
import com.ralbenix.hnpuser.bean.responbean.MyOrderResponseBean.DataBean.DataListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class OrdersTest extends AppTest {
    private String token;

    /** Orders of a fresh user, made as the app and the other parties make them: cancelled, unpaid, to use (2 codes), used. */
    private String[] orders() {
        token = login();
        String cancelled = buy("101", 1);
        // Only the first order exists when time passes, so the later orders are placed after the
        // jump and are not aged by it.
        StubServer.timePasses(1801);
        String unpaid = buy("102", 1), toUse = buy("201", 2), used = buy("501", 1);
        StubServer.paymentNotice(sn(toUse));
        StubServer.paymentNotice(sn(used));
        // Checks in the first ticket code of the "used" order.
        StubServer.merchantCheckIn(detail(used).getAsJsonObject("goods").getAsJsonArray("code").get(0).getAsJsonObject().get("code").getAsString());
        // The returned order matches tabs 1 to 4 (unpaid, to use, used, cancelled), which is why
        // tab i is compared with ids[i - 1].
        return new String[]{unpaid, toUse, used, cancelled};
    }

    private String buy(String goods, int num) {
        // The quantity is sent as a string, for example "2" for the order that gets two codes.
        return api("user/order/buy", token, "goods_id", goods, "goods_num", "" + num).getAsJsonObject().get("order_id").getAsString();
    }

    private JsonObject detail(String order) {
        return api("user/member/orderdetail", token, "order_id", order).getAsJsonObject().getAsJsonObject("order");
    }

    private String sn(String order) {
        return detail(order).get("order_sn").getAsString();
    }

    private MyOrderActivity myOrders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("data", 0);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    @Test
    public void tabsListOrdersByStateAndOpenThem() {
        final String[] ids = orders();
        final MyOrderActivity screen = myOrders();
        assertEquals(Arrays.asList("全部", "待付款", "待使用", "已使用", "已取消"), texts(screen.findViewById(R.id.tab_layout)));
        for (int i = 1; i <= 4; i++) {
            final RecyclerView list = tab(screen, i);
            // Waits until the tab's list has loaded its single matching order before reading it.
            waitFor(() -> rows(list).size() == 1);
            assertEquals(ids[i - 1], ((DataListBean) rows(list).get(0)).getOrder_id());
        }

        tapRow(tab(screen, 1), 0);
        final MyOrderWillPayActivity willPay = next(screen, MyOrderWillPayActivity.class);
        final TextView number = willPay.findViewById(R.id.tv_ordernumber);
        waitFor(() -> number.length() > 0);
        assertEquals(sn(ids[0]), number.getText().toString());
        willPay.findViewById(R.id.btn_confirm).performClick();
        idleFor(100);
        willPay.getSupportFragmentManager().findFragmentByTag("DialogPay").getView().findViewById(R.id.tv_confirm).performClick();
        // The stub rejects this payment attempt, and the order's server state must still read "10"
        // afterwards.
        waitFor(() -> "支付失败,请重试".equals(toast()));
        assertEquals("10", detail(ids[0]).get("order_state").getAsString());

        tapRow(tab(screen, 2), 0);
        final MyOrderHavePayActivity havePay = next(screen, MyOrderHavePayActivity.class);
        final RecyclerView codes = havePay.findViewById(R.id.recyclerView);
        waitFor(() -> rows(codes).size() == 2);
        idleFor(100);
        List<String> shown = texts(codes);
        JsonObject first = detail(ids[1]).getAsJsonObject("goods").getAsJsonArray("code").get(0).getAsJsonObject();
        // The failure message lists every shown text so that a mismatch can be seen.
        assertTrue(shown.toString(), shown.contains("券码: " + first.get("code").getAsString()));

        // Paid elsewhere, the order leaves the unpaid tab on pull-down.
        StubServer.paymentNotice(sn(ids[0]));
        RecyclerView unpaid = tab(screen, 1);
        pull((View) unpaid.getParent(), 600);
        awaitAnswers();
        // After the pull-down refresh, the only text in the list is the empty-list placeholder, so
        // the order paid elsewhere has gone.
        assertEquals(Arrays.asList("暂无数据"), texts(unpaid));
    }

    @Test
    public void orderStatesMapToItemTypes() {
        String[] ids = orders();
        final RecyclerView list = tab(myOrders(), 0);
        waitFor(() -> rows(list).size() == 4);
        Map<String, Integer> types = new HashMap<>();
        for (DataListBean row : AppTest.<DataListBean>rows(list)) types.put(row.getOrder_id(), row.getItemType());
        // Item types follow the tab order: unpaid 1, to use 2, used 3, cancelled 4. ids[i] is used
        // as the assertion message.
        for (int i = 0; i < 4; i++) assertEquals(ids[i], i + 1, (int) types.get(ids[i]));
    }
}
