// Stand-in for the ads SDK's AdRequest and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    // There is no ad server here: every load ends in this error, no fill.
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Only build(); the SDK's builder also takes keywords.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
