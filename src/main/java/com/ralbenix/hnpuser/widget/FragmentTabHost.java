package com.ralbenix.hnpuser.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's FragmentTabHost: each tab's fragment is added with the tab id as its tag,
 * so findFragmentByTag(tabId) finds it.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
