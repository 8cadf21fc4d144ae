/*
 * Runs a case-insensitive substring search over rule text held in MainActivity.MainJson whenever
 * the search box text changes or the checkbox is clicked. The "MainRules" array is always
 * searched. With the checkbox checked, the special rules of every other codex are added, plus each
 * codex's "<name>Units" array when MainActivity.UnitsInSearch is true. Matches are sorted by their
 * display line ignoring case and shown through SearchAdapter, and tapping one passes its id to
 * MainActivity.nav. An empty query or an empty result clears the list and shows a status message
 * instead.
 */
package com.ixvonia.ixvonia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivitySearchFrame extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity_search_frame, null);
        return view;
    }

    static MainActivitySearchFrame newInstance() {
        MainActivitySearchFrame f = new MainActivitySearchFrame();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final EditText searchText = (EditText) getActivity().findViewById(R.id.SearchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's current text, which holds the same content as the edited
                // Editable.
                TextChandged(searchText.getText().toString());
            }
        });
        // Clicking the checkbox reruns the search, so changing the search scope refreshes the
        // results without editing the text.
        CheckBox yourCheckBox = (CheckBox) getActivity().findViewById(R.id.SearchCB);
        yourCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextChandged(searchText.getText().toString());
            }
        });
    }

    private void TextChandged(String text) {
        // The query is lowercased once, and every candidate is lowercased before contains(). This
        // makes the match case-insensitive; for example, "fe" matches "Fear".
        String s1 = text.toLowerCase();
        final TextView searchStatus = (TextView) getActivity().findViewById(R.id.SearchStatus);
        final ListView viewer = (ListView) getActivity().findViewById(R.id.SearchLV);
        if (s1.equals("")) {
            // A height of 50 shows the status line; the result branch sets it to 0 to hide it.
            searchStatus.getLayoutParams().height = 50;
            viewer.setAdapter(null);
            searchStatus.setText("Type a word or it`s part");
        } else {
            final List<SearchRule> result = new ArrayList<>();
            try {
                // A missing key throws JSONException and jumps to the catch at the end. The list
                // then keeps whatever adapter it had from the previous search.
                JSONArray tempArray = MainActivity.MainJson.getJSONArray("MainRules");
                for (int y = 0; y < tempArray.length(); y++) {
                    JSONObject jo = tempArray.getJSONObject(y);
                    if (jo.getString("eng").toLowerCase().contains(s1)) {
                        result.add(new SearchRule(jo.getString("id"), jo.getString("eng"), "Main Rules"));
                    }
                }
                if (((CheckBox) getActivity().findViewById(R.id.SearchCB)).isChecked()) {
                    for (int i = 0; i < MainActivity.codexesList.size(); i++) {
                        // "MainRules" is skipped here because it was already searched above.
                        if (!MainActivity.codexesList.get(i).CodexEngName.equals("MainRules")) {
                            tempArray = MainActivity.MainJson.getJSONArray(MainActivity.codexesList.get(i).CodexEngName);
                            for (int y = 0; y < tempArray.length(); y++) {
                                JSONObject jo = tempArray.getJSONObject(y);
                                String codex = "";
                                // The source label comes from scanning every codex for one whose
                                // identifier occurs inside the rule id. The last match wins, and
                                // the label stays empty if none matches.
                                for (int k = 0; k < MainActivity.codexesList.size(); k++) {
                                    MainActivity.CodexAndID cod = MainActivity.codexesList.get(k);
                                    if (jo.getString("id").contains(cod.getIdenty()))
                                        codex = cod.getName() + ", special rules";
                                }
                                // Only the "eng" text is matched; the id and the label are not
                                // searched.
                                if (jo.getString("eng").toLowerCase().contains(s1)) {
                                    result.add(new SearchRule(jo.getString("id"), jo.getString("eng"), codex));
                                }
                            }
                        }
                    }
                    if (MainActivity.UnitsInSearch) {
                        for (int i = 0; i < MainActivity.codexesList.size(); i++) {
                            if (!MainActivity.codexesList.get(i).CodexEngName.equals("MainRules")) {
                                tempArray = MainActivity.MainJson.getJSONArray(MainActivity.codexesList.get(i).CodexEngName + "Units");
                                for (int y = 0; y < tempArray.length(); y++) {
                                    JSONObject jo = tempArray.getJSONObject(y);
                                    String UnitNameEng;
                                    // ShowType decides the display text, which is also what gets
                                    // searched and sorted. With "0" it is unit name then the rule
                                    // in doubled quotes, with "1" it is the rule then the unit
                                    // name in brackets, and otherwise the rule alone.
                                    switch (MainActivity.ShowType) {
                                        case "0":
                                            UnitNameEng = jo.getString("unameeng") + ", ''" + jo.getString("eng") + "''";
                                            break;
                                        case "1":
                                            UnitNameEng = jo.getString("eng") + " (" + jo.getString("unameeng") + ")";
                                            break;
                                        default:
                                            UnitNameEng = jo.getString("eng");
                                            break;
                                    }
                                    String codex = "";
                                    for (int k = 0; k < MainActivity.codexesList.size(); k++) {
                                        MainActivity.CodexAndID cod = MainActivity.codexesList.get(k);
                                        // Unit rule ids are recognised by the codex identifier
                                        // followed by "u".
                                        if (jo.getString("id").contains(cod.getIdenty() + "u"))
                                            codex = cod.getName() + ", units special rules";
                                    }
                                    // Because the composed text is searched, in modes "0" and "1"
                                    // the query can hit the unit name as well as the rule name.
                                    if (UnitNameEng.toLowerCase().contains(s1)) {
                                        result.add(new SearchRule(jo.getString("id"), UnitNameEng, codex));
                                    }
                                }
                            }
                        }
                    }
                }
                if (result.size() == 0) {
                    searchStatus.getLayoutParams().height = 50;
                    viewer.setAdapter(null);
                    searchStatus.setText("Nothing was found");
                } else {
                    // Sorting uses Line1 ignoring case, so the rows appear in alphabetical order
                    // of their displayed text.
                    Collections.sort(result, new Comparator<SearchRule>() {
                        @Override
                        public int compare(SearchRule emp1, SearchRule emp2) {
                            return emp1.getLine1().compareToIgnoreCase(emp2.getLine1());
                        }
                    });
                    searchStatus.getLayoutParams().height = 0;
                    searchStatus.setText("");
                    ArrayAdapter<SearchRule> resultAdapter = new SearchAdapter(getActivity(), result);
                    viewer.setAdapter(resultAdapter);
                    // The listener captures this search's result list. Each search installs a new
                    // listener, so tapped positions always index the list behind the current
                    // adapter.
                    viewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SearchRule pos = result.get(position);
                            MainActivity.nav(pos.Id, getActivity());
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure abandons the whole search; results gathered so far are dropped and
                // the list is not updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * One search hit: Id is passed to navigation, Line1 is the display and sort text, and Codex
     * names where the hit came from ("Main Rules" or a codex label).
     */
    public static class SearchRule {
        public String Id;
        public String Line1;
        public String Codex;

        SearchRule(String id, String line1, String codex) {
            this.Id = id;
            this.Line1 = line1;
            this.Codex = codex;
        }

        public String getId() {
            return this.Id;
        }

        public String getLine1() {
            return this.Line1;
        }

        public String getCodex() {
            return this.Codex;
        }

        /**
         * ArrayAdapter shows an item's toString() by default, so a plain adapter would display
         * Line1.
         */
        @Override
        public String toString() {
            return this.Line1;
        }
    }


}
