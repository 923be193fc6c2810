// Stand-in for the Banner library's OnBannerListener (com.youth, not served by any registry): the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
