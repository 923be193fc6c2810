package com.ralbenix.hnpuser.base;

import android.view.View;

import com.ralbenix.hnpuser.callback.EmptyCallback;
import com.ralbenix.hnpuser.callback.ErrorCallback;
import com.ralbenix.hnpuser.callback.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

/**
 * BaseFragment whose content is wrapped in a LoadSir status layout: showWithConvertor(0) shows
 * the content, 1 the error page, 2 the empty page; tapping those pages calls requestApiData.
 */
public abstract class BaseNetFragment extends BaseFragment {
    protected LoadService loadService;
    protected static final int SUCCESS_CODE = 0;
    protected static final int ERROR_CODE = 1;
    protected static final int NODATA_CODE = 2;

    protected abstract void requestApiData();

    /**
     * As in BaseNetActivity, init runs before the status layout exists; loadService is for the
     * answers that come later.
     */
    @Override
    protected View wrapView(View view) {
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadService.showCallback(LoadingCallback.class);
                requestApiData();
            }
        }, new Convertor<Integer>() {
            @Override
            public Class<? extends Callback> map(Integer statusCode) {
                switch (statusCode) {
                    case SUCCESS_CODE:
                        return SuccessCallback.class;
                    case NODATA_CODE:
                        return EmptyCallback.class;
                    default:
                        return ErrorCallback.class;
                }
            }
        });
        return loadService.getLoadLayout();
    }
}
