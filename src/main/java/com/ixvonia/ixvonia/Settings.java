/*
 * Edits the app's default SharedPreferences from one screen. onCreate first sets each control from
 * its stored value, then attaches listeners that write back with commit on each change. The keys
 * are "ShowType" (the rule display style as "0", "1" or "2"), "Codex" ("main", "last", a codex's
 * CodexEngName or "custom") and three booleans. The custom-codex spinner is shown for "Choose
 * one..." and hidden for the other two choices. The screen also shows the data version from
 * MainActivity.MainJson and offers update-check and feedback-mail actions.
 */
package com.ixvonia.ixvonia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;

public class Settings extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A position in this array is the stored ShowType value, so reordering the array changes
        // what saved settings mean.
        String[] types = {"Unit, rule", "Rule (Unit)", "Rule only"};

        final Spinner typesspin = (Spinner) findViewById(R.id.RuleTypeSpinner);
        ArrayAdapter<String> typesar = new ArrayAdapter<>(this, R.layout.spinner_row, types);

        typesspin.setAdapter(typesar);

        final  TextView ruleexample = (TextView) findViewById(R.id.RuleExample);

        // Any stored value other than "0" or "1" falls to "Rule only", so "2" and unknown values
        // are treated the same.
        switch (prefs.getString("ShowType", "0")) {

            case "0":
                typesspin.setSelection(0);
                ruleexample.setText("Klaivex, ''Onslaught''");
                break;
            case "1":
                typesspin.setSelection(1);
                ruleexample.setText("Onslaught (Klaivex)");
                break;
            default:
                typesspin.setSelection(2);
                ruleexample.setText("Onslaught");
        }

        typesspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position as a string to match the getString read above; the sample
                // text below repeats the mapping from the first switch.
                prefs.edit().putString("ShowType", Integer.toString(position)).commit();
                switch (Integer.toString(position)) {
                    case "0":
                        typesspin.setSelection(0);
                        ruleexample.setText("Klaivex, ''Onslaught''");
                        break;
                    case "1":
                        typesspin.setSelection(1);
                        ruleexample.setText("Onslaught (Klaivex)");
                        break;
                    default:
                        typesspin.setSelection(2);
                        ruleexample.setText("Onslaught");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] codexes = {"Main Rules", "Last opened", "Choose one..."};

        final Spinner codexesspin = (Spinner) findViewById(R.id.CodexSpinner);
        final Spinner customcodexesspin = (Spinner) findViewById(R.id.CustomCodexSpinner);

        // The custom spinner lists MainActivity.codexesList directly, so its positions equal list
        // indices; both the restore loop and its listener rely on this.
        ArrayAdapter<MainActivity.CodexAndID> customcodexesar = new ArrayAdapter<>(this, R.layout.spinner_row, MainActivity.codexesList);
        ArrayAdapter<String> codexesar = new ArrayAdapter<>(this, R.layout.spinner_row, codexes);

        codexesspin.setAdapter(codexesar);
        customcodexesspin.setAdapter(customcodexesar);


        switch (prefs.getString("Codex", "main")) {
            case "main":
                codexesspin.setSelection(0);
                break;
            case "last":
                codexesspin.setSelection(1);
                break;
            // Any value other than "main" or "last" is treated as a codex name. If no codex has
            // that CodexEngName, as with "custom", no selection call is made and the spinner keeps
            // its current item.
            default:
                codexesspin.setSelection(2);
                customcodexesspin.setVisibility(View.VISIBLE);
                for (int i = 0; i < MainActivity.codexesList.size(); i++){
                    if (MainActivity.codexesList.get(i).getCodexEngName().equals((prefs.getString("Codex", "main")))) {
                        customcodexesspin.setSelection(i);
                    }
                }
        }

        // Picking "Choose one..." stores the codex that the custom spinner shows ("custom" when it
        // shows none). The custom spinner's own listener replaces it when another codex is picked.
        codexesspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        prefs.edit().putString("Codex", "main").commit();
                        customcodexesspin.setVisibility(View.GONE);
                        break;
                    case 1:
                        prefs.edit().putString("Codex", "last").commit();
                        customcodexesspin.setVisibility(View.GONE);
                        break;
                    case 2:
                        prefs.edit().putString("Codex", customcodexesspin.getSelectedItem() == null ? "custom"
                                : ((MainActivity.CodexAndID) customcodexesspin.getSelectedItem()).getCodexEngName()).commit();
                        customcodexesspin.setVisibility(View.VISIBLE);
                        for (int i = 0; i < MainActivity.codexesList.size(); i++){
                            // This reads the codex just written, which the custom spinner already
                            // shows.
                            if (MainActivity.codexesList.get(i).getCodexEngName().equals((prefs.getString("Codex", "main")))) {
                                customcodexesspin.setSelection(i);
                            }
                        }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customcodexesspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The loop only checks that position is a valid index of codexesList; that codex's
                // CodexEngName then becomes the stored Codex value.
                for (int i = 0; i < MainActivity.codexesList.size(); i++){
                    if (position==i) {
                        prefs.edit().putString("Codex", MainActivity.codexesList.get(position).getCodexEngName()).commit();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView version = (TextView) findViewById(R.id.Version);
        try {
            // Needs "ver" and "date" keys in MainJson. If either is missing, the exception is only
            // printed and the label keeps its layout text.
            version.setText("Current version: \n" + MainActivity.MainJson.getString("ver") + ", " + MainActivity.MainJson.getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }



        final CheckBox unitsinlist = (CheckBox) findViewById(R.id.ShowUnits);

        // A click listener rather than a checked-change listener, so the setChecked calls at the
        // end of onCreate do not write preferences.
        unitsinlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitsinlist.isChecked()) {
                    prefs.edit().putBoolean("UnitsInList", true).commit();
                } else {
                    prefs.edit().putBoolean("UnitsInList", false).commit();
                }
            }
        });


        final CheckBox unitsinsearch = (CheckBox) findViewById(R.id.ShowUnitsSearch);
        unitsinsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitsinsearch.isChecked()) {
                    prefs.edit().putBoolean("UnitsInSearch", true).commit();
                } else {
                    prefs.edit().putBoolean("UnitsInSearch", false).commit();
                }
            }
        });

        final CheckBox autoupdate = (CheckBox) findViewById(R.id.AutoUpdate);
        autoupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoupdate.isChecked()) {
                    prefs.edit().putBoolean("AutoUpdates", true).commit();
                } else {
                    prefs.edit().putBoolean("AutoUpdates", false).commit();
                }
            }
        });

        // Missing keys count as true. A stored false leaves each box in its layout state, since
        // setChecked is only ever called with true.
        if (prefs.getBoolean("UnitsInList", true)) unitsinlist.setChecked(true);
        if (prefs.getBoolean("UnitsInSearch", true)) unitsinsearch.setChecked(true);
        if (prefs.getBoolean("AutoUpdates", true)) autoupdate.setChecked(true);

    }

    /**
     * Takes a View so it can serve as a click handler; a new Updater is built on each call and
     * given this activity.
     */
    public void checkUpdates (View v) {
        Updater up = new Updater();
        up.execute(this);
    }

    /**
     * Opens a mail composer through ACTION_SENDTO with a mailto URI; Uri.encode escapes the
     * address before it is parsed.
     */
    public void email (View v) {
        Intent send = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + Uri.encode("feedback@mail.example");
        Uri uri = Uri.parse(uriText);
        send.setData(uri);
        startActivity(send);
    }

}
