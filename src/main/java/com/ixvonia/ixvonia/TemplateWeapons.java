/*
 * Shows the template_weapons layout as a screen; it holds no state and no other logic.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.os.Bundle;

public class TemplateWeapons extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_weapons);
    }
}
