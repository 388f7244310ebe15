package ru.veldetra.lib.mw.helpers;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import dkc.video.utils.SInfo;

import ru.veldetra.lib.mw.helpers.Prefs.ContextPrefs;

import java.util.Date;
import java.util.TimeZone;

public class StreamUrls {
    public static String buildManifestUrl(String uriPath, Context context) {
        long timestampExpired = (System.currentTimeMillis() / 1000) + 300;
        String signature = SInfo.sign(Long.toString(timestampExpired), uriPath, ContextPrefs.getContext(context));

        return String.format(
                "http://streamblast.cc/streams/video/%s/manifests/m3u8?signature=%s&key=%s&expired=%s",
                uriPath,
                signature,
                new SInfo().ak(),
                Long.toString(timestampExpired));
    }

    public static void fetchClientIp(final Context context) {
        Ion.with(context)
                .load("http://ip-api.com/csv?fields=8192")
                .noCache()
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if(e == null)
                        {
                            try {
                                ContextPrefs.setContext(context, result.getResult());
                            } catch (Exception ex) {
                                fetchPublicIp(context);
                            }
                        }
                        else
                        {
                            fetchPublicIp(context);
                        }
                    }
                });
    }

    // Fixed character substitution used to store the value in preferences
    public static String encode(String context) {
        return context
                .replace("0","a")
                .replace("1","x")
                .replace("2","T")
                .replace("3","v")
                .replace("4","W")
                .replace("5","+")
                .replace("6","=")
                .replace("7","P")
                .replace("8","o")
                .replace("9","Q")
                .replace(".","A");
    }
    public static String decode(String context) {
        return context
                .replace("a","0")
                .replace("x","1")
                .replace("T","2")
                .replace("v","3")
                .replace("W","4")
                .replace("+","5")
                .replace("=","6")
                .replace("P","7")
                .replace("o","8")
                .replace("Q","9")
                .replace("A",".");
    }

    public static String buildManifestUrlWithOffset(String uriPath, Context context) {
        int offsetHours = TimeZone.getDefault().getOffset(new Date().getTime()) / 3600000;
        long timestampExpired = (System.currentTimeMillis() / 1000) + 300 + offsetHours * 60 * 60;
        final String signature = SInfo.sign(Long.toString(timestampExpired), uriPath, ContextPrefs.getContext(context));

        return String.format(
                "http://streamblast.cc/streams/video/%s/manifests/m3u8?signature=%s&key=%s&expired=%s",
                uriPath,
                signature,
                new SInfo().ak(),
                Long.toString(timestampExpired));
    }

    private static void fetchPublicIp(final Context context) {
        Ion.with(context)
                .load("https://api.ipify.org/")
                .noCache()
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if(e == null)
                        {
                            try {
                                ContextPrefs.setContext(context, result.getResult());
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
    }
}
