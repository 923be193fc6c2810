/*
 * One click handler serves both buttons, changes the value through setValue so the text always
 * matches, then notifies the optional listener. Bounds are checked only on clicks: setValue
 * accepts any number and setMaxValue does not clamp the current value.
 */
package com.ralbenix.hnpuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.hnpuser.R;

/**
 * A quantity from 1 to maxValue with - and + buttons. Each press is reported to the listener; +
 * at the maximum keeps the value and reports the attempted value (maxValue + 1).
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private TextView mTvNum;
    private int value = 1;
    /**
     * Integer.MAX_VALUE means no upper limit until setMaxValue is called.
     */
    private int maxValue = Integer.MAX_VALUE;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_number_add_sub, this);
        mTvNum = findViewById(R.id.tv_num);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_sub).setOnClickListener(this);
        mTvNum.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View view) {
        // Any view other than the add button counts as subtract, since only these two views
        // register this listener.
        if (view.getId() == R.id.btn_add) {
            if (value < maxValue) {
                setValue(value + 1);
                if (listener != null) listener.onButtonAddClick(view, value);
            } else if (listener != null) {
                // Reports value + 1, e.g. 6 when maxValue is 5, so the listener can tell the limit
                // was hit while the shown value stays 5.
                listener.onButtonAddClick(view, value + 1);
            }
        } else {
            if (value > 1) {
                setValue(value - 1);
            }
            // Unlike add, the listener hears every subtract press, at the floor with the unchanged
            // value 1.
            if (listener != null) listener.onButtonSubClick(view, value);
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        mTvNum.setText(String.valueOf(value));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
