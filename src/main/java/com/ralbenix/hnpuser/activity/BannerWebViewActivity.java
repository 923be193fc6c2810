package com.ralbenix.hnpuser.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.widget.HeaderBar;

/**
 * Shows the page a banner or ad on Home points to; the URL comes as "data".
 */
public class BannerWebViewActivity extends BaseActivity {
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
        show("活动详情", getIntent().getStringExtra("data"));
    }

    protected void show(String title, String url) {
        mHeaderbar.setTitle(title);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }
}
