package com.ixvonia.ixvonia;

import static com.ixvonia.ixvonia.MainActivityTest.idle;
import static com.ixvonia.ixvonia.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * The stub's owned set is static, so it is cleared after each test; otherwise a purchase would
     * carry into the next test.
     */
    @After
    public void ownNothing() {
        IabHelper.own(null);
    }

    @Test
    public void unpaidPurchaseChangesNothingButAnOwnedOneRemovesAds() {
        MainActivity a = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // The stub answers billing unavailable for an item not owned, so nothing is saved and the
        // ads stay.
        a.findViewById(R.id.RemoveADsButton).performClick();
        idle();
        assertFalse(prefs.contains("AdsRemoved"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.RemoveADsButton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ADImage).getVisibility());

        // Buying an owned item answers already owned, which the app takes as bought.
        IabHelper.own(MainActivity.REMOVE_ADS_SKU);
        a.findViewById(R.id.RemoveADsButton).performClick();
        idle();
        assertTrue(prefs.getBoolean("AdsRemoved", false));
        assertEquals(View.GONE, a.findViewById(R.id.RemoveADsButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ADImage).getVisibility());
    }

    @Test
    public void ownedAtStartHidesAdsAndRuleInfoDropsItsBanner() {
        // Owned before the start: the inventory query made at start sets AdsRemoved.
        IabHelper.own(MainActivity.REMOVE_ADS_SKU);
        MainActivity a = start();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("AdsRemoved", false));
        assertEquals(View.GONE, a.findViewById(R.id.RemoveADsButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ADImage).getVisibility());
        RuleInfo info = Robolectric.buildActivity(RuleInfo.class, new Intent().putExtra("rule", "m1")).setup().get();
        assertNull(info.findViewById(R.id.adView));
    }
}
