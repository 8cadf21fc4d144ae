/*
 * Shows the English rules of the selected codex in a list and opens a rule when a row is tapped.
 * onActivityCreated binds a static adapter to MainActivity.rulesEng and routes clicks to
 * MainActivity.nav with the tapped rule's Id. The static UpdateAdapter refills that same adapter
 * after the rules change, so it only has an effect once onActivityCreated has run; before that the
 * adapter is null and the exception is caught and printed.
 */
package com.ixvonia.ixvonia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivityEngListFrame extends Fragment {
    /**
     * Static so that UpdateAdapter, which has no instance, can reach it; it holds the adapter of
     * the most recently created frame.
     */
    static ArrayAdapter<MainActivity.RuleEng> EngRulesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity_eng_list_frame, null);
        return view;
    }

    static MainActivityEngListFrame newInstance() {
        MainActivityEngListFrame f = new MainActivityEngListFrame();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because the ListView is looked up through the
        // activity, which holds the inflated layout by this point.
        EngRulesList = new ArrayAdapter<MainActivity.RuleEng>(getActivity(), R.layout.list_row, MainActivity.rulesEng);

        ListView viewer = (ListView) getActivity().findViewById(R.id.rulesEngLV);
        viewer.setAdapter(EngRulesList);
        viewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are looked up by position in rulesEng, so the adapter rows must stay in the
                // same order as that list.
                MainActivity.RuleEng pos = MainActivity.rulesEng.get(position);
                MainActivity.nav(pos.Id, MainActivityEngListFrame.this.getActivity());
            }
        });
    }

    public static void UpdateAdapter() {
        try {
            EngRulesList.clear();
            if (MainActivity.rulesEng != null) {
                for (MainActivity.RuleEng object : MainActivity.rulesEng) {
                    // Inserting at getCount() appends, so the rows keep the order of rulesEng.
                    EngRulesList.insert(object, EngRulesList.getCount());
                }
            }
            EngRulesList.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
