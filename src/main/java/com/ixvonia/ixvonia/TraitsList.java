/*
 * Lets the user pick a trait category and then a trait from two spinners, reading both lists from
 * the shared MainActivity.MainJson. Categories come from its "TraitsList" array and are sorted by
 * name. Choosing a category loads the array named by its TraitsEngName into the second spinner.
 * Choosing a trait hands it to TraitsResult.Update to fill the detail views. If the category list
 * cannot be read, the stored rules file is overwritten with the bundled asset copy, MainJson is
 * replaced, and the list is rebuilt from it.
 */
package com.ixvonia.ixvonia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraitsList extends Fragment {

	/**
	 * Backs the first spinner's adapter directly, so a position reported by that spinner indexes
	 * this list; it must be sorted before the adapter is created.
	 */
	private List<TraitsListClass> traitsList;

	/**
	 * One trait: a main text plus six name/text pairs; toString returns Name, which ArrayAdapter
	 * shows as the row label.
	 */
	public class Trait {
		public String Id;
		public String Name;
		public String Text;
		public String D1Name;
		public String D1Text;
		public String D2Name;
		public String D2Text;
		public String D3Name;
		public String D3Text;
		public String D4Name;
		public String D4Text;
		public String D5Name;
		public String D5Text;
		public String D6Name;
		public String D6Text;

		Trait(String id, String name, String text, String d1Name,
				String d1Text, String d2Name, String d2Text, String d3Name,
				String d3Text, String d4Name, String d4Text, String d5Name,
				String d5Text, String d6Name, String d6Text) {
			Id = id;
			Name = name;
			Text = text;
			D1Name = d1Name;
			D1Text = d1Text;
			D2Name = d2Name;
			D2Text = d2Text;
			D3Name = d3Name;
			D3Text = d3Text;
			D4Name = d4Name;
			D4Text = d4Text;
			D5Name = d5Name;
			D5Text = d5Text;
			D6Name = d6Name;
			D6Text = d6Text;
		}

		public String toString() {
			return Name;
		}
	}

	/**
	 * One category; Name is the display and sort key, and TraitsEngName is the key of the MainJson
	 * array holding its traits.
	 */
	public class TraitsListClass {
		public int Id;
		public String Name;
		public String TraitsEngName;
		public String Identy;

		TraitsListClass(int id, String name, String traitsEngName,
				String identy) {
			Id = id;
			Name = name;
			TraitsEngName = traitsEngName;
			Identy = identy;
		}

		@Override
		public String toString() {
			return Name;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.traits_list, null);
		return view;
	}

	static TraitsList newInstance() {
		TraitsList tl = new TraitsList();
		return tl;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner is found in the activity's view tree, not in this fragment's view, which is
		// already attached by the time onActivityCreated runs.
		final Spinner spin = (Spinner) getActivity().findViewById(
				R.id.TraitsSpinner1);
		// A fresh list on each call keeps a recreated view from showing duplicate categories.
		traitsList = new ArrayList<TraitsListClass>();

		try {
			// Any failure here sends control to the restore path below, including a missing key, a
			// missing field or a null MainJson.
			JSONArray traitsArray = MainActivity.MainJson.getJSONArray("TraitsList");

			for (int i = 0; i < traitsArray.length(); i++) {
				JSONObject jo = traitsArray.getJSONObject(i);

				// getInt and getString throw JSONException for a missing field, so one bad entry
				// abandons the whole list.
				traitsList.add(new TraitsListClass(jo.getInt("id"), jo
						.getString("name"), jo.getString("traitengname"), jo
						.getString("identy")));
			}
			// Case-insensitive order by Name, e.g. "alpha", "Beta", "gamma" rather than "Beta",
			// "alpha", "gamma".
			Collections.sort(traitsList, new Comparator<TraitsListClass>() {
				@Override
				public int compare(TraitsListClass emp1, TraitsListClass emp2) {
					return emp1.toString().compareToIgnoreCase(emp2.toString());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

			// Loaded rules are unusable: restore the stored file from the bundled asset
			try {
				// Drops entries added before the failure so the restored list has no duplicates.
				traitsList.clear();

				// MODE_PRIVATE truncates the app-private rules file; it is refilled with the asset
				// text below.
				BufferedWriter bw = new BufferedWriter(
						new OutputStreamWriter(getActivity().openFileOutput(
								MainActivity.RulesSource, Context.MODE_PRIVATE)));

				InputStream inStream = getActivity().getAssets().open("json/" + MainActivity.RulesSource);

				// Reading data from file
				InputStreamReader sr = new InputStreamReader(inStream);
				BufferedReader reader = new BufferedReader(sr);
				StringBuilder buffer = new StringBuilder();
				String json;

				// readLine strips line ends, so the lines are joined with no separators.
				while ((json = reader.readLine()) != null) {
					buffer.append(json);
				}

				inStream.close();

				bw.write(buffer.toString());
				bw.close();

				json = buffer.toString();
				// Keeps only the text from the first "{" to the last "}", e.g. "xx{...}yy" becomes
				// "{...}".
				json = json.substring(json.indexOf("{"),
						json.lastIndexOf("}") + 1);
				// Replacing the shared object lets the category listener below and other readers
				// see the restored rules.
				MainActivity.MainJson = new JSONObject(json);

				JSONArray traitsArray = MainActivity.MainJson.getJSONArray("TraitsList");

				for (int i = 0; i < traitsArray.length(); i++) {
					JSONObject jo = traitsArray.getJSONObject(i);

					traitsList.add(new TraitsListClass(jo.getInt("id"), jo
							.getString("name"), jo.getString("traitengname"),
							jo.getString("identy")));
				}
				Collections.sort(traitsList, new Comparator<TraitsListClass>() {
					@Override
					public int compare(TraitsListClass emp1,
							TraitsListClass emp2) {
						return emp1.toString().compareToIgnoreCase(
								emp2.toString());
					}
				});
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		ArrayAdapter<TraitsListClass> ar = new ArrayAdapter<TraitsListClass>(
				getActivity(), R.layout.spinner_row, traitsList);
		spin.setAdapter(ar);
		// A spinner reports its initial selection once it has items, so the second spinner is
		// filled without user action.
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				TraitsListClass result = traitsList.get(position);

				try {

					final Spinner spin = (Spinner) getActivity().findViewById(
							R.id.TraitsSpinner2);

					// The chosen category's TraitsEngName selects which MainJson array supplies
					// its traits.
					JSONArray traitsArray = MainActivity.MainJson.getJSONArray(result.TraitsEngName);
					final List<Trait> traits = new ArrayList<Trait>();

					for (int i = 0; i < traitsArray.length(); i++) {
						JSONObject jo = traitsArray.getJSONObject(i);

						// Unlike a category id, a trait id is read as a string.
						traits.add(new Trait(jo.getString("id"), jo
								.getString("name"), jo.getString("text"), jo
								.getString("d1name"), jo.getString("d1text"),
								jo.getString("d2name"), jo.getString("d2text"),
								jo.getString("d3name"), jo.getString("d3text"),
								jo.getString("d4name"), jo.getString("d4text"),
								jo.getString("d5name"), jo.getString("d5text"),
								jo.getString("d6name"), jo.getString("d6text")));
					}

					ArrayAdapter<Trait> ar = new ArrayAdapter<Trait>(
							getActivity(), R.layout.spinner_row, traits);
					spin.setAdapter(ar);
					// Replaced on every category change; the captured traits list matches the
					// adapter just set, so positions line up.
					spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							Trait result = traits.get(position);
							// Update finds its views through the activity, so the result views
							// must be in the same activity.
							TraitsResult
									.Update(result, TraitsList.this.getActivity());
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				} catch (Exception e) {
					// Clearing the adapter removes traits left over from the previous category.
					e.printStackTrace();
					((Spinner) getActivity().findViewById(R.id.TraitsSpinner2)).setAdapter(null);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}
