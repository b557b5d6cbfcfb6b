/*
 * Drives the AdMob bridge only through Wrapper's static calls and reads the results off the
 * activity's content view. _StartAdMob adds the banner as the last content child, anchored at the
 * bottom and GONE, and show and hide toggle its visibility. The interstitial loads asynchronously,
 * so it counts as cached only after idle(). One show consumes it, and closing its dialog sends a
 * Unity message. A second _StartAdMob keeps the first AdMob.
 */
package com.melrarex.thirdparty;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.melrarex.unity3d.Wrapper;
import com.unity3d.player.Host;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdMobTest extends Host
{
	@Test
	public void bannerStartsHiddenAndInterstitialIsCachedShownAndDismissed()
	{
		Wrapper.InitializeWrapper(activity);
		// Clearing CurrentAdMob first makes the show below take the not-started path, which must
		// answer false.
		Wrapper.CurrentAdMob = null;
		assertFalse(Wrapper._ShowAdMobBanner());
		Wrapper._StartAdMob("Obj", "bannerId", "interId");
		AdMob admob = Wrapper.CurrentAdMob;
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		// The mask keeps only the vertical bits, so a horizontal gravity such as CENTER_HORIZONTAL
		// set with BOTTOM would not fail the check.
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(Wrapper._ShowAdMobBanner());
		assertEquals(View.VISIBLE, banner.getVisibility());
		Wrapper._HideAdMobBanner();
		assertEquals(View.GONE, banner.getVisibility());

		assertFalse(Wrapper._HasCachedAdMobInterstitial());
		idle();
		assertTrue(Wrapper._HasCachedAdMobInterstitial());
		assertTrue(Wrapper._ShowAdMobInterstitial());
		assertFalse(Wrapper._ShowAdMobInterstitial());
		latestAlert().dismiss();
		idle();
		assertEquals(List.of("Obj didDismissAdMobInterstitial  "), messages());
		Wrapper._CacheAdMobInterstitial();
		idle();
		assertTrue(Wrapper._HasCachedAdMobInterstitial());
		Wrapper._StartAdMob("Obj", "otherBanner", "otherInter");
		assertSame(admob, Wrapper.CurrentAdMob);
	}
}
