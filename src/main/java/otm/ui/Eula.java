/*
 * show returns true at once when the eula preferences already hold the accepted flag. Otherwise it
 * shows a dialog with the text of the EULA asset and returns false. The positive button stores the
 * flag, so every later show returns true. The negative button and cancelling both finish the
 * activity passed in.
 */
package otm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The licence agreement shown on the first start. Accepting remembers it; refusing closes the
 * screen.
 */
class Eula {
	private static final String ASSET_EULA = "EULA";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
	private static final String PREFERENCES_EULA = "eula";

	static boolean show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install sees the dialog.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
			return true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// Cancelable, so the back key can close the dialog, and the cancel listener then treats
		// that as a refusal.
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.setMessage(readEula(activity));
		builder.create().show();
		// False means the dialog is still open; acceptance arrives later through the button, not
		// through this return value.
		return false;
	}

	private static CharSequence readEula(Activity activity) {
		StringBuilder buffer = new StringBuilder();
		try {
			// Reads with the platform's default charset, one line at a time, and appends a newline
			// after each line.
			BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
			try {
				String line;
				while ((line = in.readLine()) != null)
					buffer.append(line).append('\n');
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		// If the asset is missing or a read fails, the text read so far is shown, which may be
		// empty.
		return buffer;
	}
}
