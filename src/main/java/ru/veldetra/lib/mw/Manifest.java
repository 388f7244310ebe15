/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package ru.veldetra.lib.mw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ru.veldetra.lib.mw.permission.C2D_MESSAGE";
    }
}
