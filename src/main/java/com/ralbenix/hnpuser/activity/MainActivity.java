/*
 * Hosts four bottom tabs (Home, Near, Coupons, Mine) in a FragmentTabHost and tracks the selected
 * tab in index. Selecting Coupons with no stored user opens LoginActivity, and onResume switches
 * back to Home if the user still has not logged in. A main-thread EventBus subscriber refreshes
 * the Mine and Coupons fragments when LoginActivity posts a HAVE_LOGIN event. Two back presses
 * within exitduration exit the app.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbenix.hnpuser.AppManager;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.BottomTab;
import com.ralbenix.hnpuser.bean.User;
import com.ralbenix.hnpuser.bean.eventbus.EventBusHavaLogin;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.db.dao.UserDao;
import com.ralbenix.hnpuser.fragment.bottom.CouponsFragment;
import com.ralbenix.hnpuser.fragment.bottom.HomeFragment;
import com.ralbenix.hnpuser.fragment.bottom.MineFragment;
import com.ralbenix.hnpuser.fragment.bottom.NearFragment;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private List<BottomTab> mBottomTabs = new ArrayList<>();
    private LayoutInflater mInflater;
    private FragmentTabHost mTabhost;
    private MineFragment mMineFragment;
    private CouponsFragment mCouponsFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0.
     */
    private long lastPressTime;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private final int exitduration = 2000;
    /**
     * Set to 2 when Coupons is selected and to 3 when Mine is selected; any other tab sets it back
     * to -1.
     */
    private int index = -1;

    @Override
    protected void init() {

        // Registered here and unregistered in onDestroy, so login events are only received while
        // this activity exists.
        EventBus.getDefault().register(context);

        initTab();
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_main;
    }


    /**
     * ThreadMode.MAIN makes the fragment refreshes run on the UI thread, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHaveLoginEvent(EventBusHavaLogin event) {
        if (event.getType() == Contants.HAVE_LOGIN) {
            //有登录
            refreMineUILoginStatus();
            refreCouponsUILoginStatus();
        }
    }

    /**
     * The list order fixes the tab positions: Coupons is 2 and Mine is 3, and index relies on
     * this.
     */
    private void initTab() {
        BottomTab bottomTab_home = new BottomTab(HomeFragment.class, R.string.home, R.drawable.selector_icon_home);
        BottomTab bottomTab_near = new BottomTab(NearFragment.class, R.string.near, R.drawable.selector_icon_near);
        BottomTab bottomTab_coupons = new BottomTab(CouponsFragment.class, R.string.coupons, R.drawable.selector_icon_coupons);
        BottomTab bottomTab_mine = new BottomTab(MineFragment.class, R.string.mine, R.drawable.selector_icon_mine);
        mBottomTabs.add(bottomTab_home);
        mBottomTabs.add(bottomTab_near);
        mBottomTabs.add(bottomTab_coupons);
        mBottomTabs.add(bottomTab_mine);

        mInflater = LayoutInflater.from(this);
        mTabhost = this.findViewById(android.R.id.tabhost);
        // Fragments are placed in realtabcontent, and each tab's fragment is tagged with its tab
        // tag, which the refresh methods look up by tag.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (BottomTab bottomTab : mBottomTabs) {
            // The tab tag is the title string, so onTabChanged and findFragmentByTag compare
            // against getString(R.string.mine) and getString(R.string.coupons).
            TabHost.TabSpec tabSpec = mTabhost.newTabSpec(getString(bottomTab.getTitle()));
            tabSpec.setIndicator(buildIndicator(bottomTab));
            mTabhost.addTab(tabSpec, bottomTab.getFragment(), null);
        }
        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Reset first so that switching to Home or Near leaves index at -1.
                index = -1;
                if (getString(R.string.mine).equals(tabId)) {
                    //我的

                    index = 3;
                    refreMineUILoginStatus();
                }

                if (getString(R.string.coupons).equals(tabId)) {
                    //优惠券
                    index = 2;
                    // With no stored user LoginActivity is opened; if the user returns without
                    // logging in, onResume moves the tabs back to Home.
                    User lastUser = UserDao.getInstance().getLastUser();
                    if (lastUser == null) {
                        //没有数据
                        JumpToActivity(LoginActivity.class, true);
                    }
                }

            }
        });

        // Home is selected at start.
        mTabhost.setCurrentTab(0);//默认第一个
    }

    //登录UI
    private void refreMineUILoginStatus() {
        // The fragment is looked up by its tab tag and cached once found; if the tab has never
        // been shown, the lookup returns null and nothing is refreshed.
        if (mMineFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.mine));
            if (fragment != null) {
                mMineFragment = (MineFragment) fragment;
                mMineFragment.refreLoginData();
            }
        } else {
            mMineFragment.refreLoginData();
        }
    }

    //登录UI
    private void refreCouponsUILoginStatus() {
        if (mCouponsFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.coupons));
            if (fragment != null) {
                mCouponsFragment = (CouponsFragment) fragment;
                mCouponsFragment.refreLoginData();
            }
        } else {
            mCouponsFragment.refreLoginData();
        }
    }

    /**
     * Inflates one tab's indicator view and fills its icon and title from the BottomTab.
     */
    private View buildIndicator(BottomTab bottomTab) {

        View view = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView img = view.findViewById(R.id.icon_tab);
        TextView text = view.findViewById(R.id.txt_indicator);
        img.setImageResource(bottomTab.getIcon());
        text.setText(bottomTab.getTitle());
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            long pressTime = System.currentTimeMillis();

            // Example: a press at 10000 ms shows the toast and records 10000; a press at 11500 ms
            // gives 1500, which is within 2000, so the app exits; at 12500 ms the gap would be
            // 2500 and only the toast would show again.
            if (pressTime - lastPressTime <= exitduration) {
                AppManager.getAppManager().AppExit();
            } else {
                lastPressTime = pressTime;
                ToastUtils.showSafeToast(this,getResources().getString(R.string.exit_app));
            }
            //拦截事件传递,从而屏蔽back键。
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User lastUser = UserDao.getInstance().getLastUser();
        // Runs only when Coupons was the selected tab; for example, the user opened Coupons, was
        // sent to LoginActivity and came back without logging in.
        if (lastUser == null && index == 2) {
            //没有数据
            mTabhost.setCurrentTab(0);
        }
    }
}
