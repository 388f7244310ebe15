/*
 * Returns a random Integer on each call.
 */
package ru.veldetra.lib.mw.helpers;

import android.support.annotation.NonNull;

import java.util.Random;

public class Randomizer {
    @NonNull
    public static Integer Next(){
        // The bound is exclusive, so results range from 0 to 999999998.
        return new Random().nextInt(999999999);
    }
}
