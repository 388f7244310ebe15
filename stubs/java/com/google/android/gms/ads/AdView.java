// Stand-in for the ads SDK's banner view: there is no ad server, so every load reports
// no fill to the listener set at that time, on the main looper, and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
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

    public void loadAd(AdRequest request) {
        a(request);
    }
}
