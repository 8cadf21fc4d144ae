package com.ixvonia.ixvonia;

import static com.ixvonia.ixvonia.MainActivityTest.click;
import static com.ixvonia.ixvonia.MainActivityTest.finishUpdateChecks;
import static com.ixvonia.ixvonia.MainActivityTest.idle;
import static com.ixvonia.ixvonia.MainActivityTest.row;
import static com.ixvonia.ixvonia.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    /**
     * Static so that Start.run can start and stop the same server.
     */
    static HttpServer server;

    /** The update-server stand-in: the JDK's file server over stubs/updateserver, where src/test/hosts points dbsource.example. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 80 is HTTP's default, so update addresses without a port reach it; loopback keeps
        // it on this machine.
        server = SimpleFileServer.createFileServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80),
                Path.of("stubs/updateserver").toAbsolutePath(), SimpleFileServer.OutputLevel.NONE);
        server.start();
    }

    @AfterClass
    public static void stop() {
        // 0: stop at once, without waiting for open exchanges.
        server.stop(0);
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void newerDatabaseIsOfferedDownloadedAndLoadedAtTheNextStart() throws Exception {
        MainActivity main = start();
        finishUpdateChecks();
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rules database update available.", shadowOf(atStart).getTitle());
        // Storage that refuses the file: no "completed" message follows.
        File stored = new File(main.getFilesDir(), "rules.json");
        assertTrue(stored.delete() && stored.mkdir());
        atStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 40 × 50 ms gives the failed download about 2 seconds to show a message.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle();
        }
        assertSame(atStart, ShadowAlertDialog.getLatestAlertDialog());
        // Removing the directory lets the next download write the file.
        assertTrue(stored.delete());
        atStart.dismiss();

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        click(settings, "Check updates");
        finishUpdateChecks();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(offer).contains("New version: 1.1, 01.12.2026"));
        assertTrue(message(offer).contains("Current version: 1.0, 01.08.2026"));
        assertTrue(message(offer).contains("What`s new: Night Fighting rule added."));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 200 × 50 ms, about 10 seconds, for the completion message to replace the offer.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == offer; i++) {
            Thread.sleep(50);
            idle();
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update completed! Please, restart Ixvonia!", message(done));

        // A downloaded database is read only at the next start: 7 rules where there were 6.
        main = start();
        ListView rules = (ListView) main.findViewById(R.id.rulesEngLV);
        assertEquals(7, rules.getAdapter().getCount());
        assertEquals("Night Fighting", row(rules, 5));
        // With the newer database stored, a second check offers nothing, so the completion dialog
        // stays the latest.
        finishUpdateChecks();
        click(settings, "Check updates");
        finishUpdateChecks();
        assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
    }
}
