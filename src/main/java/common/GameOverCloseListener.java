/*
 * Binds a dialog to the game screen's listener. A click dismisses the dialog first and then calls
 * onClose, so the dialog is gone before the screen is told to end.
 */
package common;

import android.app.Dialog;
import android.view.View;

import crossword.GameListener;

/**
 * The result dialog's close button: closes the dialog and ends the game screen.
 */
public final class GameOverCloseListener implements View.OnClickListener {

    public final GameListener activity;
    public final Dialog dialog;

    public GameOverCloseListener(GameListener activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.onClose();
    }
}
