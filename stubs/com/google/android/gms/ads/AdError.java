/*
 * Stand-in for the Google Mobile Ads SDK (not served by a registry): only the members this app
 * calls. It never fills an ad: every load reports failure, so banners hide and the "no ad" paths run.
 */
package com.google.android.gms.ads;

public class AdError {
}
