/*
 * Tests the Chartboost bridge both through Wrapper and by calling Instance directly, and reads the
 * cache through Instance.mCB. A shown interstitial stops counting as cached. Back closes it, and
 * after idle() a new one is cached and back answers false again. Instance.onCreate picks its id
 * and signature pair from Build's manufacturer and model.
 */
package com.melrarex.thirdparty;

import com.melrarex.chartboost.Instance;
import com.melrarex.unity3d.Wrapper;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChartboostTest extends Host
{
	@Before
	public void reset()
	{
		// Instance keeps its session in static fields, so onDestroy runs before InitializeWrapper
		// to start each test with no Chartboost session left over.
		Instance.onDestroy(activity);
		Wrapper.InitializeWrapper(activity);
	}

	@Test
	public void wrapperShowsTheInterstitialAndBackClosesItAndCachesTheNext()
	{
		Wrapper.StartChartboost("id", "sig", "true");
		assertTrue(Instance.mCB.hasCachedInterstitial());
		assertTrue(Wrapper.ShowChartboostInterstitial());
		assertTrue(Wrapper.IsShowingChartboostInterstitial());
		assertFalse(Instance.mCB.hasCachedInterstitial());
		assertTrue(Wrapper.OnBackButtonPressed());
		idle();
		assertFalse(Wrapper.IsShowingChartboostInterstitial());
		assertTrue(Instance.mCB.hasCachedInterstitial());
		assertFalse(Wrapper.OnBackButtonPressed());
	}

	@Test
	public void directCallsShowAndCloseAndOnCreatePicksTheKindleKeys()
	{
		Instance.OnInitializeDirectFromUnity(activity, "id", "sig", "false");
		assertFalse(Instance.OnBackPressedDirectFromUnity());
		assertTrue(Instance.showInterstitial());
		assertTrue(Instance.OnBackPressedDirectFromUnity());
		idle();
		assertFalse(Instance.IsShowingInterstitial());

		Instance.onCreate(activity, "amazonId", "amazonSig", "googleId", "googleSig");
		// The check relies on mCB's toString containing the app id it was made with. Robolectric's
		// default Build values give the Google pair, and only the manufacturer and model set below
		// give the Amazon pair.
		assertTrue(Instance.mCB.toString().contains("googleId"));
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		Instance.onCreate(activity, "amazonId", "amazonSig", "googleId", "googleSig");
		assertTrue(Instance.mCB.toString().contains("amazonId"));
	}

	@Test
	public void showingWithNothingCachedFailsAndAsksForOne()
	{
		// Before any StartChartboost, showing and back both answer false rather than throwing.
		assertFalse(Wrapper.ShowChartboostInterstitial());
		assertFalse(Wrapper.OnBackButtonPressed());
		Instance.OnInitializeDirectFromUnity(activity, "id", "sig", "true");
		assertTrue(Instance.showInterstitial());
		assertFalse(Instance.showInterstitial());
		assertTrue(Instance.mCB.hasCachedInterstitial());
	}
}
