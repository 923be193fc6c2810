/*
 * LoadSir callback whose view is the layout_lottie_empty layout, an animated empty state.
 */
package com.ralbenix.hnpuser.callback;

import com.ralbenix.hnpuser.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Describ:lottie 加载状态 (带动画)
 */
public class LottieEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_lottie_empty;
    }
}
