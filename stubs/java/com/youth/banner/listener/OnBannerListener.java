// Replacement for the banner 1.4 API (OnBannerListener), written from this app's callers.
package com.youth.banner.listener;

/** Told which image of a Banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
