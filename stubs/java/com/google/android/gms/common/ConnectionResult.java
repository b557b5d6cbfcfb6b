package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google Play services (a sign-in service that can't be had here): why a connection
 * failed, and the screen that may resolve it.
 */
public class ConnectionResult
{
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final Intent mResolution;

	public ConnectionResult(int errorCode, Intent resolution)
	{
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode() { return mErrorCode; }

	public boolean hasResolution() { return mResolution != null; }

	public void startResolutionForResult(Activity activity, int requestCode)
	{
		// Starts a plain Intent; Play services holds a PendingIntent and may throw
		// SendIntentException.
		activity.startActivityForResult(mResolution, requestCode);
	}
}
