// Stand-in for the ads SDK's banner view: its loads go the way of the interstitial's (g), there is no
// ad server, so each reports no fill to the listener, and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final g ad;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ad = new g(context);
    }

    public void setAdListener(a_2 listener) {
        ad.a(listener);
    }

    // loadAd
    public void a(c_2 request) {
        ad.a(request);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }
}
