// Stand-in for LoadSir's LoadService (com.kingja, not served by any registry): a frame put in the content's place that
// shows either the content (SuccessCallback) or one registered state's view.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final LoadSir loadSir;
    private final Callback.OnReloadListener onReloadListener;
    private final Convertor<T> convertor;
    private final FrameLayout loadLayout;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadService(LoadSir loadSir, Object target, Callback.OnReloadListener onReloadListener, Convertor<T> convertor) {
        this.loadSir = loadSir;
        this.onReloadListener = onReloadListener;
        this.convertor = convertor;
        View content = target instanceof Activity
                ? ((ViewGroup) ((Activity) target).findViewById(android.R.id.content)).getChildAt(0) : (View) target;
        loadLayout = new FrameLayout(content.getContext());
        if (content.getLayoutParams() != null) loadLayout.setLayoutParams(content.getLayoutParams());
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(loadLayout, index);
        }
        loadLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.put(SuccessCallback.class, content);
        showCallback(loadSir.defaultCallback != null ? loadSir.defaultCallback : SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        View shown = views.get(callback);
        if (shown == null) {
            // A class that was never added through the builder makes the map lookup give null and
            // fails here with a NullPointerException, where LoadSir checks for it first and throws
            // an IllegalArgumentException.
            views.put(callback, shown = loadSir.callbacks.get(callback).getRootView(loadLayout, onReloadListener));
            loadLayout.addView(shown);
        }
        for (View view : views.values()) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showWithConvertor(T t) {
        showCallback(convertor.map(t));
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }
}
