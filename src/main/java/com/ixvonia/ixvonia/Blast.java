/*
 * Activity that only displays the blast layout; MainActivity.nav opens it for rule id m7.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.os.Bundle;

public class Blast extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blast);
    }
}
