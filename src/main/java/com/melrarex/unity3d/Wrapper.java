/*
 * Bridges a Unity game to Android services: Unity calls these static methods with string
 * arguments, and results come back through reflective UnitySendMessage calls naming a game object
 * and method. InitializeWrapper must run first, because it stores the activity that almost every
 * other method reads through UnityActivity(). The store, game-center and ad objects live in static
 * fields; each facade method checks its field for null and returns false or does nothing when the
 * service was never started. Listener classes turn service callbacks into Unity method names, and
 * ActivityListener relays activity lifecycle events to the current game center.
 */
package com.melrarex.unity3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.melrarex.amazon.AmazonGameCircle;
import com.melrarex.amazon.AmazonStore;
import com.melrarex.google.GoogleGameCircle;
import com.melrarex.interfaces.IGameCenter;
import com.melrarex.interfaces.IStore;
import com.melrarex.thirdparty.AdMob;
import com.melrarex.thirdparty.Chartboost;
import com.melrarex.thirdparty.Flurry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Wrapper {

    static final String TAG = "com.melrarex.unity3d";
    private static Activity mUnityActivity = null;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
		try {
			// The player class is looked up by name, so this compiles without the Unity library;
			// every reflective failure is printed and swallowed, and the call returns normally.
			Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			try {
				Method method = unityPlayer.getDeclaredMethod("UnitySendMessage", String.class,
						String.class, String.class);
				try {
					// The first argument is null because UnitySendMessage is invoked as a static
					// method; a null message becomes an empty string.
					method.invoke(null, gameObject, methodName, message == null ? "" : message);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires mUnityActivity to be set, since the log line already dereferences it.
	 */
	public static void UnityRegisterActivityListener(Object listenerObject) {
		Log.w(TAG, "UnityRegisterActivityListener started for target: " + UnityActivity().getClass().toString());

		try {
			// getMethod finds only public methods, inherited ones included, with the exact
			// (Object, String, String) signature.
			Method method = UnityActivity().getClass().getMethod("SetActivityListener", Object.class, String.class, String.class);
			try {

				method.invoke(UnityActivity(), listenerObject, "false", "false");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static void InitializeWrapper(Object unityActivity) {
		Log.w("Wrapper initialized: ", unityActivity.toString());

		// Stored before registration, because UnityRegisterActivityListener and the Runnable below
		// read the activity through UnityActivity().
		mUnityActivity = (Activity) unityActivity;

		UnityRegisterActivityListener(new ActivityListener());

		// Flurry and Chartboost are built on the UI thread, so CurrentFlurry and CurrentCB may
		// still be null right after this method returns.
		mUnityActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Wrapper.CurrentFlurry = new Flurry(UnityActivity());
				Wrapper.CurrentCB = new Chartboost(UnityActivity());
			}

		});
	}

	protected static Activity UnityActivity() {
		return mUnityActivity;
	}

	public static void OnApplicationPause() {
	}

	public static void OnApplicationResume() {
	}

	public static void OnApplicationDestroy() {
	}

	/**
	 * Returns Chartboost's answer when an instance exists, otherwise false.
	 */
	public static boolean OnBackButtonPressed() {
		if (CurrentCB != null) {
			return CurrentCB.OnBackButtonPressed();
		}
		return false;
	}

	/* Force AmazonStore Features */

	public static boolean IsForcedAmazonStore = false;

	/**
	 * Only the exact string "true" sets the flag; any other value clears it, and null throws.
	 */
	public static void ForceAmazonStoreFeatures(String b) {
		if (b.equals("true")) {
			IsForcedAmazonStore = true;
		} else {
			IsForcedAmazonStore = false;
		}
	}

	/* App Purchase */

	public static String GameObject = null;
	/**
	 * CurrentStore is assigned only on Amazon devices or when Amazon features are forced, so
	 * elsewhere the purchase methods return false. GameObject is shared, and TriggerAlert2 also
	 * uses it as its callback target.
	 */
	public static IStore CurrentStore = null;
	public static IGameCenter CurrentGC = null;

	public static boolean IsAmazonKindle() {
		// Also true on any device once ForceAmazonStoreFeatures("true") was called; otherwise the
		// maker must be "Amazon" and the model "Kindle Fire" or a name beginning with "KF".
		return IsForcedAmazonStore || (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL
						.startsWith("KF")));
	}

	public static void InitializeAppPurchase(String gameObject) {

		GameObject = gameObject;

		if (IsAmazonKindle()) {
			// On other devices CurrentStore keeps its previous value.
			CurrentStore = new AmazonStore(UnityActivity(), new StoreListener(gameObject));
		}
	}

	public static void InitializeGameCenter(String gameObject) {

		GameObject = gameObject;

		if (IsAmazonKindle()) {
			CurrentGC = new AmazonGameCircle(UnityActivity(), new GameCenterListener(gameObject));
		} else {
			CurrentGC = new GoogleGameCircle(UnityActivity(), new GameCenterListener(gameObject));
		}
	}

	public static boolean RequestProductInfo(String skuText, String count) {
		if (CurrentStore == null) {
			return false;
		}

		// An empty skuText returns false without parsing count.
		int skuTextLength = skuText.length();

		if (skuTextLength > 0) {

			// count sizes the array, and it must be at least the number of backslashes or the loop
			// overruns it.
			int allocation_sz = Integer.parseInt(count);

			// Assume standard '\' as separator
			String[] products = new String[allocation_sz];
			int j = 0;
			int pos = 0;

			// A segment is stored only when a backslash follows it. For "gold\gems\" with count
			// "2" the result is ["gold", "gems"]; a larger count leaves the extra slots null.
			for (int i = 0; i < skuTextLength; ++i) {
				if (skuText.charAt(i) == '\\') {
					products[j] = skuText.substring(pos, i);
					pos = i + 1;
					++j;
				}
			}
			return CurrentStore.RequestProductInformation(products);
		}

		return false;
	}

	public static boolean StartPurchase(String sku) {

		if (CurrentStore != null) {
			return CurrentStore.StartPurchase(sku);
		} else {
			return false;
		}
	}

	public static boolean RateApp() {
		if (CurrentStore != null) {
			CurrentStore.RateApp();
			return true;
		} else {
			return false;
		}
	}

	public static class StoreListener implements IStore.IListener {

		String m_gameObject;

		public StoreListener(String gameObject) {
			m_gameObject = gameObject;
		}

		/**
		 * Forwards store responses to the Unity game object.
		 * 
		 * @param state
		 *            PurchaseState
		 * @param sku
		 *            The original identifier of requested product
		 */
		@Override
		public void OnPurchaseResponse(IStore.PurchaseState state, String sku, String additionalData) {

			// Most states send just the sku as the message.
			String methodName = null;
			String message = sku;

			switch (state) {
			case PURCHASE_FAILED:
				methodName = "PurchaseFailed";
				break;
			case PURCHASE_SUCCEDED:
				methodName = "PurchaseCompleted";
				break;
			case PURCHASE_CANCELED:
				methodName = "PurchaseCanceled";
				break;
			case PURCHASE_SUCCEDED_ALREADY_OWNED:
				methodName = "PurchaseCompleted";
				break;
			case PURCHASE_RESTORE_FAILED:
				methodName = "PurchaseRestoreFailed";
				break;
			case PURCHASE_RESTORE_SUCCEDED:
				methodName = "PurchaseRestoreFailed";
				break;
			case PURCHASE_RESTORE_CANCELED:
				methodName = "PurchaseRestoreFailed";
				break;
			case PURCHASE_RESTORE_EMPTY:
				methodName = "PurchaseRestoreFailed";
				break;
			case REQUEST_PRODUCT_INFORMATION_FAILED:
				methodName = "RequestProductInfoFailed";
				break;
			case REQUEST_PRODUCT_INFORMATION_SUCCEDED:
				methodName = "RequestProductInfoCompleted";
				break;
			case RECEIVED_PRODUCT_INFORMATION:
				methodName = "ReceivedProductInfo";
				if (additionalData != null) {
					// For sku "gold" and additionalData "0.99" Unity receives "gold\0.99", using
					// the same separator RequestProductInfo splits on.
					message = sku + '\\' + additionalData;
				}
				break;
			default:
				break;
			}

			Wrapper.UnitySendMessage(m_gameObject, methodName, message);
		}

	}

	public static class GameCenterListener implements IGameCenter.IListener {
		String m_gameObject;

		public GameCenterListener(String gameObject) {
			m_gameObject = gameObject;
		}

		@Override
		public void OnResponse(IGameCenter.ResponseType responseType, String responseData) {

			// Each response type maps to one Unity method name, and responseData is forwarded
			// unchanged.
			String methodName = null;

			switch (responseType) {
			case LOGIN_FAILED:
				methodName = "GameCenterLoginFailed";
				break;
			case LOGIN_COMPLETED:
				methodName = "GameCenterLoginCompleted";
				break;
			case LOAD_LEADERBOARD_COMPLETED:
				methodName = "LeaderboardLoadCompleted";
				break;
			case LOAD_LEADERBOARD_FAILED:
				methodName = "LeaderboardLoadFailed";
				break;
			case SUBMIT_SCORE_COMPLETED:
				methodName = "SubmitScoreCompleted";
				break;
			case SUBMIT_SCORE_FAILED:
				methodName = "SubmitScoreFailed";
				break;
			case REPORT_ACHIVEMENT_COMPLETED:
				methodName = "ReportAchievementCompleted";
				break;
			case REPORT_ACHIVEMENT_FAILED:
				methodName = "ReportAchievementFailed";
				break;
			case LOAD_ACHIEVEMENTS_COMPLETED:
				methodName = "LoadAchievementsCompleted";
				break;
			case LOAD_ACHIEVEMENTS_FAILED:
				methodName = "LoadAchievementsFailed";
				break;
			}

			Wrapper.UnitySendMessage(m_gameObject, methodName, responseData);
		}
	}

	public static boolean IsLoggedInGC() {
		if (CurrentGC != null) {
			return CurrentGC.IsLoggedIn();
		} else {
			return false;
		}
	}

	public static boolean IsLoggingInGC() {
		if (CurrentGC != null) {
			return CurrentGC.IsLoggingIn();
		} else {
			return false;
		}
	}

	public static void LogInGC() {
		if (CurrentGC != null) {
			CurrentGC.LogIn();
		}
	}

	public static boolean SubmitScore(String tag, String score) {
		if (CurrentGC != null) {
			// score must be a decimal integer string; otherwise parseInt throws before the game
			// center is called.
			return CurrentGC.SubmitScore(tag, Integer.parseInt(score));
		} else {
			return false;
		}
	}

	public static boolean ShowLeaderboard(String tag) {
		if (CurrentGC != null) {
			return CurrentGC.ShowLeaderboard(tag);
		} else {
			return false;
		}
	}

	public static boolean ReportAchievement(String tag, String progress) {
		if (CurrentGC != null) {
			// progress is parsed the same way as the score in SubmitScore.
			return CurrentGC.ReportAchievement(tag, Integer.parseInt(progress));
		} else {
			return false;
		}
	}

	public static boolean ShowAchievements() {
		if (CurrentGC != null) {
			return CurrentGC.ShowAchievements();
		} else {
			return false;
		}
	}

	/* Trigger Alert */

	public static void TriggerAlert(String title, String message, String button) {

		// Needs InitializeWrapper first; the dialog is built on the UI thread because the caller
		// may be on another thread.
		final Activity activity = UnityActivity();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(activity);

				ad.setTitle(title);
				ad.setMessage(message);
				// A negative button with no listener only closes the dialog; with
				// setCancelable(false), that button is the only way to dismiss it.
				ad.setNegativeButton(button, null);
				ad.setCancelable(false);
				ad.show();
			}
		});
	}

	public static void TriggerAlert2(String data, String title, String message, String button, String button2) {

		final Activity activity = UnityActivity();

		activity.runOnUiThread(new Runnable() {
			public void run() {

				OnClickListener onClickListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button reports back, and only when data is non-empty.
						// The target is the static GameObject from the latest
						// InitializeAppPurchase or InitializeGameCenter call.
						switch (which) {
						case AlertDialog.BUTTON_POSITIVE:
							if (data != null && data.length() > 0) {
								Wrapper.UnitySendMessage(GameObject, "CallbackEvent", data);
							}
							break;

						case AlertDialog.BUTTON_NEGATIVE:

							break;
						}
					}

				};

				new AlertDialog.Builder(activity).setTitle(title)
					.setMessage(message)
					.setPositiveButton(button, onClickListener)
					.setNegativeButton(button2, onClickListener)
					.show();
			}
		});
	}

	/* Flurry */

	public static Flurry CurrentFlurry = null;

	/**
	 * CurrentFlurry starts as the keyless instance made in InitializeWrapper; this replaces it
	 * with a keyed one, on the calling thread.
	 */
	public static void StartFlurry(String key) {
		CurrentFlurry = new Flurry(UnityActivity(), key);
	}

	public static void LogFlurryEvent(String message, String key) {
		if (CurrentFlurry != null) {
			CurrentFlurry.LogEvent(message, key);
		}
	}

	public static Chartboost CurrentCB = null;

	public static void StartChartboost(String key1, String key2, String key3) {
		final String _appId = key1;
		final String _appSig = key2;
		// Only the exact string "true" enables activity-based impressions, and a null key3 throws.
		final boolean _impressionsUseActivities = key3.equals("true");

		// The instance is created later on the UI thread, so a ShowChartboostInterstitial call
		// made straight afterwards may still see the old CurrentCB.
		UnityActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CurrentCB = new Chartboost(UnityActivity(), _appId, _appSig, _impressionsUseActivities);
			}
		});
	}

	public static boolean ShowChartboostInterstitial() {
		if (CurrentCB != null) {
			return CurrentCB.ShowInterstitial();
		} else {
			return false;
		}
	}

	public static boolean IsShowingChartboostInterstitial() {
		if (CurrentCB != null) {
			return CurrentCB.IsShowingInterstitial();
		} else {
			return false;
		}
	}

	public static AdMob CurrentAdMob = null;

	public static void _StartAdMob(String gameObject, String key1, String key2) {
		// Only the first call creates the AdMob instance; later calls are ignored even with
		// different keys or a different gameObject.
		if (CurrentAdMob == null) {
			CurrentAdMob = new AdMob(UnityActivity(), key1, key2, new AdMobListener(gameObject));
			CurrentAdMob.CreateAdBannerView(false, true);
			// An interstitial is cached right away, so _HasCachedAdMobInterstitial can turn true
			// without an explicit _CacheAdMobInterstitial call.
			CurrentAdMob.CacheInterstitial();
		}
	}

	public static class AdMobListener implements AdMob.IListener {

		String m_gameObject;

		public AdMobListener(String gameObject) {
			m_gameObject = gameObject;
		}

		@Override
		public void OnDismissInterstitial() {
			// The message is a single space, not empty.
			Wrapper.UnitySendMessage(m_gameObject, "didDismissAdMobInterstitial", " ");
		}
	}

	public static boolean _ShowAdMobBanner() {
		if (CurrentAdMob != null) {
			return CurrentAdMob.ShowBanner();
		} else {
			return false;
		}
	}

	public static void _HideAdMobBanner() {
		if (CurrentAdMob != null) {
			CurrentAdMob.HideBanner();
		}
	}

	public static boolean _HasCachedAdMobInterstitial() {
		if (CurrentAdMob != null) {
			return CurrentAdMob.HasCachedInterstitial();
		} else {
			return false;
		}
	}

	public static void _CacheAdMobInterstitial() {
		if (CurrentAdMob != null) {
			CurrentAdMob.CacheInterstitial();
		}
	}

	public static boolean _ShowAdMobInterstitial() {
		if (CurrentAdMob != null) {
			return CurrentAdMob.ShowInterstitial();
		} else {
			return false;
		}
	}

	/**
	 * InitializeWrapper registers an instance of this class with the activity through
	 * SetActivityListener. Each method is a no-op until InitializeGameCenter has set CurrentGC, so
	 * lifecycle events before that point are not replayed.
	 */
	public static class ActivityListener {
		public ActivityListener() {
		}

		public void onCreate(Bundle savedInstanceState) {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationCreate(savedInstanceState);
			}
		};

		public void onStart() {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationStart();
			}
		};

		public void onStop() {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationStop();
			}
		};

		public void onResume() {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationResume();
			}
		};

		public void onPause() {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationPause();
			}
		};

		public void onActivityResult(String requestCode, String resultCode, Intent data) {
			if (Wrapper.CurrentGC != null) {
				// The codes arrive as strings and are parsed to int, so non-numeric text throws.
				Wrapper.CurrentGC.OnApplicationResult(Integer.parseInt(requestCode), Integer.parseInt(resultCode), data);
			}
		};

		public void onDestroy() {
			if (Wrapper.CurrentGC != null) {
				Wrapper.CurrentGC.OnApplicationDestroy();
			}
		};
	}
}
