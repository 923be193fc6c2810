// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang, not served by any registry): how a header appears.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
