/*
 * Tests GoogleGameCircle both through Wrapper and directly. Before each test, Amazon features are
 * turned off so the Google path is used, GamesClient.nextFailure is cleared, and the activity's
 * shadow is taken to read started activities. The tests cover signed-in calls with their screens
 * and messages, signed-out calls answering false, and the resolution cycle with its cancel and
 * unresolvable cases.
 */
package com.melrarex.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.melrarex.unity3d.Wrapper;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleGameCircleTest extends Host
{
	private ShadowActivity shadow;

	@Before
	public void reset()
	{
		Wrapper.ForceAmazonStoreFeatures("false");
		GamesClient.nextFailure = null;
		shadow = shadowOf(activity);
	}

	@Test
	public void signedInCallsReportAndOpenTheirScreens()
	{
		Wrapper.InitializeWrapper(activity);
		Wrapper.InitializeGameCenter("Obj");
		// Running the lifecycle drives OnApplicationStart and so LogIn; idle lets the connection
		// answer.
		controller.pause().stop().start().resume();
		idle();
		assertTrue(Wrapper.IsLoggedInGC());
		// Already connected, so LogIn sends a second GameCenterLoginCompleted, which is why the
		// expected list has two.
		Wrapper.LogInGC();
		assertTrue(Wrapper.SubmitScore("board", "120"));
		assertTrue(Wrapper.ShowLeaderboard("board"));
		assertEquals("board", shadow.getNextStartedActivityForResult().intent.getStringExtra("LEADERBOARD_ID"));
		assertTrue(Wrapper.ReportAchievement("ach", "100"));
		assertTrue(Wrapper.ReportAchievement("half", "50"));
		// 100 unlocks the achievement and 50 sets progress, and GamesClient records both as
		// numbers.
		assertEquals(Integer.valueOf(100), GamesClient.achievements.get("ach"));
		assertEquals(Integer.valueOf(50), GamesClient.achievements.get("half"));
		assertTrue(Wrapper.ShowAchievements());
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, shadow.getNextStartedActivityForResult().intent.getAction());
		// The score text is parsed before any call, so "x" throws and adds no message.
		assertThrows(NumberFormatException.class, () -> Wrapper.SubmitScore("board", "x"));
		assertEquals(List.of("Obj GameCenterLoginCompleted ", "Obj GameCenterLoginCompleted ", "Obj SubmitScoreCompleted board",
				"Obj LeaderboardLoadCompleted board", "Obj ReportAchievementCompleted ach", "Obj ReportAchievementCompleted half",
				"Obj LoadAchievementsCompleted "), messages());
	}

	@Test
	public void signedOutCallsAnswerFalseAndFail()
	{
		// No sign-in runs here, so each call answers false and sends its Failed message with the
		// id, or with empty text for achievements.
		Wrapper.InitializeGameCenter("Obj");
		assertFalse(Wrapper.IsLoggedInGC());
		assertFalse(Wrapper.SubmitScore("board", "1"));
		assertFalse(Wrapper.ShowLeaderboard("board"));
		assertFalse(Wrapper.ReportAchievement("ach", "100"));
		assertFalse(Wrapper.ShowAchievements());
		assertEquals(List.of("Obj SubmitScoreFailed board", "Obj LeaderboardLoadFailed board",
				"Obj ReportAchievementFailed ach", "Obj LoadAchievementsFailed "), messages());
	}

	@Test
	public void aResolvableFailureStartsItsResolutionAndSignsInOnItsResult()
	{
		// The next connect is set to fail with SIGN_IN_REQUIRED and a resolution intent whose
		// action is "resolve".
		GamesClient.nextFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("resolve"));
		GoogleGameCircle gc = new GoogleGameCircle(activity, new Wrapper.GameCenterListener("Obj"));
		gc.LogIn();
		// Logging in counts from the moment connect is called, before idle lets it answer.
		assertTrue(gc.IsLoggingIn());
		idle();
		ShadowActivity.IntentForResult resolution = shadow.getNextStartedActivityForResult();
		assertEquals("resolve", resolution.intent.getAction());
		// Still true while the resolution is open, through m_isResolving.
		assertTrue(gc.IsLoggingIn());
		gc.OnApplicationResult(resolution.requestCode, Activity.RESULT_OK, null);
		idle();
		assertTrue(gc.IsLoggedIn());
		gc.OnApplicationStop();
		assertFalse(gc.IsLoggedIn());

		GamesClient.nextFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("resolve"));
		gc.OnApplicationStart();
		idle();
		// Cancelling the resolution sends GameCenterLoginFailed 0.
		gc.OnApplicationResult(shadow.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		// Code 7 with no resolution goes straight to GameCenterLoginFailed 7 and leaves nothing
		// pending.
		GamesClient.nextFailure = new ConnectionResult(7, null);
		gc.LogIn();
		idle();
		assertFalse(gc.IsLoggingIn());
		assertEquals(List.of("Obj GameCenterLoginCompleted ", "Obj GameCenterLoginFailed 0", "Obj GameCenterLoginFailed 7"), messages());
	}
}
