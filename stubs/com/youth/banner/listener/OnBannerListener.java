// Stand-in for Banner 1.x's OnBannerListener: a banner page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
