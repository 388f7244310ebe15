package ru.veldetra.lib.mw.helpers;

import java.util.Random;

public class RandomGenerator {
    public static Integer randomNumber() {
        Random rand = new Random();
        int n = rand.nextInt((999999999 - 0) - 0);
        return n;
    }
}
