// Stand-in for LoadSir's Convertor (com.kingja, not served by any registry): maps a result to the state to show.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
