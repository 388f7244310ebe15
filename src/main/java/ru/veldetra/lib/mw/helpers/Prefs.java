package ru.veldetra.lib.mw.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static class GeneratorPrefs {

        public static Integer getGenerators(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("generators", 0);
        }

        public static void setGenerators(Context context, Integer generators) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("generators", generators);
            editor.commit();
        }
    }

    public static class ContextPrefs {

        public static String getContext(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
            String encodedContext = sharedPreferences.getString("context", "");
            return StreamUrls.decode(encodedContext);
        }

        public static void setContext(Context context, String value) {
            String encodedContext =StreamUrls.encode(value);
            SharedPreferences sharedPreferences = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("context", encodedContext);
            editor.commit();
        }
    }
}
