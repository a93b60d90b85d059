/*
 * Stand-in for the Google Mobile Ads SDK (not served by a registry): only the members this app
 * calls. It never fills an ad: every load reports failure, so banners hide and the "no ad" paths run.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
