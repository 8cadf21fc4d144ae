package com.ixvonia.ixvonia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Psychic screen: the discipline and entry spinners of PsychicList above the PsychicResult they fill.
 */
public class Psychic extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_and_result);
        // Only on a fresh start: after recreation both fragments come back from saved state, and
        // adding them again would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.listFrame, PsychicList.newInstance())
                    .add(R.id.resultFrame, PsychicResult.newInstance())
                    .commit();
        }
    }
}
