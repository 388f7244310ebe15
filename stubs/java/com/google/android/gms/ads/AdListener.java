// Stand-in for the ads SDK's AdListener: loaded, failed to load, closed.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdOpened.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
