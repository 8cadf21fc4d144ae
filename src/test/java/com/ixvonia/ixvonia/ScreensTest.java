package com.ixvonia.ixvonia;

import static com.ixvonia.ixvonia.MainActivityTest.click;
import static com.ixvonia.ixvonia.MainActivityTest.idle;
import static com.ixvonia.ixvonia.MainActivityTest.open;
import static com.ixvonia.ixvonia.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void diceThrowShowsOneImagePerDieAndCountsThatAddUp() {
        MainActivity main = start();
        click(main, "Dices");
        Dices d = open(main, Dices.class);
        ((EditText) d.findViewById(R.id.numdices)).setText("23");
        click(d, "Throw");
        LinearLayout rows = (LinearLayout) d.findViewById(R.id.resultdices);
        int images = 0;
        // Dice images sit in row layouts; the total over all rows must equal the count asked for.
        for (int i = 0; i < rows.getChildCount(); i++) images += ((LinearLayout) rows.getChildAt(i)).getChildCount();
        assertEquals(23, images);
        // Each die takes 70 pixels (60 of image, 5 of margin on each side): a full row fits the width.
        assertTrue(70 * ((LinearLayout) rows.getChildAt(0)).getChildCount() <= d.findViewById(R.id.mainlinear).getWidth());
        assertEquals(View.VISIBLE, d.findViewById(R.id.resultshort).getVisibility());
        int counted = 0;
        // The six face tallies add up to the number of dice thrown.
        for (int id : new int[] {R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5, R.id.dice6}) {
            counted += Integer.parseInt(text(d, id));
        }
        assertEquals(23, counted);

        ((EditText) d.findViewById(R.id.numdices)).setText("");
        // An empty count opens an alert instead of throwing.
        click(d, "Throw");
        assertEquals("Incorrect number of dices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void scatterShowsAHitOrAnArrowWithTwoDice() {
        Dices d = Robolectric.buildActivity(Dices.class).setup().get();
        boolean hit = false, arrow = false;
        // Scatter is random, so it is repeated up to 60 times until both outcomes have been seen.
        for (int i = 0; i < 60 && !(hit && arrow); i++) {
            click(d, "Scatter");
            assertEquals(View.VISIBLE, d.findViewById(R.id.resultscatter).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.resultdices).getVisibility());
            // The two-dice row shows only for an arrow; without it the result is a hit.
            if (d.findViewById(R.id.scatterdice12linear).getVisibility() == View.VISIBLE) arrow = true;
            else hit = true;
        }
        assertTrue(hit && arrow);
    }

    @Test
    public void settingsSaveEachChoiceAndShowThemAgain() {
        start();
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        assertEquals("Current version: \n1.0, 01.08.2026", text(s, R.id.Version));
        // The rule type is stored as its position in text; position 1 turns "Klaivex,
        // ''Onslaught''" into "Onslaught (Klaivex)".
        assertEquals("Klaivex, ''Onslaught''", text(s, R.id.RuleExample));
        ((Spinner) s.findViewById(R.id.RuleTypeSpinner)).setSelection(1);
        idle();
        assertEquals("1", prefs.getString("ShowType", null));
        assertEquals("Onslaught (Klaivex)", text(s, R.id.RuleExample));
        ((Spinner) s.findViewById(R.id.CodexSpinner)).setSelection(1);
        // Position 1 stores "last"; position 2 shows a second spinner whose choice is stored by
        // codex name.
        idle();
        assertEquals("last", prefs.getString("Codex", null));
        ((Spinner) s.findViewById(R.id.CodexSpinner)).setSelection(2);
        idle();
        Spinner custom = (Spinner) s.findViewById(R.id.CustomCodexSpinner);
        assertEquals(View.VISIBLE, custom.getVisibility());
        custom.setSelection(2);
        idle();
        assertEquals("IronWardens", prefs.getString("Codex", null));
        // All three start checked, and one click each turns them off.
        for (int id : new int[] {R.id.ShowUnits, R.id.ShowUnitsSearch, R.id.AutoUpdate}) {
            assertTrue(((CheckBox) s.findViewById(id)).isChecked());
            s.findViewById(id).performClick();
        }
        assertEquals(false, prefs.getBoolean("UnitsInList", true));
        assertEquals(false, prefs.getBoolean("UnitsInSearch", true));
        assertEquals(false, prefs.getBoolean("AutoUpdates", true));

        // A new Settings screen shows the saved choices and, on opening, leaves Codex as it was.
        s = Robolectric.buildActivity(Settings.class).setup().get();
        idle();
        assertEquals(1, ((Spinner) s.findViewById(R.id.RuleTypeSpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) s.findViewById(R.id.CustomCodexSpinner)).getSelectedItemPosition());
        assertEquals("IronWardens", prefs.getString("Codex", null));
        assertEquals(false, ((CheckBox) s.findViewById(R.id.ShowUnits)).isChecked());

        click(s, "Send feedback");
        Intent mail = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The @ of the address is percent-encoded in the mailto data.
        assertEquals("mailto:feedback%40mail.example", mail.getDataString());
    }

    @Test
    public void traitsShowTheChosenTraitsTextAndSixResults() {
        MainActivity main = start();
        shadowOf(main).getNextStartedActivity();
        click(main, "Traits");
        Traits t = open(main, Traits.class);
        Spinner tables = (Spinner) t.findViewById(R.id.TraitsSpinner1);
        assertEquals("Field Traits", tables.getAdapter().getItem(0).toString());
        // Selection listeners run only after the looper is idled, hence idle() after each; the
        // trait list follows the table chosen.
        tables.setSelection(1);
        idle();
        ((Spinner) t.findViewById(R.id.TraitsSpinner2)).setSelection(1);
        idle();
        assertEquals("Roll a die before the game; the leader may roll again once.", text(t, R.id.traitinfo));
        assertEquals("Cunning 1", text(t, R.id.name1));
        assertEquals("Cunning 6", text(t, R.id.name6));
        assertEquals("Result 6 of the cunning leader table.", text(t, R.id.text6));
    }

    @Test
    public void psychicShowsTheEntryAndItsPowersWithWarpCharges() {
        MainActivity main = start();
        shadowOf(main).getNextStartedActivity();
        click(main, "Psychic powers");
        Psychic p = open(main, Psychic.class);
        ((Spinner) p.findViewById(R.id.psychicSpinner1)).setSelection(1);
        // As in Traits, idle after each selection so the second spinner and the result follow.
        idle();
        ((Spinner) p.findViewById(R.id.psychicSpinner2)).setSelection(1);
        idle();
        assertEquals("Powers that guard against fire.", text(p, R.id.psychicinfo));
        // Each power name is prefixed with its warp charge.
        assertEquals("Warp Charge 1 - Heat Bolt", text(p, R.id.nameprim));
        assertEquals("Warp Charge 3 - Heat 2", text(p, R.id.name2));
        assertEquals("Warp Charge 1 - Heat 6", text(p, R.id.name6));
        assertEquals("Power 6 of heat shield.", text(p, R.id.textita6));
    }
}
