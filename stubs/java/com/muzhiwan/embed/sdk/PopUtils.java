package com.muzhiwan.embed.sdk;

import android.app.Activity;

/**
 * Stand-in for an outside popup SDK, which can't be had here: it keeps which activity's window
 * is shown.
 */
public class PopUtils
{
	public static Activity attached = null;
	public static boolean windowShown = false;

	public static void xiaozemaliya(Activity activity) { attached = activity; }

	public static void showWindow(Activity activity) { attached = activity; windowShown = true; }

	public static void hideWindow(Activity activity) { windowShown = false; }
}
