/*
 * A static about screen that supplies its layout id and sets the header bar's title in init, with
 * no other behaviour.
 */
package com.ralbenix.hnpuser.activity;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.widget.HeaderBar;

public class IntroduceAppActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_introduce_app;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("关于我们");
    }
}
