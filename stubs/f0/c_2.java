/*
 * Show is empty as well, so onClosed never runs.
 */
package f0;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad (the ad SDK is not rebuilt here): a load never
 * delivers an ad, so there is never one to show.
 */
public final class c_2 {

    /** Stand-in for the load callback, called with an ad once one has loaded. */
    public interface a_2 {
        void a(c_2 ad);
    }

    /** Load: there is no network and no ad, so onLoaded is never called. */
    public static void a(Context context, String adUnitId, d_2 request, a_2 onLoaded) {
    }

    /** Show, calling onClosed when the ad is closed. */
    public void b(Activity activity, Runnable onClosed) {
    }
}
