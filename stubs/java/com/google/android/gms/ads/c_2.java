// Stand-in for the ads SDK's AdRequest and its builder, under the shrunk build's names.
package com.google.android.gms.ads;

public class c_2 {
    // There is no ad server here: every load ends in this error, no fill.
    static final int ERROR_CODE_NO_FILL = 3;

    public static class a_2 {
        // build
        public c_2 a() {
            return new c_2();
        }
    }
}
