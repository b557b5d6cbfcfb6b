/*
 * Starts Flurry with logging on when built with a key, and logs each event under its message, with
 * a map of two entries, message and key. The status Flurry returns for the event is written to the
 * log.
 */
package com.melrarex.thirdparty;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry analytics for Wrapper: the key given starts a session, and events carry the message and
 * the key given with them.
 */
public class Flurry {

	static final String TAG = "Flurry";

	/** Wrapper's default instance before StartFlurry; it starts no session. */
	public Flurry(Activity activity) {
	}

	public Flurry(Activity activity, String key) {
		// The built agent is not kept; LogEvent reaches it through FlurryAgent's static methods.
		new FlurryAgent.Builder().withLogEnabled(true).build(activity, key);
		Log.i(TAG, "Flurry started with key " + key);
	}

	public void LogEvent(String message, String key) {
		// Both entries are always present, e.g. LogEvent("win", "k") records event win with
		// message=win and key=k.
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		params.put("key", key);
		FlurryEventRecordStatus status = FlurryAgent.logEvent(message, params);
		Log.i(TAG, "Flurry event " + message + ": " + status);
	}
}
