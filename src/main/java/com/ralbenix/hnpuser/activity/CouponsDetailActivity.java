package com.ralbenix.hnpuser.activity;

import com.ralbenix.hnpuser.net.HttpUrls;

/**
 * Shows the web page of one coupon code; the code_id comes as "data".
 */
public class CouponsDetailActivity extends BannerWebViewActivity {

    @Override
    protected void init() {
        show("券码详情", HttpUrls.coupons_detail_baseurl + "code_id=" + getIntent().getStringExtra("data"));
    }
}
