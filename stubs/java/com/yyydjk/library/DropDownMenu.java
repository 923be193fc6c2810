// Stand-in for the DropDownMenu library (com.yyydjk, not served by any registry): a row of tabs over the content; a tab
// tap reports its position and opens its popup view over a dimmed mask (a second tap or a mask tap closes it); a tab
// whose popup holds nothing only reports its position.
package com.yyydjk.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout container, popups;
    private final View mask;
    private int current = -1;
    private OnGetTabPostionListener listener;

    public DropDownMenu(Context context, AttributeSet attrs) {
        // Of attrs only the base class sees anything: the library's text colour, text size, mask
        // and background attributes are not read here, so the fixed colours below always apply.
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(tabs = new LinearLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container = new FrameLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(mask = new View(context), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(popups = new FrameLayout(context), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mask.setBackgroundColor(0x88888888);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        closeMenu();
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        container.addView(contentView, 0);
        // The two list sizes are never compared: the library throws IllegalArgumentException when
        // tabTexts and popupViews differ, while here a shorter popupViews fails at get(i).
        for (int i = 0; i < tabTexts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 30, 0, 30);
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF890C85, 0xFF111111}));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(position);
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            popups.addView(popupViews.get(i), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupViews.get(i).setVisibility(GONE);
        }
    }

    private void switchMenu(int position) {
        if (listener != null) listener.setOnGetPosition(position);
        boolean wasOpen = current == position;
        closeMenu();
        View popup = popups.getChildAt(position);
        boolean empty = popup instanceof ViewGroup && !(popup instanceof AdapterView) && ((ViewGroup) popup).getChildCount() == 0;
        if (wasOpen || empty) return;
        current = position;
        tabs.getChildAt(position).setSelected(true);
        popup.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }

    public void setTabText(String text) {
        if (current != -1) ((TextView) tabs.getChildAt(current)).setText(text);
    }

    public void closeMenu() {
        if (current != -1) {
            tabs.getChildAt(current).setSelected(false);
            popups.getChildAt(current).setVisibility(GONE);
        }
        mask.setVisibility(GONE);
        current = -1;
    }

    public boolean isShowing() {
        return current != -1;
    }

    public void setOnGetTabPositionListener(OnGetTabPostionListener listener) {
        this.listener = listener;
    }

    public interface OnGetTabPostionListener {
        void setOnGetPosition(int position);
    }
}
