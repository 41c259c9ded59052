/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry this project reaches
 * serves; ad services are not rebuilt. Only what ThemeImg calls: nothing is requested or sent, no
 * ad ever loads, isLoaded is false and show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        // Fixed false here, whereas the SDK returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
