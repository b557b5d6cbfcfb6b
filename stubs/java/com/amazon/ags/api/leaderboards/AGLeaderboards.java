package com.amazon.ags.api.leaderboards;

import android.app.Activity;
import android.app.AlertDialog;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Amazon GameCircle's leaderboards (a game service that can't be had here): it keeps
 * the best score of each board and shows a board as a dialog.
 */
public class AGLeaderboards
{
	public static final Map<String, Long> scores = new HashMap<String, Long>();

	public static void submitScore(String leaderboardId, long score, AGResponseCallback<SubmitScoreResponse> callback, Object... userData)
	{
		if (AmazonGamesClient.isInitialized()) {
			Long best = scores.get(leaderboardId);
			if (best == null || score > best) scores.put(leaderboardId, score);
		}
		if (callback != null) callback.onComplete(new SubmitScoreResponse());
	}

	public static void showLeaderboardOverlay(String leaderboardId)
	{
		show("Leaderboard " + leaderboardId, "Best score: " + scores.get(leaderboardId));
	}

	public static void showLeaderboardsOverlay()
	{
		show("Leaderboards", scores.toString());
	}

	private static void show(String title, String message)
	{
		Activity activity = AmazonGamesClient.getActivity();
		if (activity != null)
			new AlertDialog.Builder(activity).setTitle(title).setMessage(message).show();
	}
}
