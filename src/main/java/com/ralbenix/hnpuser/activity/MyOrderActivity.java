/*
 * Shows the user's orders in tabs that are backed by a non-swiping pager of fragments. init reads
 * the starting tab from the "data" intent extra, builds the pager adapter, links the tab bar to
 * it, and then moves both the pager and the tab bar to that index.
 */
package com.ralbenix.hnpuser.activity;

import android.support.design.widget.TabLayout;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.adapter.MyOrderPagerAdapter;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.ralbenix.hnpuser.widget.NoScrollViewPager;

/**

 * @des 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;

    MyOrderPagerAdapter pagerAdapter;
    //获取传递的数据
    private int typeData;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_myorderorcoupons_tablayoutheader;
    }

    @Override
    protected void  init() {
        initHeader();
        //接受并加载传递过来的数据
        typeData = this.getIntent().getIntExtra("data", Contants.MyOrderToFragment.TO_MYORDER_ALL);
        //设置页面
        pagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        //设置tablayout
        mTabLayout.setupWithViewPager(mViewPager);
        //定位位置
        locationPosition();
    }


    //初始化header
    private void initHeader() {
        mHeaderbar.setTitle("我的订单");
    }

    /**
     * 定位到传入的页面
     * 不然就总是在第一页待着了
     */
    private void locationPosition() {
        mViewPager.setCurrentItem(typeData);
        // The tab bar is selected at the same index as the pager, so the tab and the page shown
        // match.
        mTabLayout.getTabAt(typeData).select();
    }
}
