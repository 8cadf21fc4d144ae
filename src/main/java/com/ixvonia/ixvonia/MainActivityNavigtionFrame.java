/*
 * Fills the codex spinner from MainActivity.codexesList, picks its starting entry from the "Codex"
 * preference, and reacts when the user picks another codex. A new pick sets
 * MainActivity.SelectedCodex, rebuilds the English rules and refreshes the English list frame. The
 * pick's position is then saved as "LastCodex", which the "last" setting restores on the next
 * start. When "AdsRemoved" is true, the remove-ads button and the ad image are hidden.
 */
package com.ixvonia.ixvonia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

public class MainActivityNavigtionFrame extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Spinner spin = (Spinner) getActivity().findViewById(R.id.CodexesSpinner);
        ArrayAdapter<MainActivity.CodexAndID> ar = new ArrayAdapter<MainActivity.CodexAndID>(getActivity(), R.layout.spinner_row, MainActivity.codexesList);
        spin.setAdapter(ar);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // There are three modes. "main" leaves the spinner on its default first entry. "last"
        // restores the saved position. Any other value is taken as a codex English name.
        switch (prefs.getString("Codex", "main")) {
            case "main":
                break;
            case "last":
                // The default of 0 selects the first codex when no position has ever been saved.
                spin.setSelection(prefs.getInt("LastCodex", 0));
                break;
            default:
                // Index 2 is the fallback when no codex name matches. The loop then overrides it
                // with the last matching index; for example, a preference naming the codex at
                // index 4 ends on 4.
                spin.setSelection(2);
                for (int i = 0; i < MainActivity.codexesList.size(); i++) {
                    if (MainActivity.codexesList.get(i).getCodexEngName().equals(prefs.getString("Codex", "main"))) {
                        spin.setSelection(i);
                    }
                }
                break;
        }
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.CodexAndID result = MainActivity.codexesList.get(position);
                // This guard stops a rebuild when the listener fires for the codex that is already
                // selected, for example the callback a spinner sends for its initial selection.
                if (!MainActivity.SelectedCodex.equals(result.getCodexEngName())) {
                    MainActivity.SelectedCodex = result.getCodexEngName();
                    // PrepareEngRules must run before UpdateAdapter, because UpdateAdapter refills
                    // the list rows from MainActivity.rulesEng.
                    MainActivity.PrepareEngRules();
                    MainActivityEngListFrame.UpdateAdapter();
                    // commit() writes the position synchronously before returning.
                    prefs.edit().putInt("LastCodex", spin.getSelectedItemPosition()).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (prefs.getBoolean("AdsRemoved", false)) {
            Button but = (Button) getActivity().findViewById(R.id.RemoveADsButton);
            but.setVisibility(View.GONE);
            ImageView img = (ImageView) getActivity().findViewById(R.id.ADImage);
            img.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity_navigation_frame, null);
        return view;
    }

    static MainActivityNavigtionFrame newInstance() {
        MainActivityNavigtionFrame f = new MainActivityNavigtionFrame();
        return f;
    }
}
