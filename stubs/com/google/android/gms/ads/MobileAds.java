/*
 * Stand-in for the Google Mobile Ads SDK (not served by a registry): only the members this app
 * calls. It never fills an ad: every load reports failure, so banners hide and the "no ad" paths run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
