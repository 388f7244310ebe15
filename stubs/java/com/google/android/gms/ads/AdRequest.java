// Stand-in for the ads SDK's AdRequest (c_2 in the shrunk build).
package com.google.android.gms.ads;

public class AdRequest extends c_2 {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
