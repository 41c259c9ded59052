/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, which no registry this project reaches
 * serves; ad services are not rebuilt. Only what ThemeImg calls. No ad ever loads, so neither
 * callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
