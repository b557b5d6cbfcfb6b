/*
 * Keeps one shared instance with a session count and a single cached flag. cacheInterstitial asks
 * the delegate before setting the flag, applying the first-session rule until a second session
 * starts. showInterstitial uses the flag up and shows a dialog whose dismissal reports dismiss,
 * then close.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK (ads, which can't be had here). It keeps its session and one
 * cached interstitial, asks the delegate before each request and display, shows the interstitial
 * as a dialog, and tells the delegate of each step.
 */
public class Chartboost
{
	private static final String TAG = "ChartboostSDK";
	private static final String LOCATION = "Default";
	private static Chartboost sShared = null;

	private Activity mActivity = null;
	private String mAppId = null;
	private ChartboostDelegate mDelegate = null;
	private boolean mImpressionsUseActivities = false;
	private int mSessions = 0;
	private boolean mCached = false;
	private AlertDialog mShowing = null;

	private Chartboost() { }

	public static Chartboost sharedChartboost()
	{
		if (sShared == null) sShared = new Chartboost();
		return sShared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
	{
		mActivity = activity;
		mAppId = appId;
		mDelegate = delegate;
	}

	public void setImpressionsUseActivities(boolean impressionsUseActivities)
	{
		mImpressionsUseActivities = impressionsUseActivities;
	}

	public void onStart(Activity activity) { mActivity = activity; }

	public void startSession()
	{
		mSessions++;
		Log.i(TAG, "session " + mSessions + " started for " + mAppId);
	}

	public void onStop(Activity activity) { }

	public void onDestroy(Activity activity)
	{
		if (mShowing != null) mShowing.dismiss();
		mCached = false;
		sShared = null;
	}

	public boolean onBackPressed()
	{
		if (mShowing == null) return false;
		mShowing.dismiss();
		return true;
	}

	public void cacheInterstitial()
	{
		if (mCached || mDelegate == null) return;
		if (mSessions <= 1 && !mDelegate.shouldRequestInterstitialsInFirstSession()) return;
		if (!mDelegate.shouldRequestInterstitial(LOCATION)) return;
		mCached = true;
		Log.i(TAG, "interstitial cached");
		mDelegate.didCacheInterstitial(LOCATION);
	}

	public boolean hasCachedInterstitial() { return mCached; }

	public void showInterstitial()
	{
		if (!mCached) {
			mDelegate.didFailToLoadInterstitial(LOCATION);
			return;
		}
		if (!mDelegate.shouldDisplayInterstitial(LOCATION)) return;
		mCached = false;
		mShowing = new AlertDialog.Builder(mActivity).setTitle("Chartboost").setMessage("Interstitial").create();
		mShowing.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mShowing = null;
				mDelegate.didDismissInterstitial(LOCATION);
				mDelegate.didCloseInterstitial(LOCATION);
			}
		});
		mShowing.show();
		mDelegate.didShowInterstitial(LOCATION);
	}

	@Override
	public String toString()
	{
		return "Chartboost[appId=" + mAppId + ", impressionsUseActivities=" + mImpressionsUseActivities + "]";
	}
}
