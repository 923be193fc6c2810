package com.ralbenix.hnpuser.base;

/**
 * Base for screens without a LoadSir status page: BaseNetActivity without the status view, so it
 * too registers with AppManager, binds ButterKnife views and listens for forced-logout broadcasts.
 */
public abstract class BaseActivity extends BaseNetActivity {

    @Override
    protected void statusView() {
    }

    @Override
    protected void requestApiData() {
    }
}
