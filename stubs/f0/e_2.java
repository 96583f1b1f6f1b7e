/*
 * Context and width are ignored, and each call gives a new object.
 */
package f0;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner size (the ad SDK is not rebuilt here): no ad is ever sized by
 * it.
 */
public final class e_2 {

    /** The adaptive banner size for a width in dp. */
    public static e_2 a(Context context, int widthDp) {
        return new e_2();
    }
}
