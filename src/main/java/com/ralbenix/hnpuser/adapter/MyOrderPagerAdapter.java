/*
 * Supplies the five order tabs (all, to-pay, to-use, used, cancelled) to a ViewPager. Each tab
 * gets its own fragment, and the length of mTitles sets the page count.
 */
package com.ralbenix.hnpuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbenix.hnpuser.fragment.order.MyOrderAllFragment;
import com.ralbenix.hnpuser.fragment.order.MyOrderHaveInvalidFragment;
import com.ralbenix.hnpuser.fragment.order.MyOrderHaveUseFragment;
import com.ralbenix.hnpuser.fragment.order.MyOrderWillPayFragment;
import com.ralbenix.hnpuser.fragment.order.MyOrderWillUseFragment;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {
    /**
     * The titles must stay in the same order as getItem's branches. Position 4, labelled
     * cancelled, maps to MyOrderHaveInvalidFragment.
     */
    private String[] mTitles = {"全部","待付款","待使用","已使用","已取消"};

    public MyOrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 3 falls through to MyOrderHaveInvalidFragment. A new fragment is built
        // only when the manager holds none for that position.
        return position == 0 ? new MyOrderAllFragment() : position == 1 ? new MyOrderWillPayFragment() : position == 2 ? new MyOrderWillUseFragment()
                : position == 3 ? new MyOrderHaveUseFragment() : new MyOrderHaveInvalidFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
