package com.bigfishgames.bfglib;

import android.app.Activity;

/**
 * Stand-in for Big Fish's newsletter screen (a publisher's SDK that can't be had here): a dialog
 * whose close posts BFGSPLASH_NOTIFICATION_COMPLETED.
 */
public class bfgSplash
{
	public static void displayNewsletter(Activity activity)
	{
		bfgManager.showScreen(activity, "Newsletter", "Sign up for the newsletter", "BFGSPLASH_NOTIFICATION_COMPLETED");
	}
}
