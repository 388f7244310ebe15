package ru.veldetra.lib.mw.helpers;

import java.util.Random;

public class RandomGenerator {
    public static Integer randomNumber() {
        return new Random().nextInt(999999999);
    }
}
