package ru.veldetra.lib.mw.helpers;

import android.support.annotation.NonNull;

public class Hash {
    // Returns the input string reversed.
    @NonNull
    public static String Summ(String v){
        // "abc" gives "cba"; surrogate pairs stay intact; null input throws.
        return new StringBuilder(v).reverse().toString();
    }
}
