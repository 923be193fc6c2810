package com.ralbenix.hnpuser.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralbenix.hnpuser.R;

/**
 * The share panel at the bottom of the screen.
 */
public class UIHelper {

    private static Dialog shareDialog;

    /**
     * Shows the panel and returns its view, holding weixin, wxcircle, qq and qzone.
     */
    public static View showShareDialogOnBottom(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_bottom, null);
        shareDialog = new Dialog(activity);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        return view;
    }

    //关闭分享面板
    public void finishUI() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }
}
