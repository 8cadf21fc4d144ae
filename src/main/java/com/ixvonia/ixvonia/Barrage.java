/*
 * Activity that only displays the barrage layout; MainActivity.nav opens it for rule id m6, and
 * newInstance merely constructs one.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.os.Bundle;

public class Barrage extends Activity {
    static Barrage newInstance() { return new Barrage(); }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barrage);
    }
}
