// Stand-in for the ads SDK's MobileAds under the shrunk build's name.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public static void a(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }
}
