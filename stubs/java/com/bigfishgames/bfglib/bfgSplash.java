package com.bigfishgames.bfglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for Big Fish's newsletter screen (a publisher's SDK that can't be had here): a dialog
 * whose close posts BFGSPLASH_NOTIFICATION_COMPLETED.
 */
public class bfgSplash
{
	public static void displayNewsletter(Activity activity)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Newsletter").setMessage("Sign up for the newsletter").create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				NSNotificationCenter.post("BFGSPLASH_NOTIFICATION_COMPLETED");
			}
		});
		dialog.show();
	}
}
