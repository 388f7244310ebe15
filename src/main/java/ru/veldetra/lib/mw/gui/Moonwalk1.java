package ru.veldetra.lib.mw.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import ru.veldetra.lib.mw.R;
import ru.veldetra.lib.mw.helpers.CipherHelper;
import ru.veldetra.lib.mw.helpers.PlayerLauncher;
import ru.veldetra.lib.mw.helpers.Prefs;
import ru.veldetra.lib.mw.helpers.RandomGenerator;
import ru.veldetra.lib.mw.helpers.StringReverser;

public class Moonwalk1 extends AppCompatActivity {

    private String currentUrl;
    private String contentType;
    private String baseUrl;
    private String hostName;
    private static String partnerId = "", domainId = "", pendingTitle = "";
    private static String savedVoiceId = "", savedVoiceName = "";
    private static String userToken = "", streamBase = "", videoToken = "", manifestUrl = "", originalUrl = "";
    private static String selectedSeason = "", showTitle = "";
    private static Uri[] subtitleUris;
    private static String[] subtitleLabels;
    private static boolean hasSubtitles;
    private static String pendingKey = "";
    private String userAgent;
    private static String appVersion = "2.1";
    private ListView episodeListView;
    private boolean serialLoaded;
    private final OkHttpClient httpClient = new OkHttpClient();
    private RelativeLayout loadingView;
    private boolean firstPage, awaitingVoice, awaitingEpisodes, awaitingEpisodeSelect;
    private ArrayList<String> subtitleNames, voiceIds, voiceNames,
            seasonIds, seasonLabels, episodeIds, episodeLabels,
            streamUrls, qualityLabels;
    private String requestToken, streamUrl, videoTitle, qualityMode,
            cipherKey, cipherIv, defaultCategory;
    private String episodeBaseUrl;
    private boolean showingSeasons, showingEpisodes, inEpisodeMode;

    public Moonwalk1() {
        currentUrl = "http://moonwalk.cc/serial/938e8f0e85508cfcf0ec315b33896f14/iframe";
        subtitleNames = new ArrayList<>();
        voiceIds = new ArrayList<>();
        voiceNames = new ArrayList<>();
        seasonIds = new ArrayList<>();
        seasonLabels = new ArrayList<>();
        episodeIds = new ArrayList<>();
        episodeLabels = new ArrayList<>();
        streamUrls = new ArrayList<>();
        qualityLabels = new ArrayList<>();
        firstPage = true;
        awaitingVoice = false;
        awaitingEpisodes = false;
        awaitingEpisodeSelect = false;
        defaultCategory = "film";
        showingSeasons = false;
        showingEpisodes = false;
        inEpisodeMode = false;
    }

    private void fetchClientIp() {
        Ion.with(this)
                .load("http://ip-api.com/json")
                .noCache()
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {


                    @Override
                    public void onCompleted(Exception e, Response<String> result) {


                        if (e == null) {

                            try {

                                JSONObject json = new JSONObject(result.getResult());
                                String newIp = json.getString("query");

                                Prefs.ContextPrefs.setContext(Moonwalk1.this, newIp);

                            } catch (Exception ignore) {

                            }
                        }

                    }
                });
    }

    private void loadHashAndRequest() {

        try {

            Ion.with(this)
                    .load("https://raw.githubusercontent.com/example-user/kinohd/master/api/mw/hash.md5?rnd=" + RandomGenerator.randomNumber())
                    .noCache()
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {


                        @Override
                        public void onCompleted(Exception e, Response<String> result) {

                            if (e == null) {

                                String s = result.getResult().trim();

                                // key and IV are separated by the "iv64is" marker; the IV also carries a 6-char tail
                                int marker = s.indexOf("iv64is");

                                cipherKey = StringReverser.reverse(s.substring(0, marker));
                                cipherIv = StringReverser.reverse(s.substring(marker + "iv64is".length(), s.length() - "iv64is".length()));

                                try {

                                    JSONObject json = new JSONObject();
                                    json.put("a", Integer.parseInt(partnerId));
                                    json.put("b", Integer.parseInt(domainId));
                                    json.put("c", false);
                                    json.put("e", videoToken);
                                    json.put("f", userAgent);

                                    requestToken = CipherHelper.encrypt(cipherKey, cipherIv, json.toString());

                                    postPlayerRequest();

                                    return;

                                } catch (Exception ignore) {

                                }

                            }

                            Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    });

        } catch (Exception ignore) {

            Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

            finish();

        }

    }

    // true when the ad-free companion package was installed from Google Play
    private boolean isInstalledFromStore() {

        boolean fromStore = false;

        try {

            PackageInfo info = this.getPackageManager().getPackageInfo("ru.veldetra.lib.ads", 0);

            if (this.getPackageManager().getInstallerPackageName(info.packageName).equals("com.android.vending") && info != null) {

                fromStore = true;

            }
        }
        catch (Exception ignore) {

            fromStore = false;
        }

        return fromStore;

    }

    private void postPlayerRequest() {
        streamUrl = "https://streamguard.cc" + Uri.parse(streamUrl).getPath();

        Ion.with(Moonwalk1.this)
                .load("POST", "https://streamguard.cc/vs")
                .noCache()
                .userAgent(userAgent)
                .setHeader("Accept", "application/json, text/javascript, */*; q=0.01")
                .setHeader("Accept-Encoding", "gzip, deflate, br")
                .setHeader("Accept-Language", "ru-RU,ru;q=0.9,en-US;q=0.8,en;q=0.7,kk;q=0.6,tg;q=0.5")
                .setHeader("Connection", "keep-alive")
                .setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .setHeader("Host", "streamguard.cc")
                .setHeader("Origin", "https://streamguard.cc")
                .setHeader("Referer", streamUrl)
                .setHeader("X-Requested-With", "XMLHttpRequest")


                .setBodyParameter("q", requestToken)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {

                        if (e == null) {

                            String response = result.getResult();

                            handleM3u8Response(response);

                        } else {

                            Log.e("mw_net", e.getMessage() + " / ");

                            Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                            finish();
                        }

                    }
                });


    }

    public void parsePlayerPage(String html) {

        loadingView.setVisibility(View.GONE);

        subtitleNames = new ArrayList<>();
        subtitleUris = new Uri[0];
        subtitleLabels = new String[0];

        try {

            String subs = html.substring(html.indexOf("subtitles: ")).substring(11);

            String subsJson = subs.substring(0, subs.indexOf("},")).trim() + "}";

            JSONObject json = new JSONObject(subsJson);

            // placeholder meaning "no Russian subtitles"
            Uri masterUri = Uri.parse("http://null.com");

            if (!json.getString("master_vtt").equals("null")) {

                masterUri = Uri.parse(json.getString("master_vtt"));
                subtitleLabels = new String[]{"\u0420\u0443\u0441\u0441\u043a\u0438\u0435"};
                subtitleUris = new Uri[]{Uri.parse(json.getString("master_vtt"))};
                hasSubtitles = true;

            } else {

                hasSubtitles = false;
            }

            if (!json.getString("slave_vtt").equals("null")) {

                String[] labels;

                if (masterUri.toString().equals("http://null.com")) {

                    subtitleUris = new Uri[]{Uri.parse(json.getString("slave_vtt"))};
                    labels = new String[]{"English"};

                } else {

                    subtitleUris = new Uri[]{masterUri, Uri.parse(json.getString("slave_vtt"))};
                    labels = new String[]{"\u0420\u0443\u0441\u0441\u043a\u0438\u0435", "English"};
                }

                subtitleLabels = labels;
                hasSubtitles = true;
            }

        } catch (Exception e) {

            Log.e("SUBS not founded", e.getMessage() + " / ");
        }

        try {

            String part = html.substring(html.indexOf("window['"));

            String value = part.substring(part.indexOf("= '") + 3).trim();

            value.substring(0, value.indexOf("'")).trim();

        } catch (Exception e) {

            Log.e("pid", e.getMessage());
        }

        try {

            String part = html.substring(html.indexOf("partner_id: ")).substring(12);

            partnerId = part.substring(0, part.indexOf(",")).trim();

        } catch (Exception e) {

            Log.e("pid", e.getMessage());
        }

        try {

            String part = html.substring(html.indexOf("domain_id: ")).substring(11);

            domainId = part.substring(0, part.indexOf(",")).trim();

        } catch (Exception e) {

            Log.e("domainid", e.getMessage());
        }

        try {

            String part = html.substring(html.indexOf("user_token: '")).substring(13);

            userToken = part.substring(0, part.indexOf("'"));

        } catch (Exception ignore) {

        }

        try {

            String part = html.substring(html.indexOf("proto: '")).substring(8);

            manifestUrl = streamBase = part.substring(0, part.indexOf("'"));

        } catch (Exception ignore) {

        }

        try {

            String part = html.substring(html.indexOf("host: '")).substring(7);

            String host = part.substring(0, part.indexOf("'"));

            streamBase = streamBase + host;
            manifestUrl = manifestUrl + host + "/manifests/video/";

        } catch (Exception ignore) {

        }

        try {

            String part = html.substring(html.indexOf("<script src=\"")).substring(13);

            String script = part.substring(0, part.indexOf("\"")).trim();

            streamBase = streamBase + script;

        } catch (Exception e) {

            Log.e("pid", e.getMessage());
        }

        try {

            String part = html.substring(html.indexOf("video_token: '")).substring(14);

            videoToken = part.substring(0, part.indexOf("'")).trim();

            manifestUrl = manifestUrl + videoToken + "/all";

        } catch (Exception e) {

            Log.e("vtoken", e.getMessage());
        }

        if (firstPage) {

            if (html.contains("translations: [[\"")) {

                voiceIds = new ArrayList<>();
                voiceNames = new ArrayList<>();

                String part = html.substring(html.indexOf("translations: [") + 15);

                String list = part.substring(0, part.indexOf("]],"));

                // each entry looks like ["id", "name"]
                while (list.contains("[\"")) {

                    String entry = list.substring(list.indexOf("[\"")).substring(2);

                    int idEnd = entry.indexOf("\"");

                    String rest = entry.substring(idEnd).substring(3);

                    String voiceId = entry.substring(0, idEnd);

                    voiceIds.add(voiceId.trim());

                    int nameEnd = rest.indexOf("\"");

                    list = rest.substring(nameEnd);

                    String voiceName = rest.substring(0, nameEnd);

                    voiceNames.add(voiceName.trim());
                }

                setTitle(getString(R.string.mw_choose_voice));

                new MaterialDialog.Builder(this)
                        .title(R.string.mw_choose_voice)
                        .negativeText(R.string.mw_cancel)
                        .items(voiceNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {

                                String voiceId = voiceIds.get(position);

                                currentUrl = baseUrl + contentType + "/" + voiceId + "/iframe";

                                episodeBaseUrl = currentUrl;

                                loadPlayerPage();

                                firstPage = false;
                                awaitingVoice = true;
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                                finish();
                            }
                        })
                        .cancelable(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                finish();
                            }
                        })
                        .cancelable(false)
                        .show();

                return;

            } else if (contentType.equals("serial") && !serialLoaded) {

                awaitingVoice = true;
            }
        }

        if (contentType.equals("serial")) {

            serialLoaded = true;

            if (awaitingVoice) {

                if (html.contains("seasons: [")) {

                    seasonIds = new ArrayList<>();
                    seasonLabels = new ArrayList<>();

                    String part = html.substring(html.indexOf("seasons: [") + 10);

                    String list = part.substring(0, part.indexOf("]")) + ",";

                    while (list.contains(",")) {

                        int comma = list.indexOf(",");

                        String season = list.substring(0, comma);

                        list = list.substring(comma + 1);

                        seasonIds.add(season);
                        seasonLabels.add(season + " - \u0421\u0435\u0437\u043e\u043d");

                        if (list.equals(",")) {

                            list = "";
                        }
                    }

                    setTitle(getString(R.string.mw_choos_season));

                    ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, seasonLabels);
                    episodeListView.setAdapter(adapter);

                    showingSeasons = true;
                    showingEpisodes = false;

                } else {

                    awaitingEpisodes = true;
                }
            }

            if (awaitingEpisodes && html.contains("episodes: [")) {

                episodeIds = new ArrayList<>();
                episodeLabels = new ArrayList<>();

                String part = html.substring(html.indexOf("episodes: [") + 11);

                String list = part.substring(0, part.indexOf("]")) + ",";

                while (list.contains(",")) {

                    int comma = list.indexOf(",");

                    String episode = list.substring(0, comma);

                    list = list.substring(comma + 1);

                    episodeIds.add(episode);
                    episodeLabels.add(episode + " - \u0421\u0435\u0440\u0438\u044f");
                }

                setTitle(getString(R.string.mw_choose_episode));

                ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, episodeLabels);
                episodeListView.setAdapter(adapter);

                showingSeasons = false;
                showingEpisodes = true;
                awaitingVoice = false;
                inEpisodeMode = true;
            }

            if (!awaitingEpisodeSelect) {

                return;
            }
        }

        loadHashAndRequest();
    }

    public void handleM3u8Response(String response) {

        loadingView.setVisibility(View.GONE);

        try {

            loadPlaylist(new JSONObject(response).getString("m3u8"));

        } catch (Exception ignore) {

            Toast.makeText(this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    public void loadPlaylist(String playlistUrl) {

        loadingView.setVisibility(View.VISIBLE);

        Request request = new Request.Builder()
                .url(playlistUrl)
                .header("Accept", "*/*")
                .header("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,kk;q=0.2,tg;q=0.2")
                .header("Connection", "keep-alive")
                .header("Host", Uri.parse(playlistUrl).getHost())
                .header("Referer", currentUrl)
                .header("User-Agent", userAgent)
                .header("X-Requested-With", "XMLHttpRequest")
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                if (response.isSuccessful()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                parseMasterPlaylist(response.body().string());

                            } catch (Exception ignore) {

                                Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                                finish();
                            }
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                            finish();

                        }
                    });
                }

            }

            @Override
            public void onFailure(Call call, IOException exception) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                        finish();

                    }
                });

            }
        });
    }

    public void parseMasterPlaylist(String m3u8) {

        loadingView.setVisibility(View.GONE);

        if (m3u8.contains("#EXT-X-STREAM-INF:RESOLUTION=")) {

            streamUrls = new ArrayList<>();
            qualityLabels = new ArrayList<>();

            String remaining;

            for (; m3u8.contains("#EXT-X-STREAM-INF:RESOLUTION="); m3u8 = remaining) {

                String part = m3u8.substring(m3u8.indexOf("#EXT-X-STREAM-INF:RESOLUTION=")).substring(29);

                int comma = part.indexOf(",");

                String afterResolution = part.substring(comma);

                String resolution = part.substring(0, comma);

                // the resolution width decides the label; another width is labelled by its height
                if (resolution.startsWith("64")) {
                    qualityLabels.add("360p (\u041d\u0438\u0437\u043a\u0438\u0439)");
                } else if (resolution.startsWith("85")) {
                    qualityLabels.add("480p (\u0421\u0440\u0435\u0434\u043d\u0438\u0439)");
                } else if (resolution.startsWith("11")) {
                    qualityLabels.add("480p (\u0421\u0440\u0435\u0434\u043d\u0438\u0439)");
                } else if (resolution.startsWith("128")) {
                    qualityLabels.add("720p (\u0412\u044b\u0441\u043e\u043a\u0438\u0439)");
                } else if (resolution.startsWith("192")) {
                    qualityLabels.add("1080p (\u0412\u044b\u0441\u043e\u043a\u0438\u0439)");
                } else {
                    qualityLabels.add(resolution.substring(resolution.indexOf("x") + 1) + "p");
                }

                String urlPart = afterResolution.substring(afterResolution.indexOf("http"));

                int extIndex = urlPart.indexOf(".m3u8");

                remaining = urlPart.substring(extIndex);

                String url = urlPart.substring(0, extIndex) + ".m3u8";

                streamUrls.add(url);
            }

            switch (qualityMode) {
                case "0":
                    {
                        new MaterialDialog.Builder(this)
                                .title(R.string.mw_choose_quality)
                                .items(qualityLabels)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {

                                        String url = streamUrls.get(position);

                                        PlayerLauncher.openWithSubtitles(Moonwalk1.this, url, videoTitle, subtitleLabels, subtitleUris, "");

                                        if (!inEpisodeMode) {
                                            finish();
                                        }
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        if (!inEpisodeMode) {
                                            finish();
                                        }
                                    }
                                })
                                .show();
                        return;
                    }
                case "1":
                    PlayerLauncher.openWithSubtitles(this, streamUrls.get(0), videoTitle, subtitleLabels, subtitleUris, "");
                    if (!inEpisodeMode) {
                        break;
                    }
                    return;
                case "2":
                    PlayerLauncher.openWithSubtitles(this, streamUrls.get(streamUrls.size() - 1), videoTitle, subtitleLabels, subtitleUris, "");
                    if (!inEpisodeMode) {
                        break;
                    }
                    return;
                default:
                    return;
            }

            finish();

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                    finish();
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (!inEpisodeMode){
            super.onBackPressed();
        } else {
            setTitle(getString(R.string.mw_choos_season));
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, seasonLabels);
            episodeListView.setAdapter(adapter);
            showingSeasons = true;
            showingEpisodes = false;
            awaitingVoice = true;
            awaitingEpisodes = false;
            awaitingEpisodeSelect = false;
            inEpisodeMode = false;
        }
        
        return  true;
    }

    public void loadPlayerPage(){

        loadingView.setVisibility(View.VISIBLE);

        Request request = new Request.Builder()
                .url(currentUrl)
                .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .header("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4")
                .header("Upgrade-Insecure-Requests", "1")
                .header("Host", hostName)
                .header("Referer", currentUrl)
                .header("Cache-Control", "no-cache")
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                if (response.isSuccessful()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                parsePlayerPage(response.body().string());

                            } catch (IOException ignore) {

                                Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                                finish();
                            }
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                            finish();

                        }
                    });
                }

            }

            @Override
            public void onFailure(Call call, final IOException exception) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("TEG0", exception.getMessage());

                        Toast.makeText(Moonwalk1.this, R.string.mw_file_is_not_found, Toast.LENGTH_SHORT).show();

                        finish();

                    }
                });


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed()
    {
        if (!inEpisodeMode)
        {
            super.onBackPressed();
        }
        else
        {
            setTitle(getString(R.string.mw_choos_season));
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, seasonLabels);
            episodeListView.setAdapter(adapter);
            showingSeasons = true;
            showingEpisodes = false;
            awaitingVoice = true;
            awaitingEpisodes = false;
            awaitingEpisodeSelect = false;
            inEpisodeMode = false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {




        setTheme(getIntent().getExtras().getBoolean("t") ? R.style.AppTheme : R.style.AppDarkTheme_actionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moonwalk);



        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        fetchClientIp();


        userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.12 Safari/534.24";

        hasSubtitles = false;

        subtitleUris = new Uri[0];
        subtitleLabels = new String[0];

        qualityMode = getIntent().hasExtra("q") ? getIntent().getExtras().getString("q") : "0";

        try {
            streamUrl = getIntent().getExtras().getString("u");

            streamUrl = streamUrl.replace("moonwalk.cc", "moonwalk.center");

            streamUrl = "https://streamguard.cc" + Uri.parse(streamUrl).getPath();

        } catch (Exception ignore) {
            Toast.makeText(this, "BAD REQUEST", Toast.LENGTH_SHORT).show();

        }

        AdView mAdView = findViewById(R.id.moonwalk_ads);
                    
        if (!isInstalledFromStore()) {

            MobileAds.initialize(this.getApplicationContext(), "YOUR_ADMOB_ID");
            mAdView.loadAd(new AdRequest.Builder().build());

        } else {

            mAdView.setVisibility(View.GONE);
        }


        loadingView = findViewById(R.id.moonwalk_loading);

        episodeListView = findViewById(R.id.moonwalk_list_view);

        episodeListView
                .setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int

                                    position, long id) {


                                if (showingSeasons) {

                                    String season = seasonIds.get(position);

                                    Moonwalk1.selectedSeason = season;

                                    currentUrl = episodeBaseUrl + "?season=" + season + "&episode=1";

                                    loadPlayerPage();

                                    awaitingVoice = false;
                                    awaitingEpisodes = true;

                                    inEpisodeMode = true;
                                }

                                if (showingEpisodes) {

                                    String episode = episodeIds.get(position);

                                    currentUrl = episodeBaseUrl + "?season=" + selectedSeason + "&episode=" + episode;

                                    loadPlayerPage();

                                    awaitingEpisodes = false;
                                    awaitingEpisodeSelect = true;

                                    videoTitle = showTitle + " (" + selectedSeason + "x" + episode + ")";
                                }
                            }
                        }
                );

                    
        currentUrl = streamUrl;

        originalUrl = currentUrl;

        try{
            
            String address = currentUrl.substring("https://".length());

            String path = address.substring(address.indexOf("/"));

            address = path.substring(1);

            contentType = address.substring(0, address.indexOf("/"));

        } catch (Exception ignore){

            contentType = "video";
        }

        baseUrl = "https://streamguard.cc/";

        hostName = Uri.parse(currentUrl).getHost();

        episodeBaseUrl = currentUrl;

        setTitle(getString(R.string.video_from_mw));

        getSupportActionBar().setTitle(getIntent().getExtras().getString("n"));

        videoTitle = getIntent().getExtras().getString("n");
        showTitle = videoTitle;

        loadPlayerPage();

    }
}
