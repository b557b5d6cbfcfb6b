/*
 * Standalone AmazonGamesCallback doing the same status handling as the callback built inside
 * AmazonGameCircle, but it reaches state through the static AmazonGameCircle.Instance. That
 * instance must be set first, or both methods throw NullPointerException.
 */
package com.melrarex.amazon;

import android.app.AlertDialog;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;

class RegistrationCallback implements AmazonGamesCallback {
	@Override
	public void onServiceNotReady(AmazonGamesStatus status) {
		String e = "Unknown Error!";

		if (status.equals(AmazonGamesStatus.CANNOT_INITIALIZE)) {
			e = " Attempting to parse API Key from assets directory\nSignature checking:<obscured>\nFingerpirint checking:<obscured>\nFailed to decode: certificate fingerprint can't be verified!";
		} else if (status.equals(AmazonGamesStatus.NOT_AUTHENTICATED)) {
			e = "The device is not registered with an account.";
		} else if (status.equals(AmazonGamesStatus.NOT_AUTHORIZED)) {
			e = "The game is not authorized to use the service.";
		}

		// Title carries the raw status name so the dialog shows which status occurred.
		final String title = "Amazon Game Circle - " + status.toString();
		final String message = e + "\nFor more info check ./adb logcat";

		// Dialog creation is posted to the UI thread of the activity held by the current instance.
		AmazonGameCircle.Instance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(AmazonGameCircle.Instance.mActivity);
				ad.setTitle(title);
				ad.setMessage(message);
				ad.setNegativeButton("Dismiss", null);
				ad.setCancelable(false);
				ad.show();
			}
		});

		// These package-private fields are writable here because both classes share a package.
		AmazonGameCircle.Instance.m_didRegistered = false;
		AmazonGameCircle.Instance.m_isRegistering = false;
	}

	@Override
	public void onServiceReady(AmazonGamesClient client) {
		// Marks ready and ends the in-progress state, letting leaderboard calls pass their guards.
		AmazonGameCircle.Instance.m_didRegistered = true;
		AmazonGameCircle.Instance.m_isRegistering = false;
	}
}
