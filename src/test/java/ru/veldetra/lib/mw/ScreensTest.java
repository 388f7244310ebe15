/*
 * Checks both screens end to end under Robolectric. Each test opens a screen through Launch.open,
 * waits with until for a dialog, list or started Intent, and taps as a user would. It then checks
 * the player Intent and the requests the local sites logged. until polls every 50 ms while running
 * the main looper, and dialog, choose, rows and played are all built on it. The sites' request log
 * is only ever appended to, so answered matches any request logged so far, not only those of the
 * current screen.
 */
package ru.veldetra.lib.mw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ru.veldetra.lib.mw.helpers.CipherHelper;
import ru.veldetra.lib.mw.helpers.Prefs;
import ru.veldetra.lib.mw.helpers.SeasonStore;
import sites.StubSites;

// The jobs of the two screens, opened as a host opens them, against the stand-in sites of stubs/
// and their catalogue, tapping dialog items and list rows as a person would.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The token in each path must be a line of the sites' catalogue, or the page request gets 404;
     * the REFUSED ones are expected to get 403 on the manifest, which the sites give when the
     * line's refused list holds the caller's address.
     */
    static final String FILM = "https://streamguard.cc/video/e78c8835c87c876d/iframe";
    static final String VOICED_FILM = "https://streamguard.cc/video/495fa9cddb37b6f9/iframe";
    static final String SERIAL = "https://streamguard.cc/serial/65a7b928eb91b9e5/iframe";
    static final String REFUSED_FILM = "https://streamguard.cc/video/365a5d95183f0a1e/iframe";
    static final String REFUSED_SERIAL = "https://streamguard.cc/serial/ecac60ed631422c1/iframe";
    /**
     * Master playlists list each stream as this prefix, the video token, a slash and the height
     * plus .m3u8, so an asserted URL ending in token/720.m3u8 tells which video and which quality
     * reached the player.
     */
    static final String STREAMS = "http://streamblast.cc/hls/";

    /**
     * Checks before each wait, so a condition already true costs nothing; otherwise it sleeps 50
     * ms and runs queued main-looper work, failing after 300 unmet checks, about 15 seconds, with
     * the sites' log in the message.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int tick = 0; !condition.getAsBoolean(); tick++) {
            assertTrue("the screen did not get there; the sites answered " + StubSites.requests(), tick < 300);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // The dialog with that title, once it shows.
    static MaterialDialog dialog(int title) throws InterruptedException {
        // Only the latest dialog is looked at, so a second dialog opened after the wanted one
        // hides it and the wait runs out.
        until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof MaterialDialog && dialog.isShowing()
                    && text(title).equals(String.valueOf(((MaterialDialog) dialog).getTitleView().getText()));
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(int title, int item) throws InterruptedException {
        RecyclerView items = dialog(title).getRecyclerView();
        // getChildAt gives null for rows not laid out yet, so this waits until more than item rows
        // exist; item counts from zero.
        until(() -> items.getChildCount() > item);
        items.getChildAt(item).performClick();
    }

    // The next player Intent the screen starts (the permission request is passed over).
    static Intent played() throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // Each call removes the Intent it returns, so Intents that are not VIEW are dropped
            // for good, and a later played() finds the next VIEW Intent rather than this one.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // The list's rows once it shows the title given, each row tappable.
    static ListView rows(Activity screen, int title, int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.moonwalk_list_view);
        // Seasons and episodes show in the same list view, so the title is checked as well as the
        // count; requiring getChildCount to equal count also makes every row laid out before row()
        // or performItemClick reaches it.
        until(() -> text(title).equals(String.valueOf(screen.getTitle())) && list.getAdapter() != null
                && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    static boolean answered(String request) {
        // Log lines read like "200 GET host/path?query", and String.matches must match the whole
        // line, which is why callers end their patterns with .* where more may follow.
        return StubSites.requests().stream().anyMatch(line -> line.matches(request));
    }

    static void install(String packageName, String installer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (installer != null) {
            app.getPackageManager().setInstallerPackageName(packageName, installer);
        }
    }

    @Test
    public void filmWithTwoVoicesPlaysTheQualityChosen() throws Exception {
        // With two voices the voice dialog comes before the quality dialog; item 1 in each takes
        // the second voice and the second row, 720p.
        AppCompatActivity screen = Launch.open("Moonwalk", "u=" + VOICED_FILM, "n=Последний рейс", "q=0", "type=0", "player=org.player");
        assertEquals("Последний рейс", screen.getSupportActionBar().getTitle());
        assertArrayEquals(new CharSequence[] {"Дубляж", "Оригинал с субтитрами"}, dialog(R.string.mw_choose_voice).getItems().toArray());
        choose(R.string.mw_choose_voice, 1);
        assertArrayEquals(new CharSequence[] {"480p (Средний)", "720p (Высокий)"}, dialog(R.string.mw_choose_quality).getItems().toArray());
        choose(R.string.mw_choose_quality, 1);

        Intent player = played();
        assertEquals(Uri.parse(STREAMS + "80caa9b39c6fc0c7/720.m3u8"), player.getData());
        assertEquals("org.player", player.getPackage());
        assertEquals("Последний рейс", player.getStringExtra("title"));
        // The manifest answers 200 only when key, expiry and signature match and the caller's
        // address is not refused, so this shows the screen signed its request.
        assertTrue(answered("200 GET streamblast.cc/streams/video/80caa9b39c6fc0c7/manifests/m3u8\\?signature=.*"));
        assertTrue(screen.isFinishing());
        Launch.quiet();

        // A player package that is not installed: the stream goes to any video player.
        Launch.open("Moonwalk", "u=" + FILM, "n=Северный ветер", "q=0", "type=0", "player=org.missing");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName anyPlayer = new ComponentName("org.any.player", "org.any.player.Play");
        IntentFilter video = new IntentFilter(Intent.ACTION_VIEW, "video/*");
        video.addCategory(Intent.CATEGORY_DEFAULT);
        video.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(anyPlayer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(anyPlayer, video);
        choose(R.string.mw_choose_quality, 0);
        player = played();
        assertEquals(Uri.parse(STREAMS + "e78c8835c87c876d/360.m3u8"), player.getData());
        // No package: the Intent went to whatever activity resolves it, not to the player named in
        // the extras.
        assertEquals(null, player.getPackage());
        Launch.quiet();
    }

    @Test
    public void serialEpisodePlaysWithSubtitlesAndIsMarkedWatched() throws Exception {
        // q=1 brings no quality dialog here; the episode plays at 480 straight away.
        Activity screen = Launch.open("Moonwalk", "u=" + SERIAL, "n=Город огней", "q=1", "type=0", "player=org.player");
        choose(R.string.mw_choose_voice, 1);
        ListView seasons = rows(screen, R.string.mw_choos_season, 2);
        assertEquals("2 - Сезон", row(seasons, 1));
        shadowOf(seasons).performItemClick(0);
        ListView episodes = rows(screen, R.string.mw_choose_episode, 3);
        assertEquals("2 - Серия", row(episodes, 1));
        // Tapping the second row plays episode 2 of season 1 and prefixes that row with the eye
        // string and a space.
        shadowOf(episodes).performItemClick(1);
        String watched = text(R.string.eye) + " 2 - Серия";
        assertEquals(watched, row(episodes, 1));

        Intent player = played();
        assertEquals(Uri.parse(STREAMS + "720e9f71e50817c7/480.m3u8"), player.getData());
        assertEquals("Город огней (1x2)", player.getStringExtra("title"));
        assertArrayEquals(new Uri[] {Uri.parse("https://streamguard.cc/subs/b2d51450b983dc66/ru.vtt")},
                player.getParcelableArrayExtra("subs"));
        // The watched mark is stored under mw_ plus the token the subtitle URL also carries, with
        // season and episode as strings.
        assertTrue(SeasonStore.SeasonDatabase.hasSeason("mw_b2d51450b983dc66", "1", "2"));
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        rows(screen, R.string.mw_choos_season, 2);
        shadowOf(seasons).performItemClick(0);
        episodes = rows(screen, R.string.mw_choose_episode, 3);
        assertEquals("1 - Серия", row(episodes, 0));
        // The list was rebuilt after going back, yet episode 2 is still marked, so the mark
        // outlives the list it first showed in.
        assertEquals(watched, row(episodes, 1));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        rows(screen, R.string.mw_choos_season, 2);
        assertFalse(screen.isFinishing());

        // The next episode has no subtitles: none are handed on.
        shadowOf(seasons).performItemClick(1);
        shadowOf(rows(screen, R.string.mw_choose_episode, 2)).performItemClick(0);
        // The subs extra is still present, as an empty array, when an episode has none; a missing
        // extra would give null and fail here.
        assertEquals(0, played().getParcelableArrayExtra("subs").length);
        Launch.quiet();
    }

    @Test
    public void refusedFilmPlaysThroughTheProxyAndAnUnknownOneCloses() throws Exception {
        Launch.open("Moonwalk", "u=" + REFUSED_FILM, "n=Закрытый показ", "q=2", "type=0", "player=org.player");
        assertEquals(Uri.parse(STREAMS + "365a5d95183f0a1e/720.m3u8"), played().getData());
        assertTrue(answered("403 GET streamblast.cc/streams/video/365a5d95183f0a1e/manifests/m3u8.*"));
        // After the 403, the screen asks the proxy with the page URL encoded in url; the proxy
        // reads that page's token and serves its playlist, so the played URL still carries the
        // film's token.
        assertTrue(answered("200 GET proxy.example/moonwalk.php\\?type=m3u8&url=https%3A%2F%2Fstreamguard.cc%2Fvideo%2F365a5d95183f0a1e%2F.*"));
        Launch.quiet();

        Activity serial = Launch.open("Moonwalk", "u=" + REFUSED_SERIAL, "n=Тихая гавань", "q=2", "type=0", "player=org.player");
        shadowOf(rows(serial, R.string.mw_choos_season, 1)).performItemClick(0);
        shadowOf(rows(serial, R.string.mw_choose_episode, 2)).performItemClick(1);
        assertEquals(Uri.parse(STREAMS + "f88cd6666b1a42e9/720.m3u8"), played().getData());
        Launch.quiet();

        // The page request for this token is expected to fail, and the screen then finishes with
        // the not-found toast; no type or player is passed.
        Activity screen = Launch.open("Moonwalk", "u=https://streamguard.cc/video/0000000000000000/iframe", "n=Нет", "q=0");
        until(screen::isFinishing);
        assertEquals(text(R.string.mw_file_is_not_found), ShadowToast.getTextOfLatestToast());
        Launch.quiet();
    }

    @Test
    public void screensCloseWithoutAPageToRead() throws Exception {
        Activity screen = Launch.open("Moonwalk1", "u=https://streamguard.cc/video/0000000000000000/iframe", "n=Нет", "q=0");
        until(screen::isFinishing);
        assertEquals(text(R.string.mw_file_is_not_found), ShadowToast.getTextOfLatestToast());
        Launch.quiet();

        // Without a u extra the screen has finished by the time setup returns, so no waiting is
        // needed.
        assertTrue(Launch.open("Moonwalk", "n=Нет").isFinishing());
        Launch.quiet();
    }

    @Test
    public void moonwalk1FilmReachesThePlayerThroughTheKeyFileAndTheLookUp() throws Exception {
        Activity screen = Launch.open("Moonwalk1", "u=" + VOICED_FILM, "n=Последний рейс", "q=0");
        assertArrayEquals(new CharSequence[] {"Дубляж", "Оригинал с субтитрами"}, dialog(R.string.mw_choose_voice).getItems().toArray());
        choose(R.string.mw_choose_voice, 0);
        choose(R.string.mw_choose_quality, 2);

        Intent player = played();
        assertEquals(Uri.parse(STREAMS + "ffec80f9decd6537/1080.m3u8"), player.getData());
        assertEquals("Последний рейс", player.getStringExtra("title"));
        // Moonwalk1 hands subtitle names as a string array in subs.name, where Moonwalk hands
        // subtitle URIs in subs.
        assertArrayEquals(new String[] {"Русские", "English"}, player.getStringArrayExtra("subs.name"));
        assertTrue(answered("200 GET raw.githubusercontent.com/.*"));
        // The sites decrypt the look-up with the key and IV they wrote into the key file, so a 200
        // here shows the screen recovered both from that file.
        assertTrue(answered("200 POST streamguard.cc/vs"));
        assertTrue(screen.isFinishing());
        Launch.quiet();
    }

    @Test
    public void moonwalk1SerialListsEveryEpisodeAndPlaysTheOneChosen() throws Exception {
        Activity screen = Launch.open("Moonwalk1", "u=" + SERIAL, "n=Город огней", "q=1");
        choose(R.string.mw_choose_voice, 1);
        ListView seasons = rows(screen, R.string.mw_choos_season, 2);
        shadowOf(seasons).performItemClick(0);
        ListView episodes = rows(screen, R.string.mw_choose_episode, 3);
        assertEquals("3 - Серия", row(episodes, 2));
        shadowOf(episodes).performItemClick(2);

        Intent player = played();
        assertEquals(Uri.parse(STREAMS + "78a5e753c1c9f625/480.m3u8"), player.getData());
        assertEquals("Город огней (1x3)", player.getStringExtra("title"));
        assertArrayEquals(new String[] {"Русские"}, player.getStringArrayExtra("subs.name"));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        rows(screen, R.string.mw_choos_season, 2);
        shadowOf(seasons).performItemClick(1);
        shadowOf(rows(screen, R.string.mw_choose_episode, 2)).performItemClick(0);
        assertEquals(0, played().getStringArrayExtra("subs.name").length);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        rows(screen, R.string.mw_choos_season, 2);
        Launch.quiet();

        // Another serial, one without a voice to choose, in the same process.
        rows(Launch.open("Moonwalk1", "u=" + REFUSED_SERIAL, "n=Тихая гавань", "q=1"), R.string.mw_choos_season, 1);
        Launch.quiet();
    }

    @Test
    public void castAndLoaderPlayersWithAnInterstitialEveryThirdPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launch.open("Moonwalk", "u=" + FILM, "n=Северный ветер", "q=1", "type=1", "cast=org.cast");
        Intent cast = played();
        assertEquals("org.cast", cast.getPackage());
        assertEquals(Uri.parse(STREAMS + "e78c8835c87c876d/360.m3u8"), cast.getData());
        assertEquals("Северный ветер", cast.getStringExtra("title"));
        Launch.quiet();

        Launch.open("Moonwalk", "u=" + FILM, "n=Северный ветер", "q=1", "type=2");
        until(() -> text(R.string.m3u8loader_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // The loader package is not installed, so only a toast shows, yet the counter stands at 2
        // after this test's two opens.
        assertEquals(2, (int) Prefs.GeneratorPrefs.getGenerators(app));
        Launch.quiet();

        install("ru.yourok.m3u8loader", null);
        Launch.open("Moonwalk", "u=" + FILM, "n=Северный ветер", "q=1", "type=2");
        // With the loader installed, the third open starts it and the counter returns to 0, the
        // point the test name ties to the interstitial.
        assertEquals("ru.yourok.m3u8loader", played().getPackage());
        assertEquals(0, (int) Prefs.GeneratorPrefs.getGenerators(app));
        Launch.quiet();
        assertFalse(answered(".*/iframe\\?\\?.*"));
    }

    @Test
    public void bannerIsHiddenOnlyForTheAdFreeCompanionBoughtInThePlayStore() throws Exception {
        install("ru.veldetra.lib.ads", "org.other.store");
        Activity screen = Launch.open("Moonwalk1", "u=" + FILM, "n=Северный ветер", "q=1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moonwalk_ads).getVisibility());
        Launch.quiet();

        // Only the installer name changes between the two opens, to com.android.vending, and that
        // alone hides the banner.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("ru.veldetra.lib.ads", "com.android.vending");
        screen = Launch.open("Moonwalk1", "u=" + FILM, "n=Северный ветер", "q=1");
        assertEquals(View.GONE, screen.findViewById(R.id.moonwalk_ads).getVisibility());
        Launch.quiet();
    }

    @Test
    public void openingAsksForStorageAndStoresTheClientAddress() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0);
        Activity screen = Launch.open("Moonwalk", "u=" + FILM, "n=Северный ветер", "q=1", "type=0", "player=org.player");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        until(() -> prefs.contains("context"));
        // The stored value is compared as written; Prefs.ContextPrefs.getContext must turn it back
        // into the address the sites saw, 127.0.0.1.
        assertEquals("xTPAaAaAx", prefs.getString("context", ""));
        assertEquals("127.0.0.1", Prefs.ContextPrefs.getContext(screen));
        Launch.quiet();

        // commit() writes at once, so Moonwalk1 opens with no stored address, and the log must
        // show the JSON address look-up.
        prefs.edit().clear().commit();
        Launch.open("Moonwalk1", "u=" + FILM, "n=Северный ветер", "q=1");
        until(() -> prefs.contains("context"));
        assertEquals("xTPAaAaAx", prefs.getString("context", ""));
        assertTrue(answered("200 GET ip-api.com/json"));
        Launch.quiet();
    }

    @Test(expected = Exception.class)
    public void cipherRefusesAKeyOfTheWrongLength() throws Exception {
        // The IV is 16 bytes, so only the 5-byte key makes init throw.
        CipherHelper.encrypt("short", "0123456789abcdef", "{}");
    }
}
