package ru.veldetra.lib.mw.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AppHelper {

    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String showAdAndLower(String url, Context context) {
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        if (!isInstalledFromPlayStore(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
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
