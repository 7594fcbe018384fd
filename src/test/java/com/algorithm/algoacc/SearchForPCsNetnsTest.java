/*
 * Walks from the company screen to the sync screen and on to application settings, then starts
 * SearchForPCs from the intent that the settings screen launches. It polls the PC list until a row
 * shows its found image, and compares that row's name with this machine's hostname. The server
 * settings are written to the company-list database first, so every screen on the way reads them.
 * A second SearchForPCs, with a shorter timeout, is built from the same intent, and the test waits
 * until its scan has ended before searching again.
 */
package com.algorithm.algoacc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.algorithm.algoacc.bll.report.KeyValueInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * SearchForPCs scans the /24 of the device's own address, so this test runs only inside the
 * network namespace that .ci/run makes for it (a veth pair, the machine's end forwarding port
 * 3050 to the local Firebird server); the default test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchForPCsNetnsTest {

    @Test
    public void search_lists_this_machines_server_as_found() throws Exception {
        CompanyActivity screen = Screens.start();
        for (String[] s : new String[][]{{"SYNC_SERVER_IP", "127.0.0.1"}, {"LAST_SERVER_IP", "127.0.0.1"},
                {"SYNC_DATA_DRIVER", "D"}, {"SYNC_DATA_PATH", "\\Data"}, {"PING_TIMEOUT", "500"}})
            Screens.setting(screen, s[0], s[1]);
        Screens.chooseOption(screen, R.string.SYNC_COMPANIES_TITLE);
        SyncAlgoAcc sync = Screens.follow(screen, SyncAlgoAcc.class);
        Screens.chooseOption(sync, R.string.SETTINGS_TITLE);
        ApplicationSettings settings = Screens.follow(sync, ApplicationSettings.class);
        ListView rows = (ListView) settings.findViewById(R.id.myList);
        for (int i = 0; i < rows.getCount(); i++)
            if (settings.getString(R.string.CLICK_TO_FIND_TITLE).equals(((KeyValueInformation) rows.getItemAtPosition(i)).getValue()))
                Shadows.shadowOf(rows).performItemClick(i);
        // The settings screen starts SearchForPCs for a result, so the intent has to be read with
        // getNextStartedActivityForResult; getNextStartedActivity would not find it.
        SearchForPCs search = Robolectric.buildActivity(SearchForPCs.class,
                Shadows.shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        String server = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim();
        // Polling begins before Find is pressed, because the scan is already running once setup
        // returns.
        String found = found(search);
        search.findViewById(R.id.btnFind).performClick();
        assertEquals(server, found);

        // a second search, after a scan that ran to its end, checks the listed hosts again
        SearchForPCs again = Robolectric.buildActivity(SearchForPCs.class,
                new Intent(search.getIntent()).putExtra("timeout", 100)).setup().get();
        assertEquals(server, found(again));
        Button find = (Button) again.findViewById(R.id.btnFind);
        // This waits at most 1600 × 50 ms, about 80 seconds, for the button text to return to
        // FIND_PCS_TITLE, which is the sign that the scan has ended. Only after that does the next
        // press start a new search.
        for (int t = 0; t < 1600 && !find.getText().toString().equals(again.getString(R.string.FIND_PCS_TITLE)); t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        find.performClick();
        assertEquals(server, found(again));
        find.performClick();
    }

    /**
     * Polls at most 1200 times with a 50 ms sleep between rounds, about 60 seconds in all. Each
     * round idles the main looper so that updates posted from the scan reach the adapter. Each
     * row's view is built fresh with getView because the list is never laid out. Returns the name
     * on the first row whose found image is visible. It returns null on timeout, and the caller's
     * assertEquals then fails.
     */
    private static String found(SearchForPCs search) throws InterruptedException {
        ListView list = (ListView) search.findViewById(R.id.lvPCList);
        for (int t = 0; t < 1200; t++) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row.findViewById(R.id.imgFound).getVisibility() == View.VISIBLE)
                    return ((TextView) row.findViewById(R.id.txtPCName)).getText().toString();
            }
            Thread.sleep(50);
        }
        return null;
    }
}
