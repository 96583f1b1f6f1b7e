/*
 * Holds the interstitial that a game screen loads early and shows when leaving. loadInterstitialAd
 * keeps whatever its callback receives, and showInterstitialAd either hands that object a Runnable
 * that finishes the activity or finishes at once.
 */
package common;

import android.app.Activity;

import f0.c_2;
import f0.d_2;

/**
 * Base of the game screens: loads an interstitial ad and shows it when the player leaves.
 */
public abstract class BaseActivity extends Activity {

    public c_2 interstitialAd;

    public void loadInterstitialAd(String adUnitId) {
        c_2.a(this, adUnitId, new d_2(new d_2.a_2()), new c_2.a_2() {
            @Override
            public void a(c_2 ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows a loaded interstitial, whose closing ends the activity, and returns true; without
     * one the activity ends at once and this returns false.
     */
    public boolean showInterstitialAd() {
        // The field stays null until the load callback has run, so leaving before then finishes
        // without an ad.
        if (interstitialAd != null) {
            interstitialAd.b(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return true;
        }
        finish();
        return false;
    }
}
