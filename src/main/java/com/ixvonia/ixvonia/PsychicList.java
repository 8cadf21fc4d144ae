/*
 * Drives two linked spinners. The first lists psychic disciplines from the "PsychicList" array in
 * MainActivity.MainJson. Picking one fills the second with powers from the JSON array named by
 * that entry's PsyhicName, and picking a power passes its PowersList to PsychicResult.Update. If
 * reading the discipline list fails, the rules file is copied again from the assets "json/" folder
 * into private storage, parsed into MainJson, and the list is rebuilt. PsychicListClass,
 * PowersList and Power are plain holders, and the first two supply their spinner text through
 * toString.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychicList extends Fragment {

    /**
     * Backs the first spinner and is indexed by position in its listener, so it must remain the
     * same list that was given to the adapter.
     */
    private List<PsychicListClass> psychicList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psychic_list, null);
        return view;
    }

    static PsychicList newInstance() {
        PsychicList f = new PsychicList();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Spinner spin = (Spinner) getActivity().findViewById(R.id.psychicSpinner1);
        // A fresh list is created each time the activity is created, so discipline entries are
        // never carried over from earlier loads.
        psychicList = new ArrayList<>();
        try {
            JSONArray psychicArray = MainActivity.MainJson.getJSONArray("PsychicList");
            for (int i = 0; i < psychicArray.length(); i++) {
                JSONObject jo = psychicArray.getJSONObject(i);
                psychicList.add(new PsychicListClass(jo.getInt("id"), jo.getString("name"), jo.getString("psychicname"), jo.getString("identy")));
            }
        } catch (Exception e) {
            // Any failure, including MainJson being null or lacking "PsychicList", leads into the
            // recovery below.
            e.printStackTrace();
            try {
                // Clearing drops the entries added before the failure, so the rebuilt list has no
                // duplicates.
                psychicList.clear();
                // MODE_PRIVATE replaces any existing private file named RulesSource with the
                // asset's contents.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput(MainActivity.RulesSource, Context.MODE_PRIVATE)));
                InputStream inStream = getActivity().getAssets().open("json/" + MainActivity.RulesSource);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
                String json;
                StringBuilder buffer = new StringBuilder();
                // readLine() strips line breaks, so the text is joined into one line. JSON does
                // not need line breaks between its tokens, so this does not change the data.
                while ((json = bufferedReader.readLine()) != null) {
                    buffer.append(json);
                }
                inStream.close();
                bw.write(buffer.toString());
                bw.close();
                String str = buffer.toString();
                // Cutting from the first "{" to the last "}" drops any characters around the
                // object; for example, "xx{...}yy" becomes "{...}".
                MainActivity.MainJson = new JSONObject(str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1));
                JSONArray psychicArray = MainActivity.MainJson.getJSONArray("PsychicList");
                for (int i = 0; i < psychicArray.length(); i++) {
                    JSONObject jo = psychicArray.getJSONObject(i);
                    psychicList.add(new PsychicListClass(jo.getInt("id"), jo.getString("name"), jo.getString("psychicname"), jo.getString("identy")));
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The adapter is set after both the normal and the recovery path, over whatever
        // psychicList now holds.
        spin.setAdapter(new ArrayAdapter<PsychicListClass>(getActivity(), R.layout.spinner_row, psychicList));
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // This local shadows the outer spin and refers to the second spinner, the one
                    // holding powers.
                    final Spinner spin = (Spinner) getActivity().findViewById(R.id.psychicSpinner2);
                    // The chosen discipline's PsyhicName is used as the key of its powers array in
                    // MainJson.
                    JSONArray selectedPsychicArray = MainActivity.MainJson.getJSONArray(psychicList.get(position).PsyhicName);
                    final List<PowersList> powers = new ArrayList<>();
                    for (int i = 0; i < selectedPsychicArray.length(); i++) {
                        JSONObject jo = selectedPsychicArray.getJSONObject(i);
                        // Every entry must carry "id", "name", "text" and the objects "primaris"
                        // and "power1" to "power6". Each of those objects needs string "name",
                        // "textita", "textstd" and an int "warp". Any missing key throws, and the
                        // catch below empties the second spinner.
                        powers.add(new PowersList(jo.getString("id"), jo.getString("name"), jo.getString("text"),
                                jo.getJSONObject("primaris").getString("name"), jo.getJSONObject("primaris").getString("textita"), jo.getJSONObject("primaris").getString("textstd"), jo.getJSONObject("primaris").getInt("warp"),
                                jo.getJSONObject("power1").getString("name"), jo.getJSONObject("power1").getString("textita"), jo.getJSONObject("power1").getString("textstd"), jo.getJSONObject("power1").getInt("warp"),
                                jo.getJSONObject("power2").getString("name"), jo.getJSONObject("power2").getString("textita"), jo.getJSONObject("power2").getString("textstd"), jo.getJSONObject("power2").getInt("warp"),
                                jo.getJSONObject("power3").getString("name"), jo.getJSONObject("power3").getString("textita"), jo.getJSONObject("power3").getString("textstd"), jo.getJSONObject("power3").getInt("warp"),
                                jo.getJSONObject("power4").getString("name"), jo.getJSONObject("power4").getString("textita"), jo.getJSONObject("power4").getString("textstd"), jo.getJSONObject("power4").getInt("warp"),
                                jo.getJSONObject("power5").getString("name"), jo.getJSONObject("power5").getString("textita"), jo.getJSONObject("power5").getString("textstd"), jo.getJSONObject("power5").getInt("warp"),
                                jo.getJSONObject("power6").getString("name"), jo.getJSONObject("power6").getString("textita"), jo.getJSONObject("power6").getString("textstd"), jo.getJSONObject("power6").getInt("warp")));
                    }
                    // A new adapter is built on every discipline pick, replacing the powers of the
                    // previous discipline.
                    spin.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_row, powers));
                    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // powers is the same final list backing this adapter, so the position
                            // maps directly to the picked power.
                            PsychicResult.Update(powers.get(position),getActivity());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Spinner) getActivity().findViewById(R.id.psychicSpinner2)).setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
        /**
         * One discipline entry read from "PsychicList". It is an inner class, so instances are
         * made inside PsychicList's own methods; toString gives the spinner text.
         */
        public class PsychicListClass
        {
            public int Id;
            public String Name;
            public String PsyhicName;
            public String Identy;

            PsychicListClass(int id, String name, String psychicName, String identy)
            {
                this.Id = id;
                this.Name = name;
                this.PsyhicName = psychicName;
                this.Identy = identy;
            }
            @Override
            public String toString() {
                return this.Name;
            }
        }

        /**
         * One set of powers: a Primaris power plus six numbered powers. The constructor takes
         * name, text and then four values per power in the fixed order name, textIta, textStd,
         * warp, and bundles each group into a Power.
         */
        public class PowersList
        {
            public String Id;
            public String Name;
            public String Text;
            public Power Primaris;
            public Power Power1;
            public Power Power2;
            public Power Power3;
            public Power Power4;
            public Power Power5;
            public Power Power6;

            PowersList(String id, String name, String text, String namePrim, String textItaPrim, String textStdPrim, int warpPrim,
                       String name1, String textIta1, String textStd1, int warp1,
                       String name2, String textIta2, String textStd2, int warp2,
                       String name3, String textIta3, String textStd3, int warp3,
                       String name4, String textIta4, String textStd4, int warp4,
                       String name5, String textIta5, String textStd5, int warp5,
                       String name6, String textIta6, String textStd6, int warp6)
            {
                this.Id = id;
                this.Name = name;
                this.Text = text;
                this.Primaris = new Power(namePrim, textItaPrim, textStdPrim, warpPrim);
                this.Power1 = new Power(name1, textIta1, textStd1, warp1);
                this.Power2 = new Power(name2, textIta2, textStd2, warp2);
                this.Power3 = new Power(name3, textIta3, textStd3, warp3);
                this.Power4 = new Power(name4, textIta4, textStd4, warp4);
                this.Power5 = new Power(name5, textIta5, textStd5, warp5);
                this.Power6 = new Power(name6, textIta6, textStd6, warp6);
            }
            @Override
            public String toString() {
                return this.Name;
            }
        }

        /**
         * One power's name, its two text variants and an integer warp value, taken from the JSON
         * keys "name", "textita", "textstd" and "warp".
         */
        public class Power
        {
            public String Name;
            public String TextIta;
            public String TextStd;
            public int Warp;

            Power(String name, String textIta, String textStd, int warp)
            {
                this.Name = name;
                this.TextIta = textIta;
                this.TextStd = textStd;
                this.Warp = warp;
            }
        }
}
