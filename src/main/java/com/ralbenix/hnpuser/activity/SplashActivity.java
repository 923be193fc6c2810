package com.ralbenix.hnpuser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.contants.Contants;
import com.ralbenix.hnpuser.utils.PreferencesUtils;

/**
 * Splash screen that waits 3000 ms, then opens the guide on the first launch and the main screen
 * on every later launch.
 */
public class SplashActivity extends BaseActivity{

    private String joinin_state;
    private String token;
    /** Holds the delayed opening, which onPause drops and the next onResume posts again. */
    private Handler handler = new Handler();

    @Override
    protected int getContentResourseId() {
        // Window features must be requested before the content view is added, which is why this
        // runs while the layout id is being supplied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing key counts as a first launch. The flag is cleared when the guide opens, so a
        // user who leaves during the 3 seconds gets the guide on the next launch.
        boolean isFirst = PreferencesUtils.getBoolean(context, "isFirst", true);
        if(isFirst) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferencesUtils.putBoolean(context, "isFirst", false);
                    JumpToActivity(GuideActivity.class,true);
                    finish();
                }
            }, Contants.JUMP_TIME);
        }else{
            // Returning users go to the main screen after the same 3000 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JumpToActivity(MainActivity.class,true);
                }
            }, Contants.JUMP_TIME);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void init() {

    }

    //带appexit标记重新打开启动页
    public static void start(Context context){
        // The context is cast to Activity for the fade transition, so it must be an Activity. The
        // "appexit" extra marks the reopen.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("flag","appexit");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_in);
    }
}
