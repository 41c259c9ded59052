/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry this project reaches
 * serves; ad services are not rebuilt. Only what ThemeImg calls: a request that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
