package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play games services' client (a sign-in and game service that can't be had
 * here). connect answers after a post to the main looper: connected, unless a test has set
 * nextFailure, which the next connect answers once. It keeps the best scores and the achievements'
 * progress, and gives the intents of the leaderboard and achievements screens.
 */
public class GamesClient
{
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final int ACHIEVEMENT_UNLOCKED = 100;

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static ConnectionResult nextFailure = null;
	/**
	 * Scores and progress live in these static maps, shared by every client in the process; Play
	 * games services keeps them on its server.
	 */
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	public static final Map<String, Integer> achievements = new HashMap<String, Integer>();

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnecting = false;
	private boolean mConnected = false;

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect()
	{
		mConnecting = true;
		final ConnectionResult failure = nextFailure;
		nextFailure = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mConnecting) return;
				mConnecting = false;
				mConnected = failure == null;
				if (mConnected) mCallbacks.onConnected(null);
				else mFailedListener.onConnectionFailed(failure);
			}
		});
	}

	public void disconnect()
	{
		boolean was = mConnected;
		mConnecting = false;
		mConnected = false;
		if (was) mCallbacks.onDisconnected();
	}

	public boolean isConnected() { return mConnected; }

	public boolean isConnecting() { return mConnecting; }

	private void checkConnected()
	{
		if (!mConnected) throw new IllegalStateException("GamesClient is not connected");
	}

	public void submitScore(String leaderboardId, long score)
	{
		checkConnected();
		Long best = scores.get(leaderboardId);
		if (best == null || score > best) scores.put(leaderboardId, score);
	}

	/** Records an achievement's progress in percent; progress never goes back. */
	public void setAchievementProgress(String achievementId, int percent)
	{
		checkConnected();
		Integer now = achievements.get(achievementId);
		achievements.put(achievementId, Math.max(percent, now == null ? 0 : now));
	}

	public void unlockAchievement(String achievementId)
	{
		setAchievementProgress(achievementId, ACHIEVEMENT_UNLOCKED);
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		checkConnected();
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent()
	{
		checkConnected();
		return new Intent(ACTION_SHOW_LEADERBOARD);
	}

	public Intent getAchievementsIntent()
	{
		checkConnected();
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}
}
