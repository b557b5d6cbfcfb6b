/*
 * Wraps the Chartboost SDK in static methods so an Android host or Unity can create, drive and
 * tear down one interstitial-ad session. Initialization installs a delegate that allows every
 * interstitial request and display, declines More Apps, and caches a new interstitial whenever one
 * is dismissed. The lifecycle methods call the SDK only while mCB is non-null, so calls made
 * before initialization or after onDestroy do nothing. g_isShowingImpression is set by
 * showInterstitial and cleared on dismissal, and the Unity back-button entry point uses it to
 * decide whether to consume the press.
 */
package com.melrarex.chartboost;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class Instance
{
	//--------------------------------------------------------------------------------------------------
	private static final String TAG = "Chartboost";

	//--------------------------------------------------------------------------------------------------
	public static Chartboost mCB 							= null;
	/**
	 * True from a successful showInterstitial until the delegate reports dismissal;
	 * didCloseInterstitial leaves it unchanged.
	 */
	private static boolean g_isShowingImpression 			= false;
	/**
	 * Set only by OnInitializeDirectFromUnity; OnBackPressedDirectFromUnity posts its work to this
	 * activity's UI thread.
	 */
	private static Activity g_unity3d_activity 				= null;
	
	//--------------------------------------------------------------------------------------------------
    private static void initialize(final Activity activity, final String appId, final String appSignature, boolean impressionsUsesActivity)
    {                
    	mCB = Chartboost.sharedChartboost();
    	// The delegate sets SDK policy: More Apps is never requested or shown, while every
    	// interstitial location may be requested and displayed, including during the first
    	// session.
    	mCB.onCreate(activity, appId, appSignature , new ChartboostDelegate()
    	{
			@Override
			public boolean shouldDisplayMoreApps() { return false; }
			@Override
			public boolean shouldRequestMoreApps() { return false; } 
			@Override
			public boolean shouldDisplayInterstitial(String location) { Log.w(TAG, "Chartboost: shouldDisplayInterstitial() " + location);  return true; }
			@Override
			public boolean shouldRequestInterstitial(String location) { Log.w(TAG, "Chartboost: shouldRequestInterstitial() " + location);  return true; }
			
			@Override
			public void      didCacheMoreApps() { }
			
			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}

			@Override
			public void didFailToLoadUrl(String url) {
				Log.w(TAG, "Chartboost: didFailToLoadUrl() " + url);
			}

			@Override
			public void didDismissMoreApps() {
			}

			@Override
			public void didCloseMoreApps() {
			}

			@Override
			public void didClickMoreApps() {
			}

			@Override
			public void didFailToLoadMoreApps() {
			}

			@Override
			public void didCacheInterstitial(String location) {
				Log.w(TAG, "Chartboost: didCacheInterstitial() " + location); 
			}

			@Override
			public void didFailToLoadInterstitial(String location) {
				Log.w(TAG, "Chartboost: didFailToLoadInterstitial() " + location); 
			}

			@Override
			public void didClickInterstitial(String location) {
			}
			

			@Override
			public void didShowInterstitial(String location) {
				Log.w(TAG, "Chartboost: didShowInterstitial() " + location); 
			}

			
			@Override
			public void didCloseInterstitial(String location) {
				Log.w(TAG, "Chartboost: didCloseInterstitial() " + location); 
			}

			@Override
			public void didShowMoreApps() {
			}

			@Override
			public boolean shouldRequestInterstitialsInFirstSession() {
				Log.w(TAG, "Chartboost: shouldRequestInterstitialsInFirstSession() ");
				return true;
			}

			@Override
			public void didDismissInterstitial(String location) {
				Log.w(TAG, "Chartboost: didDismissInterstitial() " + location); 
				// Prepare the next interstitial once the current one is gone.
				if (mCB != null) {
					mCB.cacheInterstitial();
				}
				// Clearing the flag here is what stops OnBackPressedDirectFromUnity from consuming
				// back presses once the ad is gone.
				g_isShowingImpression = false;
				
			}

			
    	});
    	
    	
    	// This is always true on the onCreate path and comes from the Unity string on the direct
    	// path.
    	mCB.setImpressionsUseActivities(impressionsUsesActivity);
    	
        Log.w(TAG, "Chartboost initialized " + ((mCB == null)? "null":mCB.toString()));
        
    } 
	
	public static void onCreate(final Activity activity, final String amazonAppId, final String amazonAppSignature, final String googleAppId, final String googleAppSignature) 
	{  	
		// Google credentials are the default; they are replaced below only on Amazon-built devices
		// whose model is "Kindle Fire" or starts with "KF". For example, MANUFACTURER "Amazon"
		// with MODEL "KFTHWI" selects the Amazon pair. Unlike the Unity path, this method does not
		// call onStart itself.
		String nextAppId       	= googleAppId;
		String nextAppSignature = googleAppSignature;
		
		//Setup the appId and ApiKeys for amazon device and google
		if(Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")))
		{	
			nextAppId       = amazonAppId;
			nextAppSignature = amazonAppSignature;
		}
		
		// Initialize.
		initialize(activity, nextAppId, nextAppSignature, true);	
	}

	//----------------------------------------------------------------------------------------------
	public static void onStart(Activity activity) {
		if (mCB != null) {
			Log.w(TAG, "Chartboost onStart(): " + activity);
			mCB.onStart(activity);
			// A session is started and a cache request made so an interstitial is ready before
			// showInterstitial runs; the request is skipped when one is already cached.
			mCB.startSession();
			if (!mCB.hasCachedInterstitial()) {
				mCB.cacheInterstitial();
			}
		} 
		else {
			Log.w(TAG, "Chartboost onStart(): " + activity + "chartboost not initialized");
		}
	}
	
	//----------------------------------------------------------------------------------------------
	public static void onStop(Activity activity) {
		if (mCB != null) {
			mCB.onStop(activity);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	public static void onDestroy(Activity activity) {
		if (mCB != null) {
			mCB.onDestroy(activity);
			// Dropping the reference turns every later call into a no-op until initialize runs
			// again.
			mCB = null;
		}
	}
	
	//----------------------------------------------------------------------------------------------
	public static boolean onBackPressed(Activity activity) {		
		// Returns the SDK's answer on whether it handled the back press, or false when the SDK is
		// not initialized.
		if (mCB != null)
				return mCB.onBackPressed();
		return false;
	}

	//----------------------------------------------------------------------------------------------
	public static boolean showInterstitial()
	{
		// True only when a cached ad was handed to the SDK. A miss starts a cache request so a
		// later call can succeed, but this call still returns false.
		boolean result = false;
		if (mCB != null)
		{
			if (mCB.hasCachedInterstitial()) {
				mCB.showInterstitial();
	    		g_isShowingImpression = true;
	    		Log.w(TAG, "Chartboost: showInterstitial() started");
	    		result = true;
			}
	    	else {
	    		Log.w(TAG, "Chartboost: showInterstitial() failed no interstitial");
	    		mCB.cacheInterstitial();
			}
		}
		else {
			Log.w(TAG, "Chartboost showInterstitial(): chartboost not initialized");
		}
		return result;
	}
	
	//----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	
	//----------------------------------------------------------------------------------------------
	public static void  OnInitializeDirectFromUnity(Object arg_activity, Object arg_appId, Object arg_appSignature, Object arg_impressionsUsesActivity) {
		// Unity passes untyped objects, so each one is cast. The flag arrives as a string, and
		// only the exact text "true" enables activity-based impressions.
		final Activity _activity  					= (Activity)arg_activity;
		final String   _appId     					= (String)arg_appId;
		final String   _appSig    					= (String)arg_appSignature;
		final String   _impressionsUsesActivity       = (String)arg_impressionsUsesActivity;
		
		Log.w(TAG, "Chartboost: OnInitializeDirectFromUnity(): " + _appId + " ," +_impressionsUsesActivity );
		
		g_unity3d_activity          = _activity;
		
		// Initialization and the following onStart run on the UI thread, so mCB is still null when
		// this method returns and stays null until the posted runnable executes.
		_activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		Log.w(TAG, "Chartboost: OnInitializeDirectFromUnity()->runOnUiThread(): " + _appId + " ," +_impressionsUsesActivity);
        		initialize(_activity, _appId, _appSig, _impressionsUsesActivity.equals("true") );
        		onStart(_activity);
		    }});
	}

	//----------------------------------------------------------------------------------------------
	public static boolean  	OnBackPressedDirectFromUnity() {
		boolean result = false;
		// Returns true as soon as the press is posted, before onBackPressed runs, and only while
		// an impression is marked as showing; otherwise Unity is told the press was not consumed.
		if (mCB != null && g_isShowingImpression) {
			g_unity3d_activity.runOnUiThread(new Runnable() {
	        	@Override
	        	public void run() {
	        		onBackPressed(g_unity3d_activity);
			    }
			});
			result = true;
		}
		return result;
	}
	
	//----------------------------------------------------------------------------------------------
	public static boolean IsShowingInterstitial() { return g_isShowingImpression; }
}
