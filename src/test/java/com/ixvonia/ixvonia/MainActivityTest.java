package com.ixvonia.ixvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app as a new process would, with the looper idle afterwards. */
    static MainActivity start() {
        // SelectedCodex is static and outlives activities within one test run; resetting it makes
        // every start begin with the main rules.
        MainActivity.SelectedCodex = "MainRules";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what onCreate posted to the main looper, so lists, fragments and posted callbacks
        // are in place before any assertion.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the update checks started so far have ended and shown what they show. */
    static void finishUpdateChecks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // execute() queues AsyncTasks on this serial executor one after another, so this marker
        // runs only after every check queued before it; checks sent to another executor are not
        // awaited.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // A task's result reaches the screen through the main looper, so it shows only after
        // idling.
        idle();
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the oldest intent not yet taken; the armies screen opened at start comes first, so
        // tests expecting another screen drop it beforehand.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from that very intent, so its extras reach the new screen.
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    /** Clicks the view that shows this label, as a player would. */
    static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches ignoring case and in part; the first match is clicked, and
        // finding none throws.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String row(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void firstStartCopiesDatabaseShowsPagesAndArmies() {
        MainActivity a = start();
        assertTrue(new File(a.getFilesDir(), "rules.json").exists());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Navigation", pager.getAdapter().getPageTitle(0));
        assertEquals("Search", pager.getAdapter().getPageTitle(2));
        ListView rules = (ListView) a.findViewById(R.id.rulesEngLV);
        assertEquals(6, rules.getAdapter().getCount());
        assertEquals("Armour Saves", row(rules, 0));
        assertEquals("Template Weapons", row(rules, 5));
        // The start also opens the armies screen.
        open(a, armies.class);
    }

    @Test
    public void armiesDownloadOpensMarketOrToastsAndCloseGoesBack() {
        armies a = Robolectric.buildActivity(armies.class).setup().get();
        a.findViewById(R.id.download_but).performClick();
        assertEquals("market://details?id=com.nm.armies40k",
                shadowOf(a).getNextStartedActivity().getData().toString());
        // From here on, starting an intent that no app handles fails, as when no market app is
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.download_but).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.close_but).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void codexChoiceRebuildsRulesWithUnitsAndIsRestoredAtStart() {
        MainActivity a = start();
        Spinner codexes = (Spinner) a.findViewById(R.id.CodexesSpinner);
        assertEquals("Ash Raiders", codexes.getAdapter().getItem(1).toString());
        codexes.setSelection(2);
        idle();
        ListView rules = (ListView) a.findViewById(R.id.rulesEngLV);
        assertEquals(4, rules.getAdapter().getCount());
        assertEquals("Gate Keeper, ''Heavy Step''", row(rules, 0));
        assertEquals("Shield Wall", row(rules, 2));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("LastCodex", 0));

        // A codex stored by name wins over LastCodex at the next start: position 1, not 2.
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("Codex", "AshRaiders").putBoolean("AutoUpdates", false).commit();
        a = start();
        assertEquals(1, ((Spinner) a.findViewById(R.id.CodexesSpinner)).getSelectedItemPosition());
        rules = (ListView) a.findViewById(R.id.rulesEngLV);
        assertEquals("Dust Bikers, ''Fast Riders''", row(rules, 0));
    }

    @Test
    public void rulesRowsOpenRuleInfoOrTheSpecialPages() {
        MainActivity a = start();
        shadowOf(a).getNextStartedActivity();
        ListView rules = (ListView) a.findViewById(R.id.rulesEngLV);
        shadowOf(rules).performItemClick(0);
        RuleInfo info = open(a, RuleInfo.class);
        assertEquals("Armour Saves", ((TextView) info.findViewById(R.id.rulename)).getText().toString());
        assertEquals("Main Rules", ((TextView) info.findViewById(R.id.codex)).getText().toString());
        assertEquals("Armour keeps a model alive.", ((TextView) info.findViewById(R.id.engruleita)).getText().toString());
        assertNotNull(info.findViewById(R.id.adView));
        // Rows 1, 2 and 5 open their own screens rather than RuleInfo.
        shadowOf(rules).performItemClick(1);
        open(a, Barrage.class);
        shadowOf(rules).performItemClick(2);
        open(a, Blast.class);
        shadowOf(rules).performItemClick(5);
        open(a, TemplateWeapons.class);
    }

    @Test
    public void ruleInfoLabelsUnitsAndCollapsesAnEmptyItalicText() {
        // start() first, so the rules database that RuleInfo reads is in place.
        start();
        RuleInfo unit = Robolectric.buildActivity(RuleInfo.class,
                new Intent().putExtra("rule", "iwu2")).setup().get();
        assertEquals("Iron Wardens, units special rules", ((TextView) unit.findViewById(R.id.codex)).getText().toString());
        assertEquals("Tower Guard", ((TextView) unit.findViewById(R.id.unameeng)).getText().toString());
        RuleInfo codexRule = Robolectric.buildActivity(RuleInfo.class,
                new Intent().putExtra("rule", "ar2")).setup().get();
        assertEquals("Ash Raiders, special rules", ((TextView) codexRule.findViewById(R.id.codex)).getText().toString());
        assertEquals(0, ((TextView) codexRule.findViewById(R.id.engruleita)).getHeight());
    }

    @Test
    public void searchMatchesMainRulesThenCodexesAndUnitsWithTheCheckbox() {
        MainActivity a = start();
        shadowOf(a).getNextStartedActivity();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        EditText text = (EditText) a.findViewById(R.id.SearchText);
        TextView status = (TextView) a.findViewById(R.id.SearchStatus);
        ListView found = (ListView) a.findViewById(R.id.SearchLV);
        // The list filters as the text changes, with no idle needed; without the checkbox only
        // main rules match.
        text.setText("AR");
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("Barrage", row(found, 1));
        ((CheckBox) a.findViewById(R.id.SearchCB)).performClick();
        // The checkbox adds codex and unit rules: 2 matches become 5.
        assertEquals(5, found.getAdapter().getCount());
        assertEquals("Hard to Scare", row(found, 2));
        assertEquals("Iron Wardens, special rules",
                ((TextView) found.getAdapter().getView(2, null, found).findViewById(R.id.codex)).getText().toString());
        assertEquals("Tower Guard, ''Watchful''", row(found, 4));
        idle();
        shadowOf(found).performItemClick(4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("iwu2", next.getStringExtra("rule"));
        text.setText("zzz");
        assertEquals("Nothing was found", status.getText().toString());
        // No match leaves the list with no adapter at all, not an empty one.
        assertNull(found.getAdapter());
        text.setText("");
        assertEquals("Type a word or it`s part", status.getText().toString());
    }

    @Test
    public void damagedDatabaseIsRestoredFromAssets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // NotFirstStart skips the first-start copy, so the start opens the damaged file written
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("NotFirstStart", true).putBoolean("AutoUpdates", false).commit();
        // Mode 0 is MODE_PRIVATE, which overwrites any file already there.
        try (FileOutputStream out = app.openFileOutput("rules.json", 0)) {
            out.write("not a database".getBytes());
        }
        MainActivity a = start();
        assertEquals("Error opening database", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(6, ((ListView) a.findViewById(R.id.rulesEngLV)).getAdapter().getCount());
        // The restored copy is over 1000 bytes; the damaged text was 14.
        assertTrue(new File(app.getFilesDir(), "rules.json").length() > 1000);
    }

    @Test
    public void adImageOpensMarketOrToasts() {
        MainActivity a = start();
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.ADImage).performClick();
        assertEquals("market://details?id=com.nm.armies40k",
                shadowOf(a).getNextStartedActivity().getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.ADImage).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensSettings() {
        MainActivity a = start();
        shadowOf(a).getNextStartedActivity();
        RoboMenu menu = new RoboMenu(a);
        assertTrue(a.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        open(a, Settings.class);
    }
}
