// Stand-in for the ads SDK's AdListener, under the shrunk build's names: a() loaded, a(int) failed, c() closed.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
