/*
 * Signs in to Google Play games through GamesClient and answers each IGameCenter call through
 * OnResponse. OnApplicationStart calls LogIn to connect, and GamesClient answers through
 * onConnected or onConnectionFailed. A resolvable failure opens its resolution activity, and that
 * activity's result comes back through OnApplicationResult to connect again. m_isResolving spans
 * the time the resolution is open, so IsLoggingIn stays true and LogIn does not start a second
 * attempt. Score, achievement and screen calls check IsLoggedIn first and report failure with the
 * id when signed out.
 */
package com.melrarex.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;

public class GoogleGameCircle extends com.melrarex.interfaces.IGameCenter implements GamesClient.ConnectionCallbacks,
		GamesClient.OnConnectionFailedListener {

	// Log tag
	static final String TAG = "GoogleGameCircle";

	/** Request code of the sign-in resolution, answered in OnApplicationResult */
	static final int REQUEST_RESOLVE = 9001;
	/** Request code of the leaderboard and achievements screens, whose results are not used */
	static final int REQUEST_SCREEN = 9002;

	/**
	 * Set once in the constructor, so every method and callback works on the same client.
	 */
	private GamesClient m_client = null;
	/**
	 * True from starting a resolution until its result arrives or until starting it throws.
	 */
	private boolean m_isResolving = false;

	public GoogleGameCircle(final Activity activity, IListener listener) {
		super(activity, listener);
		m_client = new GamesClient(activity, this, this);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "signed in");
		OnResponse(ResponseType.LOGIN_COMPLETED, "");
	}

	@Override
	public void onDisconnected() {
		Log.i(TAG, "signed out");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure that can be resolved starts its resolution once; the result comes back through
		// OnApplicationResult.
		if (result.hasResolution() && !m_isResolving) {
			m_isResolving = true;
			try {
				// Returning here reports nothing yet; the outcome waits for the resolution's
				// result.
				result.startResolutionForResult(mActivity, REQUEST_RESOLVE);
				return;
			} catch (ActivityNotFoundException e) {
				// Clearing the flag lets a later failure try a resolution again; this one falls
				// through to LOGIN_FAILED.
				m_isResolving = false;
			}
		}
		// The error code goes out as text, e.g. "7" for a failure with code 7 and no resolution.
		OnResponse(ResponseType.LOGIN_FAILED, Integer.toString(result.getErrorCode()));
	}

	@Override
	public void OnApplicationCreate(Bundle savedInstanceState) {
	}

	@Override
	public void OnApplicationStart() {
		LogIn();
	}

	@Override
	public void OnApplicationStop() {
		// Disconnecting on stop means the next start's LogIn connects again.
		m_client.disconnect();
	}

	@Override
	public void OnApplicationPause() {
	}

	@Override
	public void OnApplicationResume() {
	}

	@Override
	public void OnApplicationResult(int requestCode, int resultCode, Intent data) {
		// Results for REQUEST_SCREEN and for any other code are ignored.
		if (requestCode != REQUEST_RESOLVE) {
			return;
		}
		// Cleared before connect, so a failure of this new attempt can start a new resolution.
		m_isResolving = false;
		if (resultCode == Activity.RESULT_OK) {
			m_client.connect();
		} else {
			// The result code goes out as text, e.g. "0" for RESULT_CANCELED.
			OnResponse(ResponseType.LOGIN_FAILED, Integer.toString(resultCode));
		}
	}

	@Override
	public void OnApplicationDestroy() {
		m_client.disconnect();
	}

	@Override
	public void LogIn() {
		// While connected, LOGIN_COMPLETED is sent again at once. While connecting or resolving,
		// nothing is done, since the attempt in progress will answer.
		if (m_client.isConnected()) {
			OnResponse(ResponseType.LOGIN_COMPLETED, "");
		} else if (!IsLoggingIn()) {
			m_client.connect();
		}
	}

	@Override
	public boolean IsLoggedIn() {
		return m_client.isConnected();
	}

	@Override
	public boolean IsLoggingIn() {
		return m_client.isConnecting() || m_isResolving;
	}

	@Override
	public boolean SubmitScore(String leaderboardId, int score) {
		if (!IsLoggedIn()) {
			OnResponse(ResponseType.SUBMIT_SCORE_FAILED, leaderboardId);
			return false;
		}
		m_client.submitScore(leaderboardId, score);
		// Completed is reported as soon as the score is handed to the client, without waiting for
		// it to be sent.
		OnResponse(ResponseType.SUBMIT_SCORE_COMPLETED, leaderboardId);
		return true;
	}

	/** Opens a screen for a result, and tells the listener whether it opened. */
	private boolean ShowScreen(Intent intent, ResponseType completed, ResponseType failed, String data) {
		try {
			// Completed means the screen was started, not that it was closed; its result is
			// ignored by OnApplicationResult.
			mActivity.startActivityForResult(intent, REQUEST_SCREEN);
		} catch (ActivityNotFoundException e) {
			OnResponse(failed, data);
			return false;
		}
		OnResponse(completed, data);
		return true;
	}

	@Override
	public boolean ShowLeaderboard(String leaderboardId) {
		if (!IsLoggedIn()) {
			OnResponse(ResponseType.LOAD_LEADERBOARD_FAILED, leaderboardId);
			return false;
		}
		// A null id opens the screen of all leaderboards.
		Intent intent = (leaderboardId != null) ? m_client.getLeaderboardIntent(leaderboardId) : m_client.getAllLeaderboardsIntent();
		return ShowScreen(intent, ResponseType.LOAD_LEADERBOARD_COMPLETED, ResponseType.LOAD_LEADERBOARD_FAILED, leaderboardId);
	}

	@Override
	public boolean ReportAchievement(String achievementId, float percent) {
		if (!IsLoggedIn()) {
			OnResponse(ResponseType.REPORT_ACHIVEMENT_FAILED, achievementId);
			return false;
		}
		// 100 or more unlocks the achievement; below that the fraction is cut off, so 49.9 sets
		// progress 49.
		if (percent >= 100) {
			m_client.unlockAchievement(achievementId);
		} else {
			m_client.setAchievementProgress(achievementId, (int) percent);
		}
		OnResponse(ResponseType.REPORT_ACHIVEMENT_COMPLETED, achievementId);
		return true;
	}

	@Override
	public boolean ShowAchievements() {
		if (!IsLoggedIn()) {
			OnResponse(ResponseType.LOAD_ACHIEVEMENTS_FAILED, "");
			return false;
		}
		return ShowScreen(m_client.getAchievementsIntent(), ResponseType.LOAD_ACHIEVEMENTS_COMPLETED, ResponseType.LOAD_ACHIEVEMENTS_FAILED, "");
	}
}
