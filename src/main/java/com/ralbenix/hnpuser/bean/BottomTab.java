package com.ralbenix.hnpuser.bean;

/**
 * One bottom tab of MainActivity: its fragment class, title string and icon drawable.
 */
public class BottomTab {
    private Class fragment;
    private int title;
    private int icon;

    public BottomTab(Class fragment, int title, int icon) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
    }

    public Class getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
