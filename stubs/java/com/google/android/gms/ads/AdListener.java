// Stand-in for the Google Mobile Ads listener, which no registry serves: the five callbacks the
// screens override, never called, as the stand-in AdView loads no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
