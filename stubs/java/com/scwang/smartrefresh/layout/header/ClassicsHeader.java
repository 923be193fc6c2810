// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang, not served by any registry): the pull-down state and the
// last update time, in the format it is given.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    private final TextView title, time;
    private DateFormat timeFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    private Date lastUpdateTime = new Date();

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        addView(title = new TextView(context));
        addView(time = new TextView(context));
        setLastUpdateTime(lastUpdateTime);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setLastUpdateTime(Date date) {
        lastUpdateTime = date;
        time.setText(timeFormat.format(date));
    }

    public void setTimeFormat(DateFormat format) {
        timeFormat = format;
        setLastUpdateTime(lastUpdateTime);
    }

    /** The header always slides in with the content, whatever the style. */
    public void setSpinnerStyle(SpinnerStyle style) {
    }
}
