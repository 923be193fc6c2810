// Stand-in for CircleDialog's BaseCircleDialog (com.mylhyl, not served by any registry): a DialogFragment showing what
// createView builds, placed, sized and coloured by the setters.
package com.mylhyl.circledialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseCircleDialog extends DialogFragment {
    private int gravity = Gravity.CENTER, radius, backgroundColor = Color.WHITE;
    private float width = 0.9f, alpha = 1f;
    private boolean canceledOnTouchOutside = true;

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    public void setCanceledBack(boolean cancel) {
        setCancelable(cancel);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Width as a share of the screen width. */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(getContext(), inflater, container);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        view.setBackground(background);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * width);
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
