/*
 * Click handler that sets the dontshowagain4 preference to true through the given editor, when
 * there is one, then always dismisses the dialog.
 */
package app.crossword;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class DontShowAgainListener implements View.OnClickListener {
	
	public final SharedPreferences.Editor editor;
	public final Dialog dialog;
	
	public DontShowAgainListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshowagain4", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
