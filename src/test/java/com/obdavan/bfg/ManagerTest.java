/*
 * Tests the Big Fish bridge Manager, whose state lives in static fields, against bfglib's classes.
 * reset tears Manager down and clears its flags, and clears bfgPurchase's paid and owned fields by
 * reflection, so each test starts with nothing bought. The tests follow Initialize's branding and
 * main-menu messages, purchase answers, ads through pause and resume, and screens that open URLs
 * or dialogs and report back to Unity.
 */
package com.obdavan.bfg;

import android.app.AlertDialog;
import android.content.Intent;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgPurchase;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerTest extends Host
{
	@Before
	public void reset()
	{
		Manager.onDestroy();
		Manager.m_canPurchase = false;
		Manager.m_isPurchasing = false;
		Manager.m_isRestoringPurchases = false;
		Manager.m_showingAds = false;
		ReflectionHelpers.setField(bfgPurchase.sharedInstance(), "paid", false);
		ReflectionHelpers.setField(bfgPurchase.sharedInstance(), "owned", false);
	}

	@Test
	public void initializeRunsTheColdStartAndBranding()
	{
		// The ads position string is parsed as an integer, so "x" throws NumberFormatException out
		// of Initialize.
		assertThrows(NumberFormatException.class, () -> Manager.Initialize(activity, "Obj", "x"));
		Manager.Initialize(activity, "Obj", "2");
		assertEquals(2, Manager.m_adsPosition);
		assertEquals(List.of("Obj OnBrandingScreen_Completed ", "Obj OnShouldShowMainMenu "), messages());
	}

	@Test
	public void purchasesAnswerUnpaidUnlessATestPays()
	{
		Manager.m_gameObject = "Obj";
		Manager.StartPurchase("id");
		Manager.RestorePurchases();
		// The calls before Initialize only have to not throw, because the clear below also drops
		// anything they sent. This Initialize overload takes the position as an int.
		Manager.Initialize(activity, "Obj", 0);
		messages().clear();
		Manager.StartPurchase("id");
		Manager.RestorePurchases();
		// With paid set, the same pair answers PURCHASE_SUCCEDED, where the unpaid pair above
		// answered PURCHASE_FAILED.
		ReflectionHelpers.setField(bfgPurchase.sharedInstance(), "paid", true);
		Manager.StartPurchase("id");
		Manager.RestorePurchases();
		// While m_isPurchasing is true, a new StartPurchase sends no answer, so the expected list
		// ends with the restore answer.
		Manager.m_isPurchasing = true;
		Manager.StartPurchase("id");
		assertEquals(List.of("Obj OnPurchase_PurchaseAnswer PURCHASE_FAILED", "Obj OnPurchase_PurchaseRestoreAnswer PURCHASE_FAILED",
				"Obj OnPurchase_PurchaseAnswer PURCHASE_SUCCEDED", "Obj OnPurchase_PurchaseRestoreAnswer PURCHASE_SUCCEDED"), messages());
	}

	@Test
	public void adsFollowTheLifecycleAndDestroyRemovesTheObservers()
	{
		Manager.Initialize(activity, "Obj", "2");
		Manager.ShowAds();
		// ShowAds passes on the position 2 given to Initialize.
		assertEquals(2, bfgManager.adsPosition);
		Manager.SetAdsPosition("3");
		// Pause hides the ads and resume shows them again. Position 3, set while they were
		// showing, is checked only after the resume.
		Manager.onPause();
		assertFalse(bfgManager.adsShowing);
		Manager.onResume();
		assertTrue(bfgManager.adsShowing);
		assertEquals(3, bfgManager.adsPosition);
		Manager.HideAds();
		assertFalse(bfgManager.adsShowing);
		Manager.onDestroy();
		messages().clear();
		// After onDestroy, a branding notification reaches no Manager observer, so nothing reaches
		// Unity.
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification("BFGBRANDING_NOTIFICATION_COMPLETED"));
		assertEquals(List.of(), messages());
	}

	@Test
	public void screensOpenAndReportTheirClose()
	{
		Manager.Initialize(activity, "Obj", "2");
		messages().clear();
		Manager.ShowMoreGames();
		latestAlert().dismiss();
		idle();
		Manager.ShowTermsOfService();
		Manager.ShowPrivacy();
		Manager.ShowSupport();
		// Robolectric hands back the most recently started intent first, so the pages come in
		// reverse call order. Each one is an ACTION_VIEW whose URL ends in that page's word.
		for (String page : new String[] { "support", "privacy", "terms" }) {
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertTrue(opened.getDataString().endsWith(page));
		}
		Manager.ShowNewsLetter();
		latestAlert().dismiss();
		idle();
		// RateApp and RateAppInGame are instance methods. Each opens its own "Rate this game"
		// dialog, and neither sends a message.
		new Manager().RateApp();
		AlertDialog rating = latestAlert();
		assertEquals("Rate this game", title(rating));
		new Manager().RateAppInGame();
		assertNotSame(rating, latestAlert());
		assertEquals("Rate this game", title(latestAlert()));
		// Only the more-games and newsletter dialogs report their close; the browser pages and
		// rating dialogs send nothing.
		assertEquals(List.of("Obj OnMoreGamesScreen_Completed ", "Obj OnNewsLetterScreen_Completed "), messages());
	}
}
