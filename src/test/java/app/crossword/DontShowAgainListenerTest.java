/*
 * Runs one click of DontShowAgainListener on a dialog that is really showing, and checks both
 * effects: the flag lands in the rate preferences and the dialog closes.
 */
package app.crossword;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DontShowAgainListenerTest {

    @Test
    public void clickStoresTheFlagAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
        Dialog dialog = new Dialog(activity);
        dialog.show();
        // The listener gets only an editor, so the flag becomes visible through prefs only if the
        // listener saves the edit itself.
        new DontShowAgainListener(prefs.edit(), dialog).onClick(null);
        assertTrue(prefs.getBoolean("dontshowagain4", false));
        assertFalse(dialog.isShowing());
    }
}
