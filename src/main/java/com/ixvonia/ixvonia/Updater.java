/*
 * Checks for a newer rules database. doInBackground fetches an update descriptor, compares its
 * "ver" with MainJson's, and on a difference builds a dialog and sets toShow. onPostExecute shows
 * that dialog on the UI thread. Choosing Download starts a thread running Update, which saves the
 * file named by the descriptor's "link" over the rules file and posts a completion dialog through
 * threadHandler. MainJson is not reloaded here, which is why that dialog asks for a restart.
 */
package com.ixvonia.ixvonia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Updater extends AsyncTask<Context, Void, Void> {
	/**
	 * Built in doInBackground and shown in onPostExecute; Update reassigns it for the completion
	 * dialog.
	 */
	AlertDialog.Builder ad;
	boolean toShow = false;

	/**
	 * Bound to the looper of the thread that constructs the Updater, so it must be created on the
	 * UI thread for the completion dialog to appear there.
	 */
	final Handler threadHandler = new Handler();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected Void doInBackground(final Context... context) {
		
		String response;
		
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					"http://dbsource.example/engupdates.json");

			HttpResponse httpResponse = httpClient.execute(httpGet);

			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			// If the body has no "{", substring throws, the catch below handles it, and no dialog
			// is offered.
			response = response.substring(response.indexOf("{"),
					response.lastIndexOf("}") + 1);
			
			
			final JSONObject json = new JSONObject(
					response);
			
			final String currentVer = MainActivity.MainJson.getString("ver");
			final String newVer = json.getString("ver");
			
			// Plain string inequality, so any differing version counts, older or newer; "1.2"
			// against "1.10" is offered as an update.
			if (!currentVer.equals(newVer)) {
				toShow = true;
				
		    ad = new AlertDialog.Builder(context[0]);
		    ad.setTitle("Rules database update available.");
		    ad.setMessage("Rules database update available.\n" +
		    		" \nNew version: " + json.getString("ver") + ", " + json.getString("date")  +
		    		" \nCurrent version: " + MainActivity.MainJson.getString("ver") + ", " + MainActivity.MainJson.getString("date") +
		    		" \nWhat`s new: " + json.getString("news") +
		    		" \nWould you like to download it now? \nAnyway, you can install this update later manually in Settings");
		    
		    
		    ad.setPositiveButton("Download", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            
		            // onClick runs on the UI thread, so the download is moved to a separate
		            // thread.
		            Thread thread = new Thread(new Runnable(){
		      			  public void run() {
		      				  try {
						
						
									Update(json, context[0]); 
							
						} catch (Exception e) {
							e.printStackTrace();
						}

		      			  }
		      			 });
		      			 thread.start();
		      			 
		        }
		    });
		    ad.setNegativeButton("Later", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {

		        }
		    });
		    ad.setCancelable(true);
		    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		        }
		    });
			}


		} catch (Exception e) {
			e.printStackTrace();

		}	
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (toShow)
		 ad.show();
	}
	
	/**
	 * oldjson is the update descriptor, used only for its "link". The response is written unparsed
	 * and untrimmed. A write failure returns before the completion dialog, and other failures are
	 * only printed.
	 */
	private void Update(JSONObject oldjson, final Context context) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					oldjson.getString("link"));

			HttpResponse httpResponse = httpClient.execute(httpGet);

			String response = EntityUtils.toString(
					httpResponse.getEntity(), "UTF-8");
			
			// try-with-resources closes the writer on both paths; opening it already truncates the
			// old file.
			try (BufferedWriter bw = new BufferedWriter(
						new OutputStreamWriter(context.openFileOutput(
								MainActivity.RulesSource, Context.MODE_PRIVATE)))) {

				bw.write(response);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			// This code runs on the worker thread, so the dialog is posted to threadHandler.
			threadHandler.post(new Runnable() {
			 public void run() {
				

			 ad = new AlertDialog.Builder(context);
			    ad.setTitle("Database update completed successful");  // заголовок
			    ad.setMessage("Update completed! Please, restart Ixvonia!"); // сообщение
			    ad.setNeutralButton("ok", null);
			    ad.show();

			 }
			 });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
