/*
 * LoadSir callback whose view is the layout_empty layout, used as the empty state.
 */
package com.ralbenix.hnpuser.callback;

import com.ralbenix.hnpuser.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Describ:资源加载器 空布局
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
