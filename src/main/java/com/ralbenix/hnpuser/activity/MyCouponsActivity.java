/*
 * Shows the user's coupons in a ViewPager with linked TabLayout tabs. It opens on the page given
 * by the "data" int extra, which defaults to Contants.MyCouponToFragment.TO_MYCOUPON_ALL.
 */
package com.ralbenix.hnpuser.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.CouponsOrMyCouponsPagerAdapter;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.widget.HeaderBar;

public class MyCouponsActivity extends BaseActivity {

    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    CouponsOrMyCouponsPagerAdapter pagerAdapter;

    private int typeData;

    @Override
    protected void init() {
        setView();
        // The extra is used directly as a page position for both the ViewPager and the tab row.
        typeData = getIntent().getIntExtra("data", Contants.MyCouponToFragment.TO_MYCOUPON_ALL);
        pagerAdapter = new CouponsOrMyCouponsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来
        locationPosition();
    }

    private void setView() {
        mHeaderbar.setTitle("我的券");

    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_myorderorcoupons_tablayoutheader;
    }


    /**
     * Must run after setupWithViewPager, because the tabs are only created from the adapter then;
     * typeData has to be a page position that the adapter provides.
     */
    private void locationPosition() {
        mViewPager.setCurrentItem(typeData);
        mTabLayout.getTabAt(typeData).select();
    }


}
