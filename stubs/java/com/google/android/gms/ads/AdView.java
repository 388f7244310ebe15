// Stand-in for the ads SDK's banner view: its loads go the way of the interstitial's, there is no ad
// server, so each reports no fill to the listener, and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final InterstitialAd ad;

    /**
     * Ad size and unit in attrs are ignored, unlike the SDK's AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ad = new InterstitialAd(context);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }
}
