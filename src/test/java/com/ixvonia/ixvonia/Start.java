package com.ixvonia.ixvonia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start (README), not a test: launches the launcher activity of the manifest beside the
 * update-server stand-in, lets the first screens settle and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // The server comes first; the finally stops it even when a step throws, so port 80 is
        // freed.
        UpdaterTest.serve();
        try {
            // Taken from the manifest's launcher entry; the cast below needs it to be MainActivity
            // or a subclass.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.ixvonia.ixvonia");
            MainActivity a = (MainActivity) Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).setup().get();
            // Lets the update check begun at start end, so its dialog, if one was shown, is
            // printed.
            MainActivityTest.finishUpdateChecks();
            ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.println("Page: " + pager.getAdapter().getPageTitle(i));
            }
            Spinner codexes = (Spinner) a.findViewById(R.id.CodexesSpinner);
            for (int i = 0; i < codexes.getCount(); i++) {
                System.out.println("Codex: " + codexes.getItemAtPosition(i));
            }
            ListView rules = (ListView) a.findViewById(R.id.rulesEngLV);
            for (int i = 0; i < rules.getCount(); i++) {
                System.out.println("Rule: " + rules.getItemAtPosition(i));
            }
            System.out.println("Started next: " + shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            }
        } finally {
            UpdaterTest.stop();
        }
    }
}
