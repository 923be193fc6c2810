/*
 * Base fragment that loads its data only once its view exists and it is visible to the user.
 * onCreateView inflates and binds the layout, wraps it in a LoadSir status layer and returns that
 * layer. Both setUserVisibleHint and onCreateView call lazyLoadData, which runs the subclass's
 * initData only when both flags hold. Subclasses supply the layout, the first load in initData and
 * the retry in requestApiData.
 */
package com.ralbenix.hnpuser.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralbenix.hnpuser.callback.EmptyCallback;
import com.ralbenix.hnpuser.callback.ErrorCallback;
import com.ralbenix.hnpuser.callback.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

public abstract class BaseNetLazyFragment extends BaseFragment {
    private static String TAG = "赖加载基类========>";
    protected LoadService loadService;
    public Context mContext;
    private View contentView;
    private SparseArray<View> mViews;
    Unbinder unbinder;
    /**
     * Status codes read by the convertor in statusView; unknown values fall through to the error
     * page.
     */
    protected static final int SUCCESS_CODE = 0;
    protected static final int ERROR_CODE = 1;
    protected static final int NODATA_CODE = 2;
    //加载动画
    protected SweetAlertDialog dialog;

    @Override
    protected abstract int getContentResourseId();

    protected abstract void requestApiData();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getContentResourseId(), container, false);
        mViews = new SparseArray<>();
        unbinder = ButterKnife.bind(this, contentView);
        // The flag must be set, and statusView must run, before lazyLoadData below, so that
        // initData sees the view as ready and can already use loadService.
        isInitView = true;
        statusView();
        lazyLoadData();
        // The returned view is LoadSir's wrapper around contentView, so status pages can replace
        // the content.
        return loadService.getLoadLayout();
    }

    protected void statusView() {
        // Registers only the inflated content view. The reload listener shows the loading page
        // first and then calls requestApiData to fetch again.
        loadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadService.showCallback(LoadingCallback.class);
                requestApiData();
            }
        }, new Convertor<Integer>() {
            @Override
            public Class<? extends Callback> map(Integer statusCode) {
                Class<? extends Callback> callback;
                switch (statusCode) {
                    case SUCCESS_CODE:
                        callback = SuccessCallback.class;
                        break;
                    case ERROR_CODE:
                        callback = ErrorCallback.class;
                        break;
                    case NODATA_CODE:
                        callback = EmptyCallback.class;
                        break;
                    default:
                        callback = ErrorCallback.class;
                        break;
                }
                return callback;
            }
        });
    }


    //是否可见，是否初始化视图(是否进行网络请求的开关)
    private boolean isVisible = false, isInitView = false;

    //当fragment视图加载完毕且fragment可见时才加载数据
    private void lazyLoadData() {
        // Example: a page made visible before its view exists does nothing here. onCreateView
        // later calls this with both flags true, and initData runs then.
        if (isVisible && isInitView) {
            initData();
        }
    }

    //fragment可见状态变化时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // initData runs again on every switch back to visible while the view exists, so leaving a
        // page and returning to it loads the page a second time.
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view flag is reset: a recreated view loads at once while the fragment is still
        // visible, else once it becomes visible.
        isInitView = false;
    }
}
