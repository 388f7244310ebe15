/*
 * Opens one screen of the library under Robolectric, chosen by the screen and extras system
 * properties, and prints what it shows once all has settled. open starts the local sites, builds
 * the Intent through intent and takes the activity through its setup lifecycle. quiet then runs
 * the main looper until neither side has work left. launch reads the title, list rows, showing
 * dialog, latest toast and started Intents. ScreensTest calls open and quiet as well.
 */
package ru.veldetra.lib.mw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sites.StubSites;

/**
 * Starts a screen here, with Robolectric as its host and the stand-in sites of stubs/ as the network:
 * mvn -q test -Dtest=Launch -Dscreen=Moonwalk -Dextras="u=...,n=...,q=0"
 * and prints what it shows once it is quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    // Extras as a host passes them: "type" an int, "t" a boolean, the rest strings.
    static Intent intent(String screen, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("ru.veldetra.lib.mw.gui." + screen));
        for (String extra : extras) {
            // Splits at the first '=' only, so a value such as a URL with its own query keeps
            // every '='.
            String[] pair = extra.split("=", 2);
            if (pair[0].equals("type")) {
                intent.putExtra("type", Integer.parseInt(pair[1]));
            } else if (pair[0].equals("t")) {
                intent.putExtra("t", Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        return intent;
    }

    // The sites start within a test, once Robolectric has put in its TLS provider.
    static AppCompatActivity open(String screen, String... extras) throws Exception {
        StubSites.start();
        Intent intent = intent(screen, extras);
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // the screen has already begun its requests when this returns.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class), intent).setup().get();
    }

    // Runs the main looper until the screen and the sites have had nothing to do for half a second.
    static void quiet() throws InterruptedException {
        int calm = 0;
        // Stops after five calm ticks in a row, half a second at 100 ms each, or after 300 ticks,
        // about 30 seconds, without failing either way.
        for (int tick = 0; tick < 300 && calm < 5; tick++) {
            int answered = StubSites.requests().size();
            Thread.sleep(100);
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // A tick is calm only if the looper had nothing queued before idle() ran it, no
            // request is being handled and none was logged during the sleep; one busy tick, say a
            // response logged after four calm ones, puts calm back to 0.
            calm = idle && StubSites.inFlight() == 0 && StubSites.requests().size() == answered ? calm + 1 : 0;
        }
    }

    @Test
    public void launch() throws Exception {
        AppCompatActivity screen = open(System.getProperty("screen", "Moonwalk"), System.getProperty("extras", "").split(","));
        quiet();
        System.out.println("title: " + screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.moonwalk_list_view);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("row: " + list.getAdapter().getItem(i));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog && dialog.isShowing()) {
            System.out.println("dialog: " + ((MaterialDialog) dialog).getTitleView().getText() + " " + ((MaterialDialog) dialog).getItems());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each getNextStartedActivity call removes the Intent it returns, so the loop prints each
        // started Intent once and leaves the queue empty.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + started.getAction() + " " + started.getData() + " " + started.getPackage()
                    + " " + started.getExtras());
        }
        System.out.println(screen.isFinishing() ? "screen closed" : "screen open");
    }
}
