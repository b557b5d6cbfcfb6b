/*
 * Tests Wrapper's Amazon path under Host. Before each test, Amazon store features are forced on,
 * the games status is set to connected and product "a" is added at 0.99; afterwards the forcing is
 * turned off. The tests cover GameCircle answering only after idle and not while paused, an alert
 * for a status that is not ready, StoreBridge's answers, and synchronous flags that skip the
 * background executor.
 */
package com.melrarex.amazon;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.melrarex.unity3d.Wrapper;
import com.melrarex.unity3d.amazon.StoreBridge;
import com.unity3d.player.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AmazonTest extends Host
{
	@Before
	public void forceAmazon()
	{
		Wrapper.ForceAmazonStoreFeatures("true");
		AmazonGamesClient.status = AmazonGamesStatus.SERVICE_CONNECTED;
		PurchasingManager.addProduct("a", "0.99");
	}

	@After
	public void unforce()
	{
		Wrapper.ForceAmazonStoreFeatures("false");
	}

	@Test
	public void gameCircleAnswersOnceReadyAndIsReleasedOnPause()
	{
		Wrapper.InitializeWrapper(activity);
		Wrapper.InitializeGameCenter("Obj");
		// This call comes before idle() has run the queued sign-in work, so it answers false.
		assertFalse(Wrapper.SubmitScore("board", "120"));
		idle();
		assertTrue(Wrapper.SubmitScore("board", "120"));
		assertTrue(Wrapper.ShowLeaderboard("board"));
		assertEquals("Leaderboard board", title(latestAlert()));
		// While paused, calls answer false.
		controller.pause();
		assertFalse(Wrapper.ShowLeaderboard("board"));
		controller.resume();
		// Right after resume the game center is not ready again until idle runs.
		assertFalse(Wrapper.ShowLeaderboard(null));
		idle();
		assertTrue(Wrapper.ShowLeaderboard(null));
		assertEquals("Leaderboards", title(latestAlert()));
	}

	@Test
	public void notReadyShowsTheAlertAndAnswersFalse()
	{
		AmazonGamesClient.status = AmazonGamesStatus.NOT_AUTHENTICATED;
		// Built with a null listener, so the only visible answer is the alert.
		new AmazonGameCircle(activity, null);
		idle();
		assertEquals("Amazon Game Circle - NOT_AUTHENTICATED", title(latestAlert()));
		assertFalse(AmazonGameCircle.Instance.m_isRegistering);
		assertFalse(AmazonGameCircle.Instance.SubmitScore("board", 1));
	}

	@Test
	public void storeBridgeAnswersUnpaidAndFromTheProductList()
	{
		StoreBridge.Initialize(activity, "Obj");
		assertTrue(StoreBridge.StartPurchase("a", null));
		// Both purchases fail: "a" is a known product but not paid in this setup, and "unknown" is
		// no product.
		assertTrue(StoreBridge.StartPurchase("unknown", null));
		assertTrue(StoreBridge.RestorePurchases(null));
		// A list holding the known "a" answers SUCCEDED; the list of only the unknown "zzz"
		// answers FAILED.
		assertTrue(Store.RequestProductList(new String[] { "a", "zzz" }, true));
		assertTrue(Store.RequestProductList(new String[] { "zzz" }, false));
		idle();
		assertEquals(List.of("Obj OnPurchaseAnswer PURCHASE_FAILED", "Obj OnPurchaseAnswer PURCHASE_FAILED",
				"Obj OnPurchaseAnswer PURCHASE_RESTORE_EMPTY", "Obj OnPurchaseAnswer REQUEST_PRODUCT_INFORMATION_SUCCEDED",
				"Obj OnPurchaseAnswer REQUEST_PRODUCT_INFORMATION_FAILED"), messages());
	}

	@Test
	public void aSynchronousFlagRunsTheRequestAtOnce()
	{
		List<Runnable> background = new ArrayList<Runnable>();
		// Background tasks are only collected, never run, so any answer that arrives must come
		// from a synchronous call.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		StoreBridge.Initialize(activity, "Obj");
		// A non-null second argument, here Boolean.FALSE or "sync", runs the request at once; null
		// queues it on the executor, as the last two asserts check.
		StoreBridge.StartPurchase("a", Boolean.FALSE);
		StoreBridge.RestorePurchases("sync");
		idle();
		assertEquals(2, messages().size());
		StoreBridge.StartPurchase("a", null);
		StoreBridge.RestorePurchases(null);
		idle();
		assertEquals(2, messages().size());
		assertEquals(2, background.size());
	}
}
