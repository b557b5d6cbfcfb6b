package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.EnumSet;

/**
 * Stand-in for Amazon GameCircle's client (a sign-in and game service that can't be had here).
 * initialize answers after a post to the main looper: ready, unless a test has set status to a
 * not-ready state.
 */
public class AmazonGamesClient
{
	private static final String TAG = "AmazonGamesClient";

	/** What the next initialize answers; SERVICE_CONNECTED means ready. */
	public static AmazonGamesStatus status = AmazonGamesStatus.SERVICE_CONNECTED;
	private static AmazonGamesClient sClient = null;
	private static Activity sActivity = null;

	private AmazonGamesClient() { }

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		Log.i(TAG, "initialize " + features);
		sActivity = activity;
		final AmazonGamesStatus answer = status;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer == AmazonGamesStatus.SERVICE_CONNECTED) {
					sClient = new AmazonGamesClient();
					Log.i(TAG, "service ready");
					callback.onServiceReady(sClient);
				} else {
					Log.i(TAG, "service not ready: " + answer);
					callback.onServiceNotReady(answer);
				}
			}
		});
	}

	public static boolean isInitialized() { return sClient != null; }

	public static void release()
	{
		Log.i(TAG, "release");
		sClient = null;
	}

	public static void shutdown()
	{
		Log.i(TAG, "shutdown");
		sClient = null;
		sActivity = null;
	}

	/** The activity the client was initialized with, for the overlays. */
	public static Activity getActivity() { return sActivity; }
}
