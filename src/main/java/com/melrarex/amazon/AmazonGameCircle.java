/*
 * Adapts AmazonGamesClient to the IGameCenter interface, asking for achievements and leaderboards
 * when it initialises. The constructor and OnApplicationResume each start an asynchronous
 * initialise. Two flags track it: the callback clears the in-progress flag and sets
 * m_didRegistered only on success, and shows a blocking alert on failure. OnApplicationPause
 * releases the client, so leaderboard calls between a pause and the next ready callback return
 * false. Login-state and achievement methods always return false.
 */
package com.melrarex.amazon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.AGLeaderboards;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

import java.util.EnumSet;

public class AmazonGameCircle extends com.melrarex.interfaces.IGameCenter {
    /**
     * Reassigned by every construction, so static callers such as RegistrationCallback reach the
     * most recently created instance.
     */
    public static AmazonGameCircle Instance = null;
	
	// Log tag
	static final String TAG = "AmazonGameCircle";

	/**
	 * Passed unchanged to every initialize call, at construction and on each resume.
	 */
	private EnumSet<AmazonGamesFeature> m_features = null;
	private AmazonGamesCallback m_callback = null;
	/**
	 * Read as a pair: true/false while initialising, false/true once ready, false/false after a
	 * failure.
	 */
	boolean m_isRegistering = false;
	boolean m_didRegistered = false;

	
	public AmazonGameCircle(final Activity activity, IListener listener) {
		super(activity, listener);
		Instance = this;

		m_features = EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);

		// Kept in a field so OnApplicationResume can hand the same callback to initialize again.
		m_callback = new AmazonGamesCallback() {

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

				final String title = "Amazon Game Circle - " + status.toString();
				final String message = e + "\nFor more info check ./adb logcat";
				
				// AlertDialog must be built and shown on the UI thread, so the dialog work is
				// posted there.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
						ad.setTitle(title);
						ad.setMessage(message);
						ad.setNegativeButton("Dismiss", null);
						// With cancel disabled, back presses and outside taps leave it open; only
						// the Dismiss button closes it.
						ad.setCancelable(false);
						ad.show();
					}
				});
				
				m_isRegistering = false;
				m_didRegistered = false;
			}

			@Override
			public void onServiceReady(AmazonGamesClient client) {
				m_didRegistered = true;
				m_isRegistering = false;

			}
		};

		// Flags are set before initialize, so a callback that fires during the call is not
		// overwritten afterwards.
		m_isRegistering = true;
		m_didRegistered = false;
		AmazonGamesClient.initialize(activity, m_callback, m_features);
	}


	
	@Override
	public void OnApplicationStop() {
	}

	@Override
	public void OnApplicationStart() {
	}

	@Override
	public void OnApplicationResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void OnApplicationCreate(Bundle savedInstanceState) {
	}

	@Override
	public void OnApplicationPause() {
		// After release, isInitialized is expected to fail the guards below until the resume
		// re-initialises.
		AmazonGamesClient.release();
	}

	@Override
	public void OnApplicationResume() {
		// Same sequence as the constructor: mark as registering, then re-initialise with the
		// stored callback and features.
		m_isRegistering = true;
		m_didRegistered = false;
		AmazonGamesClient.initialize(mActivity, m_callback, m_features);
	}

	@Override
	public void OnApplicationDestroy() {
		AmazonGamesClient.shutdown();
	}

	@Override
	public void LogIn() {
		
	}

	@Override
	public boolean IsLoggedIn() {
		return false;
	}
	@Override
	public boolean IsLoggingIn() {
		return false;
	}

	
	@Override
	public boolean SubmitScore(String leaderboardId, int score) {
		// Refuses while initialising, after a failed initialise, or when the client reports it is
		// not initialised; false means no score was sent.
		if (m_isRegistering == true || m_didRegistered == false || AmazonGamesClient.isInitialized() == false) {
			return false;
		}
		try	{	
			// A true result only means the request was issued; the completion callback ignores the
			// response, so a later failure is never reported.
			AGLeaderboards.submitScore(leaderboardId, score, new AGResponseCallback<SubmitScoreResponse>() {

	    		@Override
	    		public void onComplete(SubmitScoreResponse Result) {
	    		}
			}, null);

		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	
	@Override
	public boolean ShowLeaderboard(String leaderboardId) {
		if (m_isRegistering == true || m_didRegistered == false || AmazonGamesClient.isInitialized() == false) {
			return false;
		}
		// A null id opens the overlay listing all leaderboards instead of a single one.
		if (leaderboardId != null) {
			AGLeaderboards.showLeaderboardOverlay(leaderboardId);
		} else {
			AGLeaderboards.showLeaderboardsOverlay();
		}
		return true;
	}

	
	@Override
	public boolean ReportAchievement(String achievementId, float percent) {
		return false;
	}

	
	@Override
	public boolean ShowAchievements() {
		return false;
	}


	
}
