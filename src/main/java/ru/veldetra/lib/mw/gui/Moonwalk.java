/*
 * Turns a video page link from the launching intent into a playable HLS stream and passes it to an
 * external player. onCreate normalises the page URL and calls loadPage, whose callback routes the
 * page to parseMoviePage or parseSerialPage. Both may first ask the user to pick a voice track.
 * Movies then go straight to loadPlaylistByToken, while serials go through loadSeasons and a
 * two-level list of seasons and episodes, where tapping an episode runs loadEpisodePage to collect
 * subtitles and a token. Playlist fetching falls back from loadPlaylistByToken to loadPlaylist to
 * loadProxyPlaylist, and each stage parses the variants, picks or asks for a quality and calls
 * playVideo. All requests run asynchronously through Ion and share one loading dialog, while two
 * list-mode flags decide whether Back and finish() close the screen or return to the season list.
 */
package ru.veldetra.lib.mw.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.veldetra.lib.mw.R;
import ru.veldetra.lib.mw.helpers.AppHelper;
import ru.veldetra.lib.mw.helpers.PermissionHelper;
import ru.veldetra.lib.mw.helpers.PlayerLauncher;
import ru.veldetra.lib.mw.helpers.SeasonStore;
import ru.veldetra.lib.mw.helpers.StreamUrls;

/**
 * Most state is held in static fields, so the player name, cast URL, title and season data outlive
 * a single instance and stay as they were when a later launch omits the matching extra.
 */
public class Moonwalk extends AppCompatActivity {

    // Общие переменные
    Context context;
     /**
      * One indeterminate progress dialog, built in onCreate. Every loader shows it only if it is
      * not already showing, and each callback dismisses it, so the chained stages reuse the same
      * dialog.
      */
     MaterialDialog loadingDialog;
     /**
      * One list shows either season titles or episode titles, and the two showing flags record
      * which adapter is current.
      */
     ListView listView;

    /**
     * Subtitle labels and URIs are parallel arrays in which subtitleNames[i] names
     * subtitleUris[i]. Both are reset to empty in onCreate and again before each episode page is
     * parsed.
     */
    private String[] subtitleNames;
    private Uri[] subtitleUris = {};
    private boolean hasSubtitles = false;

    // Переменные для дробления сезонов
    private static Integer season;
    /**
     * Episode numbers of the season opened last, in the same order as its list rows, so a row
     * position maps straight to an episode number.
     */
    private static ArrayList<Integer> episodeNumbers;
    /**
     * Season numbers in the same order as the seasons JSON array and seasonTitles; the season
     * click handler indexes all three with one position.
     */
    private static ArrayList<Integer> seasonNumbers;

    /**
     * showingSeasons sends a row tap to the season branch. showingEpisodes keeps the activity open
     * after playback or a failure, and makes Back return to the season list.
     */
    private boolean showingSeasons = true;
    private boolean showingEpisodes = false;

    /**
     * Row labels such as "3 - Сезон", kept so that Back can rebuild the season list without a new
     * request.
     */
    private static ArrayList<String> seasonTitles;

    // Переменные для воспроизведения
    private static String pageUrl = "https://streamguard.cc/video/3f2fed5dee89aa03/iframe?show_translations=1";
    /**
     * Sent as the Host header on every page request.
     */
    private static String host = "streamguard.cc";
    /**
     * Rewritten in onCreate to start with '?' or '&', depending on whether pageUrl already has a
     * query.
     */
    private String query = "show_translations=1";
    /**
     * Player name and cast URL are overwritten only when the intent carries the 'player' or 'cast'
     * extra.
     */
    private static String playerName = "";
    private static String castUrl = "";
    /**
     * Quality mode from the 'q' extra: '0' asks the user, '1' takes the first variant and '2' the
     * last. Any other value matches no case in the playlist handlers, so nothing plays.
     */
    private static String quality;
    /**
     * Built on each episode tap in the form mw_<token>s<season>e<episode>, e.g. ending in s2e5 for
     * season 2, episode 5.
     */
    private static String episodeKey;
    /**
     * Page that the proxy stage asks for: the movie page set in onCreate, or the episode page
     * tapped last.
     */
    private static String currentUrl = "";

    // Заголовки
    private static String title = "KinoHD";
    /**
     * Holds the name from the 'n' extra, so each episode title is built fresh as name plus season
     * and episode instead of being appended to the previous episode's title.
     */
    private static String defaultTitle = "KinoHD";

    // Токены сериалов
    private static String serialToken;

    // Типы плееров
    private static Integer type = 0;

    /**
     * The season_episodes_count array from the serial API; each element carries season_number and
     * an episodes array.
     */
    private static JSONArray seasons;

    // Проверки
    private boolean isAdsInstalled() {
        // Result is true only when the companion package is installed and its reported installer
        // is the Play Store package. getPackageInfo throws for a missing package, and that
        // exception, like any other here, leaves the result false.
        boolean valid = false;
        try {
            PackageInfo adsPackage = getPackageManager().getPackageInfo("ru.veldetra.lib.ads", 0);
            String installer = getPackageManager().getInstallerPackageName(adsPackage.packageName);

            valid = installer.equals("com.android.vending") && adsPackage != null;
        } catch (Exception ignored) {
        }

        return valid;
    }

    // Menu Navigation
    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow mirrors Back. From the episode list it restores the season list from the
        // cached seasonTitles without a new request; otherwise it closes the screen.
        if (!showingEpisodes) {
            super.onBackPressed();
        } else {
            setTitle(getString(R.string.mw_choos_season));

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, seasonTitles);

            listView.setAdapter(adapter);

            // Both flags flip together so that the next row tap is handled as a season choice.
            showingSeasons = true;
            showingEpisodes = false;
        }

        return true;
    }

    /**
     * Behaves the same as onSupportNavigateUp, so hardware Back and the Up arrow leave the episode
     * list the same way.
     */
    @Override
    public void onBackPressed() {
        if (!showingEpisodes) {
            super.onBackPressed();
        } else {
            setTitle(getString(R.string.mw_choos_season));

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, seasonTitles);

            listView.setAdapter(adapter);

            showingSeasons = true;
            showingEpisodes = false;
        }
    }

    // Вывод текстов
    private void showNotFound() {
        // In the movie flow or on the season list this also closes the screen. From the episode
        // list the user stays and can pick another episode.
        Toast.makeText(context, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();
        if (!showingEpisodes) {
            finish();
        }
    }

    // Вспомогательное ядро для работы с сайтом
    private void loadPlaylist(final String token) {
        // Second playlist attempt, reached after loadPlaylistByToken found no variant list. It
        // asks StreamUrls for the offset form of the manifest URL for the same token, and any
        // failure here, network or content, passes on to loadProxyPlaylist.
        String url = StreamUrls.buildManifestUrlWithOffset(token, context);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Ion.with(Moonwalk.this).load(url).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(final Exception e, Response<String> result) {
                // Dismissal is wrapped so that a failure there never stops the response handling
                // below.
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                if (e == null) {
                    String content = result.getResult();

                    // Only a master playlist with #EXT-X-STREAM-INF RESOLUTION tags is usable; any
                    // other body is treated as a failure.
                    if (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                        final ArrayList<String> urls = new ArrayList<>();
                        final ArrayList<String> qualities = new ArrayList<>();

                        // Reads the variants one at a time. Each pass cuts content down to the
                        // text after the URL just read, so the loop ends when no tag is left. It
                        // assumes every tag is followed, after a comma, by an absolute http URL
                        // containing .m3u8.
                        while (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                            String data = content.substring(content
                                    .indexOf("#EXT-X-STREAM-INF:RESOLUTION="));
                            // 29 is the length of the tag prefix, so data now starts at the
                            // resolution value, e.g. 1920x1080,BANDWIDTH=...
                            data = data.substring(29);
                            // i is the first comma, so type holds the WIDTHxHEIGHT value and q
                            // holds the rest of the line plus the URL.
                            int i = data.indexOf(",");
                            String q = data.substring(i);
                            String type = data.substring(0, i);
                            // Labels come from the leading digits of the value. For example,
                            // 1280x720 starts with 128 and becomes 720p (Высокий), while 1024x576
                            // matches no prefix and falls back to the text after x, giving 576p.
                            if (type.startsWith("64")) qualities.add("360p (Низкий)");
                            else if (type.startsWith("85")) qualities.add("480p (Средний)");
                            else if (type.startsWith("11")) qualities.add("480p (Средний)");
                            else if (type.startsWith("128")) qualities.add("720p (Высокий)");
                            else if (type.startsWith("192")) qualities.add("1080p (Высокий)");
                            else qualities.add(type.substring(type.indexOf("x") + 1) + "p");
                            // j is where the variant URL starts in q and k is its length up to
                            // .m3u8. The URL stored is the text from http through .m3u8, and
                            // content becomes the text from .m3u8 onward so the next search starts
                            // past this variant.
                            int j = q.indexOf("http");
                            String u = q.substring(j);
                            int k = u.indexOf(".m3u8");
                            u = u.substring(k);
                            content = u;
                            urls.add(q.substring(j, j + k) + ".m3u8");
                        }

                        // Picks the stream by the 'q' mode. '0' lists every parsed label in
                        // manifest order, '1' takes the first variant and '2' the last, by
                        // position in the manifest.
                        switch (quality) {
                            case "0":
                                new MaterialDialog.Builder(context)
                                        .title(R.string.mw_choose_quality)
                                        .items(qualities)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                // The position indexes urls directly because
                                                // qualities and urls were appended together, one
                                                // pair per variant.
                                                String url = urls.get(position);
                                                playVideo(url);
                                                // The activity closes only outside the episode list,
                                                // so a serial viewer comes back to the episodes
                                                // after playback.
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .cancelListener(new DialogInterface.OnCancelListener() {
                                            // Cancelling the quality dialog ends the movie flow
                                            // the same way a choice does.
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .show();
                                break;
                            case "1":
                                String url = urls.get(0);
                                playVideo(url);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                            case "2":
                                String url2 = urls.get(urls.size() - 1);
                                playVideo(url2);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                        }
                    } else {
                        // With no variant list, processing moves on to the proxy stage.
                        loadProxyPlaylist();
                    }
                } else {
                    loadProxyPlaylist();
                }
            }
        });
    }

    // Фильмы
    private void parseMoviePage(String data) {
        // Reads the movie's voice list straight from the page's script text. The array after
        // movie_translations: is cut at the first ]], then closed again and parsed as JSON arrays
        // of [token, name].
        try {
            if (data.contains("movie_translations: [")) {
                // 19 is the length of movie_translations:, which leaves ' [[...' with a leading
                // space that trim removes. For example, movie_translations:
                // [["a","dub"],["b","orig"]], yields [["a","dub"],["b","orig"]].
                String movieTranslations = data.substring(data.indexOf("movie_translations:") + 19);
                movieTranslations = movieTranslations.substring(0, movieTranslations.indexOf("]],")) + "]]";
                movieTranslations = movieTranslations.trim();

                JSONArray array = new JSONArray(movieTranslations);
                final ArrayList<String> voices = new ArrayList<>();
                final ArrayList<String> voicesHash = new ArrayList<>();

                // voicesHash and voices are filled in step, so a dialog position picks the
                // matching token.
                for (int i = 0; i < array.length(); i++) {
                    voicesHash.add(array.getJSONArray(i).getString(0));
                    voices.add(AppHelper.capitalize(array.getJSONArray(i).getString(1)));
                }

                new MaterialDialog.Builder(Moonwalk.this)
                        .title(R.string.mw_choose_voice)
                        .items(voices)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                String hash = voicesHash.get(position);
                                // The chosen voice's token goes straight to the playlist stage
                                // without another page request.
                                loadPlaylistByToken(hash);
                            }
                        })
                        .cancelable(true)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the voice choice closes the screen, since nothing
                                // else is shown yet.
                                finish();
                            }
                        })
                        .show();
            } else {
                // Page with a single voice: the token is the quoted text after video_token: ', a
                // marker 14 characters long.
                String token = data.substring(data.indexOf("video_token: '") + 14);
                token = token.substring(0, token.indexOf("'"));
                token = token.trim();

                loadPlaylistByToken(token);
            }
        } catch (Exception ex) {
            // Any parse or index error ends as not found; showingEpisodes is false here, so the
            // screen closes.
            showNotFound();
        }
    }

    // Серилы
    private void parseSerialPage(String data) {
        try {
            // Same extraction as for movies but keyed on translations: [, and each chosen token
            // feeds loadSeasons instead of the playlist stage.
            if (data.contains("translations: [")) {
                // Offset 13 stops just before the space after the colon, so the text starts with '
                // [[' and trim removes the space.
                String movieTranslations = data.substring(data.indexOf("translations: [") + 13);
                movieTranslations = movieTranslations.substring(0, movieTranslations.indexOf("]],")) + "]]";
                movieTranslations = movieTranslations.trim();

                JSONArray array = new JSONArray(movieTranslations);
                final ArrayList<String> voices = new ArrayList<>();
                final ArrayList<String> voicesHash = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    voicesHash.add(array.getJSONArray(i).getString(0));
                    voices.add(AppHelper.capitalize(array.getJSONArray(i).getString(1)));
                }

                new MaterialDialog.Builder(Moonwalk.this)
                        .title(R.string.mw_choose_voice)
                        .items(voices)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                String hash = voicesHash.get(position);
                                loadSeasons(hash);
                            }
                        })
                        .cancelable(true)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            } else {
                // 15 is the length of serial_token: ', so the token starts right after the quote.
                String token = data.substring(data.indexOf("serial_token: '") + 15);
                token = token.substring(0, token.indexOf("'"));
                token = token.trim();

                loadSeasons(token);
            }
        } catch (Exception ex) {
            showNotFound();
        }
    }

    private void loadSeasons(String token) {
        // The token is kept in serialToken because episode URLs and the watched-episode keys are
        // built from it on later taps.
        serialToken = token;
        // Season data comes from the JSON API rather than the page, and noCache below keeps the
        // list current.
        String seasonsUrl = String.format("http://moonwalk.cc/api/serial.json?token=%s&api_token=YOUR_API_TOKEN", token);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Ion.with(Moonwalk.this).load(seasonsUrl).noCache().asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(final Exception e, Response<String> result) {
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ignored) {

                }

                if (e == null) {
                    String content = result.getResult();
                    try {
                        // Both lists are replaced rather than appended to, so switching voices
                        // never mixes the seasons of two tokens.
                        seasonNumbers = new ArrayList<>();
                        seasonTitles = new ArrayList<>();
                        seasons = new JSONObject(content).getJSONArray("season_episodes_count");

                        for (int i = 0; i < seasons.length(); i++) {
                            JSONObject object = seasons.getJSONObject(i);
                            // For example, an entry with season_number 2 gives the label "2 -
                            // Сезон" and the number 2 at the same index.
                            seasonTitles.add(String.format("%s - Сезон", object.getString("season_number")));
                            seasonNumbers.add(object.getInt("season_number"));
                        }

                        // Only showingSeasons is set here. showingEpisodes stays false, so
                        // failures and Back from this list close the screen.
                        showingSeasons = true;
                        setTitle(getString(R.string.mw_choos_season));

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, seasonTitles);

                        listView.setAdapter(adapter);

                    } catch (Exception ex) {
                        // Malformed JSON or a missing key ends as not found.
                        showNotFound();
                    }
                } else {
                    showNotFound();
                }
            }
        });
    }

    // Все
    private void loadEpisodePage(String url) {
        // Loads one episode's player page with browser-like headers, pulls out its subtitle tracks
        // and video token, then continues with loadPlaylistByToken.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Ion.with(Moonwalk.this)
                .load(url)
                .noCache()
                .setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4")
                .setHeader("Upgrade-Insecure-Requests", "1")
                .setHeader("Host", host)
                .setHeader("Referer", url)
                .setHeader("Cache-Control", "no-cache")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(final Exception e, final Response<String> result) {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }

                        if (e == null) {
                            String data = result.getResult();
                            // Subtitle arrays are cleared first, so a previous episode's tracks
                            // never carry over when this page has none or fails to parse.
                            subtitleUris = new Uri[] {};
                            subtitleNames = new String[] {};

                            try {
                                // The subtitles object runs from after 'subtitles: ' (11
                                // characters) to the first '},', with the brace restored. For
                                // example, subtitles: {"master_vtt":"x","slave_vtt":"null"},
                                // yields a parseable JSON object.
                                String subtitles = data.substring(data.indexOf("subtitles: "));
                                subtitles = subtitles.substring(11);
                                subtitles = subtitles.substring(0, subtitles.indexOf("},")) + "}";
                                subtitles = subtitles.trim();
                                JSONObject object = new JSONObject(subtitles);

                                // A placeholder URI marks that there is no master track, so the
                                // slave branch can tell whether to append to or replace the
                                // arrays.
                                Uri adaptive = Uri.parse("http://null.com");
                                // The literal string null means the track is absent.
                                if (!object.getString("master_vtt").equals("null")) {
                                    adaptive = Uri.parse(object.getString("master_vtt"));
                                    subtitleNames = new String[] {"Русские"};
                                    subtitleUris = new Uri[] {Uri.parse(object.getString("master_vtt"))};
                                    hasSubtitles = true;
                                } else {
                                    hasSubtitles = false;
                                }

                                // Outcomes: only master gives [Русские], only slave gives
                                // [English], both give [Русские, English] in that order, and
                                // neither leaves the arrays empty.
                                if (!object.getString("slave_vtt").equals("null")) {
                                    if (adaptive.toString().equals("http://null.com")) {
                                        subtitleUris = new Uri[] {Uri.parse(object.getString("slave_vtt"))};
                                        subtitleNames = new String[] {"English"};
                                    } else {
                                        subtitleUris = new Uri[] {adaptive, Uri.parse(object.getString("slave_vtt"))};
                                        subtitleNames = new String[] {"Русские", "English"};
                                    }

                                    hasSubtitles = true;
                                }
                            } catch (Exception ignored) {

                            }

                            // Token extraction runs even when subtitle parsing failed, so a page
                            // without subtitles still plays.
                            try {
                                String token = data.substring(data.indexOf("video_token: '") + 14);
                                token = token.substring(0, token.indexOf("'"));
                                token = token.trim();

                                loadPlaylistByToken(token);
                            } catch (Exception ex) {
                                showNotFound();
                            }
                        } else {
                            showNotFound();
                        }
                    }
                });
    }

    /**
     * First playlist attempt, using StreamUrls.buildManifestUrl for the token. A body without a
     * variant list goes on to loadPlaylist, but a network error stops here with not found instead
     * of falling back.
     */
    private void loadPlaylistByToken(final String token) {
        String url = StreamUrls.buildManifestUrl(token, context);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Ion.with(Moonwalk.this).load(url).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(final Exception e, Response<String> result) {
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                if (e == null) {
                    String content = result.getResult();

                    // Content without variants moves on to the offset URL in loadPlaylist.
                    if (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                        final ArrayList<String> urls = new ArrayList<>();
                        final ArrayList<String> qualities = new ArrayList<>();

                        // Parsing matches loadPlaylist: a 29-character tag prefix, a label from
                        // the resolution digits and a URL from http through .m3u8.
                        while (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                            String data = content.substring(content
                                    .indexOf("#EXT-X-STREAM-INF:RESOLUTION="));
                            data = data.substring(29);
                            int i = data.indexOf(",");
                            String q = data.substring(i);
                            String type = data.substring(0, i);
                            if (type.startsWith("64")) qualities.add("360p (Низкий)");
                            else if (type.startsWith("85")) qualities.add("480p (Средний)");
                            else if (type.startsWith("11")) qualities.add("480p (Средний)");
                            else if (type.startsWith("128")) qualities.add("720p (Высокий)");
                            else if (type.startsWith("192")) qualities.add("1080p (Высокий)");
                            else qualities.add(type.substring(type.indexOf("x") + 1) + "p");
                            int j = q.indexOf("http");
                            String u = q.substring(j);
                            int k = u.indexOf(".m3u8");
                            u = u.substring(k);
                            content = u;
                            urls.add(q.substring(j, j + k) + ".m3u8");
                        }

                        // Quality handling matches loadPlaylist, including finish() only outside
                        // the episode list.
                        switch (quality) {
                            case "0":
                                new MaterialDialog.Builder(context)
                                        .title(R.string.mw_choose_quality)
                                        .items(qualities)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                String url = urls.get(position);
                                                playVideo(url);
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .cancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .show();
                                break;
                            case "1":
                                String url = urls.get(0);
                                playVideo(url);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                            case "2":
                                String url2 = urls.get(urls.size() - 1);
                                playVideo(url2);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                        }
                    } else {
                        loadPlaylist(token);
                    }
                } else {
                    // A transport error ends here; only a bad playlist body reaches the later
                    // stages.
                    showNotFound();
                }
            }
        });
    }

    // Проигрывание видео
    private void playVideo(String url) {
        // Dispatches on the 'type' extra. 0 passes the subtitle arrays and player name to
        // PlayerLauncher.openWithSubtitles, 1 passes castUrl to openInPackage, and 2 uses
        // openInM3u8Player; any other value opens nothing. title is the movie name or the episode
        // title built on the last tap.
        switch (type) {
            case 0:
                PlayerLauncher.openWithSubtitles(context, url, title, subtitleNames, subtitleUris, playerName);
                break;
            case 1:
                PlayerLauncher.openInPackage(context, url, title, castUrl);
                break;
            case 2:
                PlayerLauncher.openInM3u8Player(context, url, title);
                break;
        }
    }

    /**
     * First request, for the page in pageUrl. The content_type marker in its script picks the
     * parser, and the lowercase comparison lets values such as 'Movie' or 'SERIAL' match too.
     */
    private void loadPage() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Ion.with(Moonwalk.this)
                .load(pageUrl)
                .noCache()
                .setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4")
                .setHeader("Upgrade-Insecure-Requests", "1")
                .setHeader("Host", host)
                .setHeader("Referer", pageUrl)
                .setHeader("Cache-Control", "no-cache")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(final Exception e, Response<String> result) {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }

                        if (e == null) {
                            String data = result.getResult();

                            if (data.toLowerCase().contains("content_type: 'movie'")) {
                                parseMoviePage(data);
                            } else if (data.toLowerCase().contains("content_type: 'serial'")) {
                                parseSerialPage(data);
                            } else {
                                parseMoviePage(data); // Неизвестный тип обрабатывается как фильм
                            }
                        } else {
                            // A network failure here closes the screen, since showingEpisodes is
                            // still false.
                            showNotFound();
                        }
                    }
                });
    }

    // Проксирование
    private void loadProxyPlaylist() {
        // Last fallback: asks a proxy endpoint for the m3u8 of currentUrl. On success it runs the
        // same variant parsing and quality choice as the other stages, and any failure ends as not
        // found.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (currentUrl.length() == 0) {
            showNotFound();
        }

        // Uri.encode escapes the page URL so that its own ? and & stay inside the url parameter.
        String url = String.format("http://proxy.example/moonwalk.php?type=m3u8&url=%s", Uri.encode(currentUrl));

        Ion.with(Moonwalk.this).load(url).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(final Exception e, Response<String> result) {
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                if (e == null) {
                    String content = result.getResult();

                    // Same variant parsing as the other two stages, but here a body without
                    // variants has no further stage to try.
                    if (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                        final ArrayList<String> urls = new ArrayList<>();
                        final ArrayList<String> qualities = new ArrayList<>();

                        while (content.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {
                            String data = content.substring(content
                                    .indexOf("#EXT-X-STREAM-INF:RESOLUTION="));
                            data = data.substring(29);
                            int i = data.indexOf(",");
                            String q = data.substring(i);
                            String type = data.substring(0, i);
                            if (type.startsWith("64")) qualities.add("360p (Низкий)");
                            else if (type.startsWith("85")) qualities.add("480p (Средний)");
                            else if (type.startsWith("11")) qualities.add("480p (Средний)");
                            else if (type.startsWith("128")) qualities.add("720p (Высокий)");
                            else if (type.startsWith("192")) qualities.add("1080p (Высокий)");
                            else qualities.add(type.substring(type.indexOf("x") + 1) + "p");
                            int j = q.indexOf("http");
                            String u = q.substring(j);
                            int k = u.indexOf(".m3u8");
                            u = u.substring(k);
                            content = u;
                            urls.add(q.substring(j, j + k) + ".m3u8");
                        }

                        // Quality choice works as in loadPlaylist.
                        switch (quality) {
                            case "0":
                                new MaterialDialog.Builder(context)
                                        .title(R.string.mw_choose_quality)
                                        .items(qualities)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                String url = urls.get(position);
                                                playVideo(url);
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .cancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                if (!showingEpisodes) {
                                                    finish();
                                                }
                                            }
                                        })
                                        .show();
                                break;
                            case "1":
                                String url = urls.get(0);
                                playVideo(url);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                            case "2":
                                String url2 = urls.get(urls.size() - 1);
                                playVideo(url2);
                                if (!showingEpisodes) {
                                    finish();
                                }
                                break;
                        }
                    } else {
                        showNotFound();
                    }
                } else {
                    showNotFound();
                }
            }
        });
    }

    // Запуск
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it. The boolean extra t selects AppTheme; otherwise the dark action-bar theme is
        // used.
        int theme = R.style.AppDarkTheme_actionBar;

        if (getIntent().getExtras().getBoolean("t")) {
            theme = R.style.AppTheme;
        }

        setTheme(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moonwalk);
        setTitle(getString(R.string.video_from_mw));

        context = Moonwalk.this;
        PermissionHelper.checkStoragePermission(context);

        // permitAll turns off every StrictMode thread check for the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();

        StrictMode.setThreadPolicy(policy);

        StreamUrls.fetchClientIp(this);

        // Subtitle state starts empty, so a movie, which never goes through loadEpisodePage, plays
        // without subtitles.
        hasSubtitles = false;
        subtitleUris = new Uri[] {};
        subtitleNames = new String[] {};

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.moonwalk_list_view);
        // A single click listener serves both list modes and switches on showingSeasons.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (showingSeasons) {
                    try {
                        // The position indexes both seasonNumbers and the seasons array, because
                        // loadSeasons filled them in the same loop.
                        season = seasonNumbers.get(position);
                        JSONArray episodes = seasons.getJSONObject(position).getJSONArray("episodes");
                        ArrayList<String> eps = new ArrayList<>();
                        episodeNumbers = new ArrayList<>();

                        for (int i = 0 ;episodes.length() > i; i++) {
                            int number = episodes.getInt(i);
                            String title = String.format("%d - Серия", number);

                            // Episodes already stored under mw_ plus the serial token get the eye
                            // string in front. For example, season 2 episode 5 is looked up as
                            // ("mw_" + token, "2", "5").
                            if (SeasonStore.SeasonDatabase.hasSeason("mw_" + serialToken, Integer.toString(season), Integer.toString(number))) {
                                title = getResources().getString(R.string.eye) + " " + title;
                            }

                            eps.add(title);
                            episodeNumbers.add(number);
                        }

                        // showingSeasons is cleared before the adapter swap and showingEpisodes is
                        // set after it; both are needed so later taps pick episodes and Back
                        // returns to the seasons.
                        showingSeasons = false;
                        setTitle(getString(R.string.mw_choose_episode));

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, eps);

                        listView.setAdapter(adapter);
                        showingEpisodes = true;

                    } catch (Exception ignored) {
                    }
                } else {
                    // Episode branch: the title becomes the name plus (SxE), e.g. "Name (2x5)" for
                    // season 2 episode 5, rebuilt from defaultTitle each time.
                    int episode = episodeNumbers.get(position);
                    title = String.format("%s (%dx%d)", defaultTitle, season, episode);

                    // The episode page URL is built from the serial token with season and episode
                    // as query parameters.
                    String url = "https://streamguard.cc/serial/" + serialToken + "/iframe?season="
                            + String.valueOf(season) + "&episode=" + episode;

                    // loadEpisodePage only starts an asynchronous request, so currentUrl, set
                    // right after it, already points to this episode's page by the time the
                    // response callbacks and the proxy fallback read it.
                    loadEpisodePage(url);
                    currentUrl = url;

                    episodeKey = String.format("mw_%ss%de%d", serialToken, season, episode);

                    // The episode is recorded in SeasonStore once; the check skips a second save
                    // of the same token, season and episode.
                    if (!SeasonStore.SeasonDatabase.hasSeason("mw_" + serialToken, Integer.toString(season), Integer.toString(episode))) {
                        SeasonStore.SeasonDatabase.saveSeason("mw_" + serialToken, Integer.toString(season), Integer.toString(episode));
                    }

                    // The tapped row is marked at once without rebuilding the adapter. The cast
                    // relies on simple_list_item_1 rows being inflated as AppCompatTextView, and
                    // the prefix check keeps repeated taps from adding a second eye.
                    AppCompatTextView textView = (AppCompatTextView) view;
                    if (!textView.getText().toString().startsWith(getString(R.string.eye))) {
                        textView.setText(String.format("%s %s", getString(R.string.eye), textView.getText()));
                    }
                }
            }
        });

        // Optional extras overwrite the static values only when present.
        if (getIntent().hasExtra("player")) {
            playerName = getIntent().getExtras().getString("player");
        }

        if (getIntent().hasExtra("cast")) {
            castUrl = getIntent().getExtras().getString("cast");
        }

        // When missing, q defaults to '0' (ask the user) and type to 0 (player with subtitles).
        quality = getIntent().hasExtra("q") ? getIntent().getExtras().getString("q") : "0";
        type = getIntent().hasExtra("type") ? getIntent().getExtras().getInt("type") : 0;

        // n sets both the working title and defaultTitle, the base for episode titles.
        if (getIntent().hasExtra("n")) {
            title = getIntent().getExtras().getString("n");
            defaultTitle = title;
            getSupportActionBar().setTitle(title);
        }

        if (getIntent().hasExtra("u")) {
            pageUrl = getIntent().getExtras().getString("u");
        } else {
            finish();
        }

        // Only the path of the given URL is kept, placed on the fixed host, and its own query is
        // dropped; a link ending /video/abc/iframe?x=1 keeps just /video/abc/iframe.
        pageUrl = "https://streamguard.cc" + Uri.parse(pageUrl).getPath();
        // The rebuilt URL has only a path and normally no '?', so query becomes
        // ?show_translations=1 and is appended when that parameter is absent.
        query = String.format(pageUrl.contains("?") ? "&%s" : "?%s", query);
        if (!pageUrl.contains("show_translations")) {
            pageUrl = String.format("%s%s", pageUrl, query);
        }

        // In the movie flow the page itself is the source URL for the proxy stage.
        currentUrl = pageUrl;

        // The dialog must exist before loadPage runs, because loadPage shows it immediately.
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();

        loadPage();
    }

    @Override
    protected void onStart() {
        // The banner stays hidden until an ad has loaded, and ads are requested only when the
        // companion-package check fails.
        final AdView adView = findViewById(R.id.moonwalk_ads);
        adView.setVisibility(View.GONE);

        if (!isAdsInstalled()) {
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // When the banner fails, an interstitial is requested and shown as soon as it
                    // loads, provided the package check still fails.
                    final InterstitialAd interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdLoaded() {
                            interstitialAd.show();
                        }
                    });

                    if (!isAdsInstalled()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }
        super.onStart();
    }
}
