/*
 * Shows an AdMob banner over the activity's content, and loads, caches and shows one interstitial.
 * Ad objects are created and changed only inside runOnUiThread; the public checks read the fields
 * on the calling thread and then queue the change. CreateAdBannerView must run before ShowBanner
 * or HideBanner can act, and CacheInterstitial must have loaded an ad before ShowInterstitial
 * shows it. Closing the interstitial calls the listener's OnDismissInterstitial.
 */
package com.melrarex.thirdparty;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob banner and interstitial for Wrapper. Views are touched on the UI thread, since Unity calls
 * from its own thread.
 */
public class AdMob {

	public interface IListener {
		public void OnDismissInterstitial();
	}

	static final String TAG = "AdMob";

	private Activity m_activity = null;
	private String m_bannerUnitId = null;
	private String m_interstitialUnitId = null;
	private IListener m_listener = null;
	private AdView m_banner = null;
	private InterstitialAd m_interstitial = null;

	public AdMob(Activity activity, String bannerUnitId, String interstitialUnitId, IListener listener) {
		m_activity = activity;
		m_bannerUnitId = bannerUnitId;
		m_interstitialUnitId = interstitialUnitId;
		m_listener = listener;
	}

	/**
	 * Adds the banner to the activity.
	 * 
	 * @param atTop
	 *            true puts the banner at the top of the screen, false at the bottom
	 * @param hidden
	 *            true keeps the banner hidden until ShowBanner
	 */
	public void CreateAdBannerView(final boolean atTop, final boolean hidden) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_banner = new AdView(m_activity);
				m_banner.setAdUnitId(m_bannerUnitId);
				// GONE also takes the banner out of the layout, so hidden it uses no space.
				m_banner.setVisibility(hidden ? View.GONE : View.VISIBLE);
				// addContentView lays the banner over the existing content; the gravity pins it to
				// the top or bottom edge, centred.
				m_activity.addContentView(m_banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, (atTop ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL));
				m_banner.loadAd(new AdRequest.Builder().build());
				Log.i(TAG, "banner added at the " + (atTop ? "top" : "bottom") + (hidden ? ", hidden" : ""));
			}
		});
	}

	private boolean SetBannerVisibility(final int visibility) {
		// m_banner is set only when the queued runnable runs, so a ShowBanner right after
		// CreateAdBannerView, before the UI thread has run it, returns false.
		if (m_banner == null) {
			return false;
		}
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_banner.setVisibility(visibility);
				Log.i(TAG, "banner " + (visibility == View.VISIBLE ? "shown" : "hidden"));
			}
		});
		// True means the change is queued, not that it is visible yet.
		return true;
	}

	public boolean ShowBanner() {
		return SetBannerVisibility(View.VISIBLE);
	}

	public void HideBanner() {
		SetBannerVisibility(View.GONE);
	}

	public void CacheInterstitial() {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The ad object and its listener are made once and reused for every later cache
				// call.
				if (m_interstitial == null) {
					m_interstitial = new InterstitialAd(m_activity);
					m_interstitial.setAdUnitId(m_interstitialUnitId);
					m_interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							Log.i(TAG, "interstitial cached");
						}

						@Override
						public void onAdClosed() {
							// Nothing is loaded here after closing, so CacheInterstitial must be
							// called again before the next show.
							m_listener.OnDismissInterstitial();
						}
					});
				}
				// An ad that is already loaded is kept rather than replaced.
				if (!m_interstitial.isLoaded()) {
					m_interstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});
	}

	public boolean HasCachedInterstitial() {
		// False until a CacheInterstitial runnable has run and its ad has finished loading.
		return m_interstitial != null && m_interstitial.isLoaded();
	}

	public boolean ShowInterstitial() {
		if (!HasCachedInterstitial()) {
			return false;
		}
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_interstitial.show();
			}
		});
		return true;
	}
}
