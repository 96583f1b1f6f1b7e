/*
 * Holds only the dialog. A click dismisses it and tells nobody else, so the game screen stays open
 * with its board.
 */
package common;

import android.app.Dialog;
import android.view.View;

/**
 * The result dialog's review button: closes the dialog so the finished board can be looked over.
 */
public final class ReviewListener implements View.OnClickListener {

    public final Dialog dialog;

    public ReviewListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
