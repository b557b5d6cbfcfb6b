/*
 * Passes Wrapper's Chartboost calls on to the static methods of Instance. The four-argument
 * constructor also initializes Instance with the app id, the signature and the flag as the text
 * "true" or "false". Only the back-button call needs the activity, which is why it is kept.
 */
package com.melrarex.thirdparty;

import android.app.Activity;

import com.melrarex.chartboost.Instance;

/**
 * Wrapper's handle on Chartboost. The logic stands in com.melrarex.chartboost.Instance; this
 * hands each call on to it.
 */
public class Chartboost {

	private Activity m_activity = null;

	/**
	 * Builds the handle without initializing Instance.
	 */
	public Chartboost(Activity activity) {
		m_activity = activity;
	}

	public Chartboost(Activity activity, String appId, String appSignature, boolean impressionsUseActivities) {
		this(activity);
		Instance.OnInitializeDirectFromUnity(activity, appId, appSignature, Boolean.toString(impressionsUseActivities));
	}

	public boolean OnBackButtonPressed() {
		return Instance.onBackPressed(m_activity);
	}

	public boolean ShowInterstitial() {
		return Instance.showInterstitial();
	}

	public boolean IsShowingInterstitial() {
		return Instance.IsShowingInterstitial();
	}
}
