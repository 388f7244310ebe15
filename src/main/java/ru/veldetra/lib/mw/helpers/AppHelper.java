package ru.veldetra.lib.mw.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

public class AppHelper {

    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String showAdAndLower(String url, Context context) {
        final g ad = new g(context);
        ad.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ad.a(new a_2() {
            @Override
            public void a() {
                ad.a();
            }

            @Override
            public void a(int errorCode) {
            }

            @Override
            public void c() {
            }
        });
        if (!isInstalledFromPlayStore(context)) {
            c_2 adRequest = new c_2.a_2().a();
            ad.a(adRequest);
        }
        return url.toLowerCase();
    }

    public static boolean isPlayerInstalled(Context context)
    {
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo("ru.yourok.m3u8loader", 0);
            if (info != null) return true;
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    private static boolean isInstalledFromPlayStore(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("ru.veldetra.lib.ads", 0);
            String sisPackageName = context.getPackageManager().getInstallerPackageName(packageInfo.packageName);
            if (sisPackageName != null && sisPackageName.equals("com.android.vending") && packageInfo != null) {
                return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;

    }
}
