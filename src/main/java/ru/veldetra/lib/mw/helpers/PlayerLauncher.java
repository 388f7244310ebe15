package ru.veldetra.lib.mw.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ru.veldetra.lib.mw.R;
import ru.veldetra.lib.mw.helpers.Prefs.GeneratorPrefs;

public class PlayerLauncher {
    public static void openInM3u8Player(Context context, String url, String title) {
        Integer adcount;
        if (GeneratorPrefs.getGenerators(context) == 2) {
            AppHelper.showAdAndLower(title, context);
            adcount = 0;
        } else {
            adcount = GeneratorPrefs.getGenerators(context) + 1;
        }
        GeneratorPrefs.setGenerators(context, adcount);

        if (AppHelper.isPlayerInstalled(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("ru.yourok.m3u8loader");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.m3u8loader_not_found, Toast.LENGTH_SHORT).show();
            }
        } else Toast.makeText(context, R.string.m3u8loader_not_found, Toast.LENGTH_SHORT).show();
    }

    public static void openInPackage(Context context, String url, String title, String packageName) {
        Integer adcount;
        if (GeneratorPrefs.getGenerators(context) == 2) {
            AppHelper.showAdAndLower(title, context);
            adcount = 0;
        } else {
            adcount = GeneratorPrefs.getGenerators(context) + 1;
        }
        GeneratorPrefs.setGenerators(context, adcount);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.putExtra("title", title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra("filename", title);
            intent.putExtra("file", title);
            intent.putExtra("name", title);
            intent.setPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.cast_player_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openWithSubtitles(Context context, String url, String title, String[] names, Uri[] uris, String packageName) {
        Integer adcount;
        if (GeneratorPrefs.getGenerators(context) == 2) {
            AppHelper.showAdAndLower(title, context);
            adcount = 0;
        } else {
            adcount = GeneratorPrefs.getGenerators(context) + 1;
        }
        GeneratorPrefs.setGenerators(context, adcount);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (packageName.length() > 0)
                intent.setPackage(packageName);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra("title", title);
            intent.putExtra("filename", title);
            intent.putExtra("file", title);
            intent.putExtra("name", title);
            intent.putExtra("subs", uris);
            intent.putExtra("subs.name", names);
            if(uris.length > 0)
                intent.putExtra("subtitles_location", uris[0].toString());
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra("title", title);
            intent.putExtra("filename", title);
            intent.putExtra("file", title);
            intent.putExtra("name", title);
            intent.putExtra("subs", uris);
            intent.putExtra("subs.name", names);
            if(uris.length > 0)
                intent.putExtra("subtitles_location", uris[0].toString());
            context.startActivity(intent);
        }
    }
}
