package ru.veldetra.lib.mw.helpers;

public class StringReverser {
    public static String reverse(String string) {
        return new StringBuilder(string).reverse().toString();
    }
}
