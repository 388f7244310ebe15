package ru.veldetra.lib.mw.helpers;

public class StringReverser {
    public static String reverse(String string) {
        StringBuilder sb = new StringBuilder(string);
        sb.reverse();
        String reversed = sb.toString();

        return reversed;
    }
}
