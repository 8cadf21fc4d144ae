package com.ixvonia.ixvonia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Traits screen: the table and trait spinners of TraitsList above the TraitsResult they fill.
 */
public class Traits extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_and_result);
        // A recreated activity gets its fragments back from saved state; adding them again would
        // stack duplicates in both frames.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.listFrame, TraitsList.newInstance())
                    .add(R.id.resultFrame, TraitsResult.newInstance())
                    .commit();
        }
    }
}
