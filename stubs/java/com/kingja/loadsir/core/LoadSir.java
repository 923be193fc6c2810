// Stand-in for LoadSir (com.kingja, not served by any registry): the states registered by the builder, and register,
// which wraps an activity's content or a view in a LoadService.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadSir {
    private static LoadSir loadSir = new LoadSir();
    final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    Class<? extends Callback> defaultCallback;

    public static LoadSir getDefault() {
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener, Convertor<T> convertor) {
        return new LoadService<>(this, target, onReloadListener, convertor);
    }

    public static class Builder {
        private final LoadSir built = new LoadSir();

        public Builder addCallback(Callback callback) {
            built.callbacks.put(callback.getClass(), callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            built.defaultCallback = callback;
            return this;
        }

        public void commit() {
            loadSir = built;
        }
    }
}
