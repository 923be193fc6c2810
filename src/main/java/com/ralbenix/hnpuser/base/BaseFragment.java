package com.ralbenix.hnpuser.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.Serializable;

/**
 * Fragment base: inflates getContentResourseId, binds ButterKnife views and calls init once. The
 * view is kept and handed back when the fragment is shown again (tab hosts detach and re-attach
 * their fragments), so init, and what it registers, runs only once.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    public Unbinder mUnbinder;
    //加载动画
    private SweetAlertDialog loadingDialog;

    protected abstract int getContentResourseId();

    protected abstract void init();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            View view = inflater.inflate(getContentResourseId(), container, false);
            mUnbinder = ButterKnife.bind(this, view);
            init();
            rootView = wrapView(view);
        }
        return rootView;
    }

    /**
     * The view the fragment shows around its content; BaseNetFragment wraps it in LoadSir.
     */
    protected View wrapView(View content) {
        return content;
    }

    public void JumpToActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * A non-null data must be Serializable; it is passed under the key "data".
     */
    public void JumpToActivity(Class<?> cls, Object data) {
        Intent intent = new Intent(getActivity(), cls);
        if (data != null)
            intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    public void JumpToActivity(Class<?> cls, boolean anim) {
        JumpToActivity(cls);
        if (anim) getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void JumpToActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
