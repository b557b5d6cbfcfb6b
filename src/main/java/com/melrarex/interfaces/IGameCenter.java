/*
 * Base for a game center: the subclass talks to its service, the activity's lifecycle events are
 * passed into the OnApplication methods, and every outcome goes to the IListener given at
 * construction. Subclasses use the kept activity to start screens and call OnResponse to answer.
 */
package com.melrarex.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A game center that Wrapper's calls and the activity's lifecycle run through. Outcomes reach the
 * listener through OnResponse.
 */
public abstract class IGameCenter {

	public interface IListener {
		public void OnResponse(ResponseType responseType, String responseData);
	}

	/**
	 * Each operation has a completed and a failed value; responseData carries the id involved, an
	 * error code, or empty text.
	 */
	public enum ResponseType {
		LOGIN_FAILED,
		LOGIN_COMPLETED,
		LOAD_LEADERBOARD_COMPLETED,
		LOAD_LEADERBOARD_FAILED,
		SUBMIT_SCORE_COMPLETED,
		SUBMIT_SCORE_FAILED,
		REPORT_ACHIVEMENT_COMPLETED,
		REPORT_ACHIVEMENT_FAILED,
		LOAD_ACHIEVEMENTS_COMPLETED,
		LOAD_ACHIEVEMENTS_FAILED
	}

	public Activity mActivity = null;
	protected IListener mListener = null;

	public IGameCenter(Activity activity, IListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * With a null listener, responses are dropped, so a game center can be built without one.
	 */
	protected void OnResponse(ResponseType responseType, String responseData) {
		if (mListener != null) {
			mListener.OnResponse(responseType, responseData);
		}
	}

	public abstract void OnApplicationCreate(Bundle savedInstanceState);

	public abstract void OnApplicationStart();

	public abstract void OnApplicationStop();

	public abstract void OnApplicationPause();

	public abstract void OnApplicationResume();

	public abstract void OnApplicationResult(int requestCode, int resultCode, Intent data);

	public abstract void OnApplicationDestroy();

	public abstract void LogIn();

	public abstract boolean IsLoggedIn();

	public abstract boolean IsLoggingIn();

	public abstract boolean SubmitScore(String leaderboardId, int score);

	public abstract boolean ShowLeaderboard(String leaderboardId);

	public abstract boolean ReportAchievement(String achievementId, float percent);

	public abstract boolean ShowAchievements();
}
