/*
 * Screen with two buttons. One opens a store listing through a market URI, showing a toast when
 * nothing can handle it; the other leaves the screen as Back would.
 */
package com.ixvonia.ixvonia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class armies extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_armies);
		
		
		Button down = (Button)findViewById(R.id.download_but);
		down.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Uri uri =
                        Uri.parse("market://details?id=com.nm.armies40k");
                Intent myAppLinkToMarket =
                        new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market scheme.
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }
			}
		});
		

		Button close = (Button)findViewById(R.id.close_but);
		close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Default back handling finishes this activity.
				onBackPressed();
			}
		});
	}

}
