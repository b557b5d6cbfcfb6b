package com.bigfishgames.bfglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for Big Fish's SDK manager (a publisher's ads and promotion SDK that can't be had
 * here). It posts the start, branding and screen notifications, keeps the ads' state, shows the
 * more games screen as a dialog and opens the web pages.
 */
public class bfgManager
{
	private static final String TAG = "bfgManager";
	private static final bfgManager sShared = new bfgManager();

	static Activity sActivity = null;
	private static boolean sStarted = false;
	public static boolean adsShowing = false;
	public static int adsPosition = -1;

	public static bfgManager sharedInstance() { return sShared; }

	public static void initializeWithActivity(Activity activity, Object settings)
	{
		sActivity = activity;
	}

	public static void activityCreated(Activity activity)
	{
		if (sStarted) return;
		sStarted = true;
		Log.i(TAG, "cold start");
		NSNotificationCenter.post("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE");
	}

	public static void resume(Class<?> activityClass)
	{
		NSNotificationCenter.post("BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED");
	}

	public static void pause(Class<?> activityClass) { Log.i(TAG, "pause"); }

	public static void startAds(int position)
	{
		adsShowing = true;
		adsPosition = position;
		Log.i(TAG, "ads started at position " + position);
	}

	public static void stopAds()
	{
		adsShowing = false;
		Log.i(TAG, "ads stopped");
	}

	public static void destroy()
	{
		stopAds();
		sStarted = false;
		sActivity = null;
	}

	public void startBranding()
	{
		Log.i(TAG, "branding");
		NSNotificationCenter.post("BFGBRANDING_NOTIFICATION_COMPLETED");
		NSNotificationCenter.post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU");
	}

	public void showMoreGames()
	{
		showScreen(sActivity, "More Games", "Big Fish games", "BFGPROMODASHBOARD_NOTIFICATION_MOREGAMES_CLOSED");
	}

	/** Shows a screen as a dialog that posts closedNotification when it closes. */
	static void showScreen(Activity activity, String title, String message, final String closedNotification)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				NSNotificationCenter.post(closedNotification);
			}
		});
		dialog.show();
	}

	private static void open(String page)
	{
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bigfishgames.com/" + page)));
	}

	public void showTerms() { open("terms"); }

	public void showPrivacy() { open("privacy"); }

	public void showSupport() { open("support"); }
}
