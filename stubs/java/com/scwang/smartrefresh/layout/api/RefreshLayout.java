// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang, not served by any registry): the layout handed to the
// refresh listener (the app calls nothing on it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
