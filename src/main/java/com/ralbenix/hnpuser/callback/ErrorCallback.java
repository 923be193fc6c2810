/*
 * LoadSir callback whose view is the layout_error layout, used as the error state.
 */
package com.ralbenix.hnpuser.callback;

import com.ralbenix.hnpuser.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Describ:资源加载器 加载错误
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
