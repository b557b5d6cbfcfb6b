package com.muzhiwan.embed.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for an outside popup SDK's crash handler, which can't be had here: it logs an uncaught
 * exception and hands it on to the handler that was there before.
 */
public class SDKUtils
{
	public static void setUnCaughtHandler(Activity activity)
	{
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous != null && previous.getClass().getName().startsWith(SDKUtils.class.getName()))
			return;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e("SDKUtils", "uncaught exception in " + thread.getName(), e);
				if (previous != null) previous.uncaughtException(thread, e);
			}
		});
	}
}
