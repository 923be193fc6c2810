// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener (com.scwang, not served by any registry): pull-down and
// pull-up.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
