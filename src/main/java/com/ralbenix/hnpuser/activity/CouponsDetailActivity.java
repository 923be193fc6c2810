package com.ralbenix.hnpuser.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.net.HttpUrls;
import com.ralbenix.hnpuser.widget.HeaderBar;

/**
 * Shows the web page of one coupon code; the code_id comes as "data".
 */
public class CouponsDetailActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.webview)
    WebView mWebView;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("券码详情");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(HttpUrls.coupons_detail_baseurl + "code_id=" + getIntent().getStringExtra("data"));
    }
}
