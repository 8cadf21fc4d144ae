/*
 * Shows one rule chosen by its id. onCreate rebuilds a flat list of every rule held in
 * MainActivity.MainJson and labels each one with the codex it belongs to. It then picks the entry
 * whose id equals the "rule" intent extra and fills the name, codex, text and unit-name views from
 * it. Empty texts collapse their views to zero height. Finally the ad banner loads, unless the
 * "AdsRemoved" preference is set; in that case the banner is removed and the standard-text view is
 * widened.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleInfo extends Activity {

    String rule;
    /**
     * Static, so the chosen rule outlives this activity instance and stays readable as
     * RuleInfo.clickedRule until the next lookup replaces it.
     */
    static RuleInfo.Rule clickedRule;
    Boolean isEng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rule = getIntent().getStringExtra("rule");
        isEng = getIntent().getBooleanExtra("isEng", false);

        setContentView(R.layout.rule_info);

        List<RuleInfo.Rule> result = new ArrayList<>();
        try {
            JSONArray tempArray = MainActivity.MainJson.getJSONArray("MainRules");
            int y = 0;
            while (y < tempArray.length()) {
                JSONObject jo = tempArray.getJSONObject(y);
                // Core rules come first in the list, labelled "Main Rules" and with an empty unit
                // name.
                result.add(new Rule(jo.getString("id"), jo.getString("eng"), jo.getString("engtextita"), jo.getString("engtextstd"), "", "Main Rules"));
                y++;
            }
            int i = 0;
            while (i < MainActivity.codexesList.size()) {
                // The MainRules entry of codexesList is skipped because its array was read above.
                // Every other codex needs an array named after its CodexEngName; otherwise
                // getJSONArray throws and the rest of the view setup inside the try is skipped.
                if (!MainActivity.codexesList.get(i).CodexEngName.equals("MainRules")) {
                    tempArray = MainActivity.MainJson.getJSONArray(MainActivity.codexesList.get(i).CodexEngName);
                    y = 0;
                    while (y < tempArray.length()) {
                        JSONObject jo = tempArray.getJSONObject(y);
                        String codex = "";
                        // The label comes from any codex whose identifier occurs anywhere in the
                        // rule id. If several match, the last one in codexesList wins; if none
                        // match, the label stays empty.
                        for (int k = 0; k < MainActivity.codexesList.size(); k++) {
                            MainActivity.CodexAndID cod = MainActivity.codexesList.get(k);
                            if (jo.getString("id").contains(cod.getIdenty()))
                                codex = cod.getName() + ", special rules";
                        }
                        result.add(new Rule(jo.getString("id"), jo.getString("eng"), jo.getString("engtextita"), jo.getString("engtextstd"), "", codex));
                        y++;
                    }
                }
                i++;
            }
            i = 0;
            while (i < MainActivity.codexesList.size()) {
                if (!MainActivity.codexesList.get(i).CodexEngName.equals("MainRules")) {
                    // Unit rules sit in a second array per codex, named CodexEngName plus "Units",
                    // and each carries the unit's name in unameeng.
                    tempArray = MainActivity.MainJson.getJSONArray(MainActivity.codexesList.get(i).CodexEngName + "Units");
                    y = 0;
                    while (y < tempArray.length()) {
                        JSONObject jo = tempArray.getJSONObject(y);
                        String codex = "";
                        for (int k = 0; k < MainActivity.codexesList.size(); k++) {
                            MainActivity.CodexAndID cod = MainActivity.codexesList.get(k);
                            // Here the id must contain the codex identifier immediately followed
                            // by "u" for that codex to label it.
                            if (jo.getString("id").contains(cod.getIdenty() + "u"))
                                codex = cod.getName() + ", units special rules";
                        }
                        result.add(new Rule(jo.getString("id"), jo.getString("eng"), jo.getString("engtextita"), jo.getString("engtextstd"), jo.getString("unameeng"), codex));
                        y++;
                    }
                }
                i++;
            }

            // There is no break, so if an id occurs more than once, the last occurrence wins. List
            // order is main rules, then codex arrays, then unit arrays.
            for (int s = 0; s < result.size(); s++)
                if (result.get(s).getId().equals(rule))
                    clickedRule = result.get(s);

            TextView rulename = (TextView) findViewById(R.id.rulename);
            rulename.setText(clickedRule.Eng);

            TextView codex = (TextView) findViewById(R.id.codex);
            codex.setText(clickedRule.Codex);


            TextView engruleita = (TextView) findViewById(R.id.engruleita);
            TextView engrulestd = (TextView) findViewById(R.id.engrulestd);
            TextView unameeng = (TextView) findViewById(R.id.unameeng);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);

            // When EngTextIta is empty, its view collapses to zero height and the standard text
            // takes wrap-content params with 5-pixel side margins.
            if (!clickedRule.EngTextIta.equals("")){
                engruleita.setText(clickedRule.EngTextIta);
            } else {
                engruleita.setHeight(0);
                engrulestd.setLayoutParams(lp);
            }
            engrulestd.setText(clickedRule.EngTextStd);

            // The unit name follows the same rule: with none, unameeng collapses and engruleita
            // takes the same margin params.
            if (!clickedRule.UNameEng.equals("")) {
                unameeng.setText(clickedRule.UNameEng);
            } else {
                unameeng.setHeight(0);
                engruleita.setLayoutParams(lp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the ad decision is made even when the JSON lookup failed.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        LinearLayout adscontainer = (LinearLayout) findViewById(R.id.mainLL);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("AdsRemoved", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            // With ads removed, the banner leaves mainLL and the standard text stretches to fill
            // its parent with 10-pixel side margins. These params replace any set on that view
            // above.
            adscontainer.removeView(mAdView);
            TextView engrulestd = (TextView) findViewById(R.id.engrulestd);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(10, 0, 10, 0);
            engrulestd.setLayoutParams(lp);
        }
    }

    /**
     * Holds one rule; onCreate sets every field through the constructor and reads them directly,
     * and Id is the key matched against the intent extra.
     */
    public static class Rule {

        public String Id;
        public String Eng;
        public String EngTextIta;
        public String EngTextStd;
        public String UNameEng;
        public String Codex;

        Rule(String id, String eng, String engTextIta, String engTextStd, String uNameEng, String codex) {

            Id = id;
            Eng = eng;
            EngTextIta = engTextIta;
            EngTextStd = engTextStd;
            UNameEng = uNameEng;
            Codex = codex;

        }

        private String getId() {

            return Id;
        }
    }
}
