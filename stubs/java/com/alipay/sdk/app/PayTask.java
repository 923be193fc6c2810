// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt here): payV2 answers unpaid, resultStatus 6001 (the user
// left the payment); only a test can make it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** For tests only: true makes payV2 answer 9000 (paid). The app never sets it. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTests ? "9000" : "6001");
        result.put("memo", paidForTests ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
