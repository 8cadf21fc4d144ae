/*
 * Loads a rules database kept as JSON in app-private storage, turns it into shared static lists,
 * and hosts a three-page pager over them. On first start, onCreate writes default preferences and
 * copies the bundled JSON asset into private storage. onCreate also starts in-app billing setup,
 * then calls PrepareMainJson, PrepareCodexesList and PrepareEngRules in that order, since each
 * later step reads the static field an earlier one filled. SelectedCodex, ShowType and UnitsInList
 * decide which entries the rules list holds, and the static nav opens a detail screen for a rule
 * id. Three billing listeners chain purchase, inventory query and consume, recording a remove-ads
 * purchase as AdsRemoved in default preferences and hiding the ad views.
 */
package com.ixvonia.ixvonia;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
    /**
     * Must cover the positions MyFragmentPagerAdapter maps, 0 to 2; any further position would get
     * a null fragment and title.
     */
    static final int PAGE_COUNT = 3;
    /**
     * One name used twice: the private file PrepareMainJson reads, and the bundled asset under
     * json/ that seeds it.
     */
    public static String RulesSource = "rules.json";
    /**
     * Null until PrepareMainJson parses the file; PrepareCodexesList and PrepareEngRules read from
     * it.
     */
    public static JSONObject MainJson;
    /**
     * Key of the JSON array PrepareEngRules loads. Any value other than MainRules also makes it
     * look up the array named by this key plus Units.
     */
    static String SelectedCodex = "MainRules";
    public static List<CodexAndID> codexesList; //codexes array from mainjson
    /**
     * onCreate sets it before PrepareEngRules runs, either to the saved value or to "0";
     * PrepareEngRules switches on it to format unit names.
     */
    static String ShowType = null; //need to determine, how to show unit name + special character or no
    public static List<RuleEng> rulesEng; //engrules array from mainjson
    /**
     * Both start true and are overwritten from preferences on any start after the first;
     * PrepareEngRules adds unit entries only when UnitsInList is true.
     */
    static Boolean UnitsInSearch = true;
    static Boolean UnitsInList = true;
    /**
     * An id with its display text; toString returns the text, so widgets that render items through
     * toString show it.
     */
    public static class RuleEng {
        public String Id, Eng;

        RuleEng(String id, String eng) {
            this.Id = id;
            this.Eng = eng;
        }

        public String getId() {
            return this.Id;
        }

        public String getEng() {
            return this.Eng;
        }

        @Override
        public String toString() {
            return this.Eng;
        }
    }

    /**
     * Reads the private file line by line into one string, dropping line breaks, which JSON does
     * not need between tokens, then parses it. Any failure, including a missing file, replaces the
     * file with the bundled asset, shows a dialog and calls this method again to parse the fresh
     * copy.
     */
    public void PrepareMainJson() {
        try {
            InputStream inStream = openFileInput(RulesSource);
            InputStreamReader sr = new InputStreamReader(inStream);
            BufferedReader reader = new BufferedReader(sr);
            StringBuilder buffer = new StringBuilder();
            String json;
            while ((json = reader.readLine()) != null) {
                buffer.append(json);
            }
            inStream.close();
            json = buffer.toString();
            // Keeps the text from the first { to the last }, so stray characters around the object
            // are ignored: "xx{...}yy" becomes "{...}". Without a {, indexOf gives -1, substring
            // throws and the fallback below runs.
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            MainJson = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // MODE_PRIVATE replaces any existing content, so the unreadable file is
                // overwritten by the asset text rather than appended to.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                        openFileOutput(RulesSource, Context.MODE_PRIVATE)));
                InputStream inStream = getAssets().open("json/" + RulesSource);
                InputStreamReader sr = new InputStreamReader(inStream);
                BufferedReader reader = new BufferedReader(sr);
                StringBuilder buffer = new StringBuilder();
                String json;
                while ((json = reader.readLine()) != null) {
                    buffer.append(json);
                }
                inStream.close();
                bw.write(buffer.toString());
                bw.close();
            } catch(IOException e1) {
                e1.printStackTrace();
            }
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Error opening database");
            ad.setMessage("There was a problem opening database. Database was rolled back to pre-installed version. Please, download a new update when modified version will be available (for example, if 1.6 had a problem - wait for 1.6.1)");
            ad.setNeutralButton("ok", null);
            ad.show();
            PrepareMainJson();
        }
    }

    /**
     * Builds codexesList from the CodexesList array of MainJson. If reading fails partway, the
     * catch leaves the entries added so far, unsorted and without the Main Rules entry; if
     * MainJson is null the list stays empty.
     */
    public void PrepareCodexesList() {
        try {
            codexesList = new ArrayList<CodexAndID>();
            JSONArray codexesArray = MainJson.getJSONArray("CodexesList");
            for (int i = 0; i < codexesArray.length(); i++) {
                JSONObject jo = codexesArray.getJSONObject(i);
                codexesList.add(new CodexAndID(jo.getInt("id"), jo.getString("name"), jo.getString("codexengname"), jo.getString("identy")));
            }
            //sorting by name
            Collections.sort(codexesList, new Comparator<CodexAndID>() {
                @Override
                public int compare(CodexAndID emp1, CodexAndID emp2) {
                    return emp1.getName().compareToIgnoreCase(emp2.getName());
                }

            });
            // Inserted after sorting so Main Rules stays first whatever the names; its MainRules
            // key matches the default SelectedCodex.
            codexesList.add(0, new CodexAndID(0, "Main Rules", "MainRules", "m"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing MainActivity, which
     * PrepareCodexesList, an instance method, supplies. toString gives Name for list display.
     */
    public class CodexAndID {
        public int Id;
        public String Name, CodexEngName, Identy;

        CodexAndID(int id, String name, String codexEngName, String identy) {
            this.Id = id;
            this.Name = name;
            this.CodexEngName = codexEngName;
            this.Identy = identy;
        }

        public int getId() {
            return this.Id;
        }

        public String getCodexEngName() {
            return this.CodexEngName;
        }

        public String getIdenty() {
            return this.Identy;
        }

        public String getName() {
            return this.Name;
        }

        @Override
        public String toString() {
            return this.Name;
        }
    }

    /**
     * Rebuilds rulesEng for SelectedCodex and sorts every entry case-insensitively by display
     * text, so unit entries interleave with rules rather than following them. An exception leaves
     * the list partly filled and unsorted. Being static, it runs without an activity instance.
     */
    public static void PrepareEngRules() {
        try {
            rulesEng = new ArrayList<RuleEng>();
            //creating future list
            //add rules of the selected codex
            JSONArray engRulesArray = MainJson.getJSONArray(SelectedCodex);
            for (int i = 0; i < engRulesArray.length(); i++) {
                JSONObject jo = engRulesArray.getJSONObject(i);
                rulesEng.add(new RuleEng(jo.getString("id"), jo.getString("eng")));
            }
            //add units from chosen codex
            if (!SelectedCodex.equals("MainRules") & UnitsInList) {

                    engRulesArray = MainJson.getJSONArray(SelectedCodex + "Units");
                    for (int i = 0; i < engRulesArray.length(); i++) {
                        JSONObject jo = engRulesArray.getJSONObject(i);
                        String UnitName;
                        // For unameeng A and eng B, "0" gives A, ''B'', "1" gives B (A), and any
                        // other value gives just B. A null ShowType throws here and ends in the
                        // catch.
                        switch (ShowType) {
                            case "0":
                                UnitName = jo.getString("unameeng") + ", ''" + jo.getString("eng") + "''";
                                break;
                            case "1":
                                UnitName = jo.getString("eng") + " (" + jo.getString("unameeng") + ")";
                                break;
                            default:
                                UnitName = jo.getString("eng");
                        }
                        rulesEng.add(new RuleEng(jo.getString("id"), UnitName));
                    }


            }
            //sorting list by eng names
            Collections.sort(rulesEng, new Comparator<RuleEng>() {
                @Override
                public int compare(RuleEng emp1, RuleEng emp2) {
                    return emp1.getEng().compareToIgnoreCase(emp2.getEng());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in onCreate; removeads and consumeItem use it, so they rely on onCreate having run.
     */
    IabHelper mHelper;

    /**
     * Receives the result of removeads. On failure with response code 7 it queries inventory, and
     * if the remove-ads purchase is there with state 0 it records AdsRemoved and hides the button
     * and ad image. On success for REMOVE_ADS_SKU it calls consumeItem, which leads to the two
     * listeners below.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                if (result.getResponse() == 7) {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if (!result.isFailure()) {

                                Purchase p = inv.getPurchase(REMOVE_ADS_SKU);
                                if (p != null && p.getPurchaseState() == 0) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                    SharedPreferences.Editor editor = prefs.edit();

                                    editor.putBoolean("AdsRemoved", true);
                                    editor.commit();
                                    Button button = (Button) findViewById(R.id.RemoveADsButton);
                                    button.setVisibility(View.GONE);
                                    ImageView img = (ImageView) findViewById(R.id.ADImage);
                                    img.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            } else if (purchase.getSku().equals(REMOVE_ADS_SKU)) {
                consumeItem();
            }

        }
    };
    /**
     * Second step after a successful purchase: once inventory arrives, it passes the purchase
     * found for REMOVE_ADS_SKU to consumeAsync, whose result goes to mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {


            if (!result.isFailure()) {
                mHelper.consumeAsync(inventory.getPurchase(REMOVE_ADS_SKU),
                        mConsumeFinishedListener);
            }
        }
    };
    /**
     * Last step of the chain: a successful consume stores AdsRemoved with commit, which writes
     * before returning, and hides the remove-ads button.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {


                    if (result.isSuccess()) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putBoolean("AdsRemoved", true);
                        editor.commit();
                        Button button = (Button) findViewById(R.id.RemoveADsButton);
                        button.setVisibility(View.GONE);
                    }
                }
            };
    /**
     * The single product id used to launch the purchase and to look it up in every inventory
     * result.
     */
    static final String REMOVE_ADS_SKU = "remove_ads_sku";

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup runs asynchronously. On success the inventory is checked, so an earlier remove-ads
        // purchase with state 0 is recorded and its views hidden on every start.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result)
            {

                if (result.isSuccess())
                {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if (!result.isFailure()) {

                                Purchase p = inv.getPurchase(REMOVE_ADS_SKU);
                                if ((p) != null)
                                    if (p.getPurchaseState() == 0) {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                        SharedPreferences.Editor editor = prefs.edit();

                                        editor.putBoolean("AdsRemoved", true);
                                        editor.commit();
                                        Button button = (Button) findViewById(R.id.RemoveADsButton);
                                        button.setVisibility(View.GONE);
                                        ImageView img = (ImageView) findViewById(R.id.ADImage);
                                        img.setVisibility(View.GONE);
                                    }

                            }
                        }
                    });
                }
            }
        });

        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        PagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // NotFirstStart marks that defaults exist. On first start the static unit flags keep their
        // initial true, ShowType is set to match the saved "0", and the asset is copied so
        // PrepareMainJson finds a file to read.
        if (!prefs.contains("NotFirstStart")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("NotFirstStart", true); // creating preferences
            edit.putBoolean("AutoUpdates", true);
            edit.putString("ShowType", "0");
            edit.putString("Codex", "main");
            edit.putBoolean("UnitsInList", true);
            edit.putBoolean("UnitsInSearch", true);

            edit.commit();

            ShowType = "0";
            try {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                        openFileOutput(RulesSource, Context.MODE_PRIVATE)));
                InputStream inStream = getAssets().open("json/" + RulesSource);
                InputStreamReader sr = new InputStreamReader(inStream);
                BufferedReader reader = new BufferedReader(sr);
                StringBuilder buffer = new StringBuilder();
                String json;
                while ((json = reader.readLine()) != null) {
                    buffer.append(json);
                }
                inStream.close();
                bw.write(buffer.toString());
                bw.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        else {
            // Later starts load the saved settings into the statics PrepareEngRules reads.
            ShowType=prefs.getString("ShowType", "0");
            UnitsInList=prefs.getBoolean("UnitsInList", true);
            UnitsInSearch=prefs.getBoolean("UnitsInSearch", true);
        }
        // Order matters: the codex list and the rules list both read MainJson, and the rules list
        // also reads ShowType and UnitsInList, which are set above.
        PrepareMainJson();
        PrepareCodexesList();
        PrepareEngRules();


        // When AutoUpdates is on, an Updater task is started with this activity as its argument on
        // every creation.
        Boolean AutoUpdbool = prefs.getBoolean("AutoUpdates", true);
        if (AutoUpdbool)
        {
            new Updater()
                    .execute(this);

        }
        // The flag is stored before the armies screen opens, so that screen is shown only once;
        // apply saves it in the background.
        if (!prefs.contains("ShownArmies"))
        {
            prefs.edit().putBoolean("ShownArmies", true).apply();
            Intent intent = new Intent(this, armies.class);
            startActivity(intent);
        }
    }


    /**
     * Maps pager positions to fragments and tab titles: 0 is navigation, 1 the rules list and 2
     * search. Positions outside 0 to 2 give a null fragment and a null title.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MainActivityNavigtionFrame.newInstance();
                    break;
                case 1:
                    fragment = MainActivityEngListFrame.newInstance();
                    break;
                case 2:
                    fragment = MainActivitySearchFrame.newInstance();
                    break;
            }
            return fragment;
        }


        @Override
        public int getCount() {
            return PAGE_COUNT;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "Navigation";
                    break;
                case 1:
                    title = "Rules";
                    break;
                case 2:
                    title = "Search";
                    break;
            }
            return title;
        }

    }

    /**
     * Takes a Context, so it works from any screen. Ids m6, m7 and m80 open dedicated screens and
     * every other id opens RuleInfo; each intent carries the id as the extra "rule".
     */
    public static void nav(String rule, Context context) {
        //choosing activity
        Intent intent;
        switch (rule) {
            case "m6":
                intent = new Intent(context, Barrage.class);
                break;
            case "m7":
                intent = new Intent(context, Blast.class);
                break;
            case "m80":
                intent = new Intent(context, TemplateWeapons.class);
                break;
            default:
                intent = new Intent(context, RuleInfo.class);
                break;
        }
        intent.putExtra("rule", rule);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Every menu item opens Settings before the id is checked; the return value only reports
     * whether action_settings handled the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * dices, traits and psychics take a View, the form of a layout click handler, and each just
     * opens its screen.
     */
    public void dices(View v) {
        Intent intent = new Intent(this, Dices.class);
        startActivity(intent);

    }

    public void traits(View v) {
        Intent intent = new Intent(this, Traits.class);
        startActivity(intent);

    }
    /**
     * Starts the purchase with request code 10001 and a payload string; the outcome arrives in
     * mPurchaseFinishedListener.
     */
    public void removeads(View v) {
        mHelper.launchPurchaseFlow(this, REMOVE_ADS_SKU, 10001,
                mPurchaseFinishedListener, "rules40ktoken");
    }
    /**
     * Opens the store details page through a market URI; if no installed app handles it, a toast
     * is shown and nothing opens.
     */
    public void openad(View v) {
        Uri uri = Uri.parse("market://details?id=com.nm.armies40k");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    public void psychics(View v) {
        Intent intent = new Intent(this, Psychic.class);
        startActivity(intent);

    }
    /**
     * Begins consuming the remove-ads purchase: the result of the inventory query goes to
     * mReceivedInventoryListener, which calls consumeAsync.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }
}
