/*
 * Inflates its own layout into itself and exposes only the title text and back-button visibility
 * to the screens that host it.
 */
package com.ralbenix.hnpuser.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.hnpuser.R;

/**
 * Title bar: a centred title and a back button on the left that closes the hosting screen.
 */
public class HeaderBar extends RelativeLayout {

    private TextView mTvTitle;
    private View mIvLeft;

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_header_bar, this);
        mTvTitle = findViewById(R.id.tv_header_title);
        mIvLeft = findViewById(R.id.iv_header_left);
        // The click casts the view's context to Activity and finishes that screen without setting
        // a result.
        mIvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    //隐藏左边的返回键
    public void hiddenLeft(boolean hidden) {
        // GONE rather than INVISIBLE also frees the button's space in the layout.
        mIvLeft.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
