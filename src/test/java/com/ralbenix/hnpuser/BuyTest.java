/*
 * Drives one purchase of goods 402 from its detail screen to the paid screen. It checks the
 * quantity stepper's totals and its 30-coupon limit, then tries the pay dialog's methods. The
 * first Alipay try fails while PayTask.paidForTests is false, and that order is left on the server
 * with state "10" and 2 goods. With the flag set, the next try succeeds, and StubServer's payment
 * notice for the latest order lets the success screen list the order's two codes. The @After
 * method puts the flag back for later tests.
 */
package com.ralbenix.hnpuser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.activity.PayOrderActivity;
import com.ralbenix.hnpuser.activity.PaySuccessActivity;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubserver.StubServer;

public class BuyTest extends AppTest {

    /**
     * The flag is a static field, so it outlives the test that set it; resetting it here keeps
     * later tests starting from a failing payment.
     */
    @After
    public void unpaid() {
        PayTask.paidForTests = false;
    }

    @Test
    public void quantityOrderAndPayment() {
        String token = login();
        GoodsDetailActivity detail = GoodsDetailTest.open("402");
        detail.findViewById(R.id.tv_buy).performClick();
        PayOrderActivity pay = next(detail, PayOrderActivity.class);
        View screen = pay.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(asList("三人烤肉套餐", "¥218", "确认支付 ¥218")));
        // The quantity starts at 1, so 29 clicks reach 30, and 30 x 218 gives the 6540.0 total.
        for (int i = 1; i < 30; i++) pay.findViewById(R.id.btn_add).performClick();
        assertTrue(texts(screen).contains("合计: ¥6540.0"));
        // A 31st click is refused with the limit toast, and the quantity stays at 30.
        pay.findViewById(R.id.btn_add).performClick();
        assertEquals("最多只能购买30张券", toast());
        // Twenty-eight clicks bring 30 down to 2, so the total is 2 x 218 = 436.0.
        for (int i = 30; i > 2; i--) pay.findViewById(R.id.btn_sub).performClick();
        assertTrue(texts(screen).containsAll(asList("合计: ¥436.0", "提交支付 ¥436.0")));

        payWith(pay, R.id.ll_zhifubaopay);
        waitFor(() -> "支付失败,请重试".equals(toast()));
        // The newest order is read from the server, so the state and goods count belong to the
        // order that this failed try created.
        JsonObject order = api("user/member/orders", token).getAsJsonObject().getAsJsonArray("data_list").get(0).getAsJsonObject();
        assertEquals(asList("10", "2"), asList(order.get("order_state").getAsString(), order.get("goods_num").getAsString()));
        payWith(pay, R.id.ll_weixinpay);
        assertEquals("未安装微信,请选择其他支付方式", toast());

        PayTask.paidForTests = true;
        payWith(pay, R.id.ll_zhifubaopay);
        waitFor(() -> "支付成功".equals(toast()));
        // The notice is sent for the order this last try created, so the server holds it as paid
        // before the success screen asks for its codes.
        StubServer.paymentNotice(StubServer.lastOrderSn());
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
        awaitAnswers();
        RecyclerView list = success.findViewById(R.id.recyclerView);
        List<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean> codes = rows(list);
        assertEquals(2, codes.size());
        for (int i = 0; i < 2; i++) {
            // The adapter puts one row before the codes, so code i is shown at adapter position i
            // + 1.
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals("券码  " + codes.get(i).getCodeX(), ((TextView) row.findViewById(R.id.tv_coupon)).getText().toString());
        }
    }

    /** Confirms the order and picks the pay method in the pay dialog. */
    static void payWith(PayOrderActivity pay, int method) {
        // The wait after confirming lets the DialogPay fragment exist before it is looked up by
        // tag; without it, getView would be read from a missing fragment.
        pay.findViewById(R.id.btn_comfirm).performClick();
        awaitAnswers();
        View dialog = pay.getSupportFragmentManager().findFragmentByTag("DialogPay").getView();
        dialog.findViewById(method).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitAnswers();
    }
}
