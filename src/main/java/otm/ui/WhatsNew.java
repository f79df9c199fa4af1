/*
 * Shows one-time tip dialogs, each gated by a boolean in its own SharedPreferences file. A dialog
 * appears only while its flag is false, and only its Ok button sets the flag to true. Any
 * exception raised while building or showing a dialog is caught and ignored, so the caller always
 * carries on.
 */
package otm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class WhatsNew {

	static void show(final Activity activity) {

		final SharedPreferences prefs = activity.getSharedPreferences(
			      "WhatsNew", 0);
		
		try {
			// Closing the dialog any way other than Ok leaves the flag false, so it shows again on
			// the next call.
			if (!prefs.getBoolean("Version39", false)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.WhatsNew));
				builder.setIcon(R.drawable.ontheministr);
				builder.setMessage(activity.getString(R.string.VersionCode30));
				builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit writes the flag synchronously, before the follow-up dialog is
						// built.
						prefs
					      .edit()
					      .putBoolean("Version39", true)
					      .commit();
						// Reuses the same builder, so the new title, message and positive button
						// replace the old ones and a negative button is added.
						builder.setTitle("On The Ministry");
						builder.setIcon(R.drawable.ontheministr);
						builder.setMessage("Would you like to look at other apps I have developed?");
						builder.setPositiveButton("Yes!!",
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
							    .setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
								// Thrown when no installed activity can handle the market URI.
								try {
									activity.startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									// no app store on this device: nothing to show
								}
							}
						});
						builder.setNegativeButton("Maybe later", 
							new DialogInterface.OnClickListener() {
								// Declining does nothing beyond closing the dialog.
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						builder.create().show();
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Same show-once pattern as show, with its own preferences file and key and no follow-up
	 * dialog.
	 */
	public static void HoursTip(final Activity activity) {

		final SharedPreferences prefs = activity.getSharedPreferences(
			      "HoursTip", 0);
		
		try {
			if (!prefs.getBoolean("HoursTip",false)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.Tip));
				builder.setIcon(R.drawable.ontheministr);
				builder.setMessage(activity.getString(R.string.HoursTip));
				builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs
					      .edit()
					      .putBoolean("HoursTip", true)
					      .commit();
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			
		}
	}

	

}
