// Stand-in for the HTTP client's entry point, under the shrunk build's names: h.a(context) starts a request.
package com.a.b;

import android.content.Context;

import com.a.b.b.b_2;

public class h {
    public static b_2.a_2.a_3 a(Context context) {
        return new b_2.a_2.a_3();
    }
}
