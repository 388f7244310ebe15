/*
 * Mainfest wraps one Mans, which holds four public manifest string fields.
 */
package ru.veldetra.lib.mw.helpers;

public class Arrays {
    /**
     * These inner classes are non-static, so creating one requires an enclosing instance.
     */
    public class Moonwalk {
        public class Mainfest {
            public Mans mans;
        }

        public class Mans {
            public String manifest_f4m;
            public String manifest_mp4;
            public String manifest_m3u8;
            public String manifest_dash;
        }
    }
}
