/*
 * Coupons tab page. init sets the header title, hides its left button and gives the view pager an
 * adapter built on the child fragment manager, and the tab layout follows that pager.
 * refreLoginData looks up the last stored user and, if there is one, rebuilds the adapter the same
 * way; otherwise it opens the login screen.
 */
package com.ralbenix.hnpuser.fragment.bottom;

import android.support.design.widget.TabLayout;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.activity.LoginActivity;
import com.ralbenix.hnpuser.adapter.CouponsOrMyCouponsPagerAdapter;
import com.ralbenix.hnpuser.base.BaseFragment;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.ralbenix.hnpuser.widget.NoScrollViewPager;

/**
 * Describe:卡券页面
 */
public class CouponsFragment extends BaseFragment {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;

    CouponsOrMyCouponsPagerAdapter pagerAdapter;

    @Override
    protected void init() {
        mHeaderBar.setTitle("我的券");
        mHeaderBar.hiddenLeft(true);
        // Pages are added to this fragment's child manager, so they follow its view.
        pagerAdapter = new CouponsOrMyCouponsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_coupons_tablayoutheader;
    }

    /**
     * 刷新登录数据
     */
    public void refreLoginData() {
        //判断登录状态
        User user = UserDao.getInstance().getLastUser();
        // A null result means no user is stored, so the else branch sends the user to log in
        // instead of building pages.
        if (user != null) {
            // A new adapter replaces the one from init so the pages are recreated, and the tab
            // layout is linked to the pager again to follow the new adapter.
            pagerAdapter = new CouponsOrMyCouponsPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else
            JumpToActivity(LoginActivity.class);
    }
}
