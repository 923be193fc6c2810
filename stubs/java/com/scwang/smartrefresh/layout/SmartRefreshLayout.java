// Stand-in for SmartRefreshLayout (com.scwang, not served by any registry): wraps its content child with a header above
// and a footer below; pulling the content down past the header calls onRefresh, pulling it up at its end past the
// footer calls onLoadmore, and finishRefresh/finishLoadmore put it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.Date;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private ClassicsHeader header;
    private TextView footer;
    private View content;
    private OnRefreshLoadmoreListener listener;
    private boolean enableRefresh = true, enableLoadmore = true, busy;
    private float downY;
    private int drag, offset; // drag: 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) header = (ClassicsHeader) child;
            else content = child;
        }
        if (header == null) addView(header = new ClassicsHeader(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, header.getPaddingTop(), 0, header.getPaddingBottom());
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        move(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        move(offset);
    }

    private void move(int y) {
        offset = y;
        content.setTranslationY(y);
        header.setTranslationY(y - header.getHeight());
        footer.setTranslationY(y + footer.getHeight());
        if (!busy) {
            header.setTitle(y > 0 && y >= header.getHeight() ? "释放立即刷新" : "下拉可以刷新");
            footer.setText(y < 0 && -y >= footer.getHeight() ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                drag = 0;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0 && !busy && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) drag = 1;
                    else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) drag = -1;
                    if (drag != 0) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (drag != 0) {
                    move(drag * (int) Math.max(0, drag * dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag != 0) {
                    drag = 0;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void release() {
        int height = offset > 0 ? header.getHeight() : -footer.getHeight();
        if (offset == 0 || Math.abs(offset) < Math.abs(height) || listener == null) {
            move(0);
            return;
        }
        move(height);
        busy = true;
        if (height > 0) {
            header.setTitle("正在刷新...");
            listener.onRefresh(this);
        } else {
            footer.setText("正在加载...");
            listener.onLoadmore(this);
        }
    }

    private void finish(final int direction, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (busy && offset * direction > 0) {
                    if (direction > 0) header.setLastUpdateTime(new Date());
                    busy = false;
                    move(0);
                }
            }
        }, delayed);
    }

    public void finishRefresh() {
        // With no delay the stub closes the header at once, where SmartRefreshLayout's
        // finishRefresh() holds the refreshing state until it has shown for about a second.
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        finish(1, delayed);
    }

    public void finishLoadmore() {
        finishLoadmore(0);
    }

    public void finishLoadmore(int delayed) {
        finish(-1, delayed);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
    }

    public ClassicsHeader getRefreshHeader() {
        return header;
    }
}
