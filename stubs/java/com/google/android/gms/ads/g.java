// Stand-in for the ads SDK's InterstitialAd under the shrunk build's name: there is no ad server,
// so every load reports no fill to the listener set by then, on the main looper, and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private a_2 listener;

    public g(Context context) {
    }

    // setAdUnitId
    public void a(String adUnitId) {
    }

    // setAdListener
    public void a(a_2 listener) {
        this.listener = listener;
    }

    // loadAd
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(c_2.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    // show: never loaded, so nothing to show
    public void a() {
    }
}
