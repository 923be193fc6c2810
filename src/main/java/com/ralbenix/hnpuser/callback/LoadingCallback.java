package com.ralbenix.hnpuser.callback;

import com.ralbenix.hnpuser.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Describ:资源加载器 加载中
 */
public class LoadingCallback extends Callback {

    /**
     * LoadSir inflates this layout while data is loading.
     */
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
