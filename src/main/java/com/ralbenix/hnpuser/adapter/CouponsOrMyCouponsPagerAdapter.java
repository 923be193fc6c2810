/*
 * Supplies the four coupon tabs (all, to-be-used, used, expired) to a ViewPager. Each tab gets its
 * own fragment, and mTitles sets both the tab count and the tab labels.
 */
package com.ralbenix.hnpuser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbenix.hnpuser.fragment.coupons.CouponsAllFragment;
import com.ralbenix.hnpuser.fragment.coupons.CouponsHaveInvalidFragment;
import com.ralbenix.hnpuser.fragment.coupons.CouponsHaveUseFragment;
import com.ralbenix.hnpuser.fragment.coupons.CouponsWillUseFragment;

public class CouponsOrMyCouponsPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount reads this array's length, so adding a title adds a page. getItem must be given a
     * matching branch.
     */
    private String[] mTitles = {"全部","待使用","已使用","已失效"};

    public CouponsOrMyCouponsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 2 gets the expired fragment. A new fragment is built only when the
        // FragmentManager holds none for that position.
        return position == 0 ? new CouponsAllFragment() : position == 1 ? new CouponsWillUseFragment() : position == 2 ? new CouponsHaveUseFragment() : new CouponsHaveInvalidFragment();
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
