package com.obdavan.bfg;

import android.app.Activity;
import android.util.Log;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgPurchase;
import com.bigfishgames.bfglib.bfgRating;
import com.bigfishgames.bfglib.bfgSplash;

import java.lang.reflect.Method;

/**
 * This class presents a static way for accessing bfg library services
 */
class Manager
{
	/**
	 * A single receiver instance is registered in Initialize, so onDestroy can remove that same
	 * object.
	 */
	static NotificationReceiver	m_receiver			= new NotificationReceiver();

	static Activity				m_activity			= null;

	static String				m_gameObject		= null;

	/**
	 * Becomes true only when product information arrives, and is never reset. Until then every
	 * purchase or restore answers PURCHASE_FAILED at once.
	 */
	static boolean				m_canPurchase		= false;
	/**
	 * Each flag allows one request in flight. Only the matching succeeded or failed handler clears
	 * it.
	 */
	static boolean				m_isPurchasing		= false;
	static boolean				m_isRestoringPurchases = false;
	static boolean				m_showingAds		= false;

	static int					m_adsPosition		= 0;

	/**
	 * Called when the activity will start interacting with the user.
	 */
	public static void onResume()
	{
		bfgPurchase.sharedInstance().resumeUsingService();
		// Needs Initialize first, because m_activity is null until then. onPause stops ads without
		// clearing m_showingAds, so ads restart here.
		bfgManager.resume(m_activity.getClass());

		if (m_showingAds)
			bfgManager.startAds(m_adsPosition);
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 */
	public static void onPause()
	{
		bfgPurchase.sharedInstance().stopUsingService();
		bfgManager.stopAds();
		bfgManager.pause(m_activity.getClass());
	}

	/**
	 * Perform necessary services during shutting down.
	 */
	public static void onDestroy()
	{
		NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
		if (nc != null)
		{
			nc.removeObserver(m_receiver);
		}

		try
		{
			// An IllegalStateException from cleanup is ignored so that bfgManager.destroy() still
			// runs.
			bfgPurchase.sharedInstance().cleanupService();
		}
		catch (IllegalStateException e)
		{

		}

		bfgManager.destroy();
	}

	private static void sendUnityMessage(String func_name, String message)
	{
		// Messages are dropped before Initialize sets the object name. Reflection errors are only
		// printed.
		if (m_gameObject != null)
		{
			try
			{
				Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");

				Method method = c.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
				method.invoke(null, m_gameObject, func_name, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Initializes bfg Backbone Framework for Android and performs required and/or suggested startup work for bfgManager.
	 * 
	 * @param activity
	 *            The first Activity instance that handles this specific bfgManager.
	 * @param object_name
	 *            Name of the Unity object that receives the messages.
	 * @param adsPosition
	 *            Ads position, as a decimal number.
	 */
	public static void Initialize(Activity activity, String object_name, String adsPosition)
	{
		Log.w("Unity", "Initialize: BFG: " + activity.toString() + " " + object_name + " " + (adsPosition == null ? "null" : adsPosition));

		// A null or non-decimal string throws NumberFormatException after being logged. For
		// example, "2" gives 2.
		Initialize(activity, object_name, Integer.parseInt(adsPosition));
	}

	public static void Initialize(Activity activity, String object_name, int adsPosition)
	{
		// Stored before the observers are added, because the handlers read both fields.
		m_activity = activity;
		m_gameObject = object_name;

		// Register the cold start and warm start notification handlers.

		NSNotificationCenter notificationCenter = NSNotificationCenter.defaultCenter();
		// The second argument must match a method name in NotificationReceiver.
		notificationCenter.addObserver(m_receiver, "handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
		notificationCenter.addObserver(m_receiver, "handleWarmStart", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);

		// Register the branding completion handler.

		notificationCenter.addObserver(m_receiver, "handleBrandingComplete", "BFGBRANDING_NOTIFICATION_COMPLETED", null);

		// Register the more games closed handler.

		notificationCenter.addObserver(m_receiver, "handleMoreGamesComplete", "BFGPROMODASHBOARD_NOTIFICATION_MOREGAMES_CLOSED", null);
		notificationCenter.addObserver(m_receiver, "handleSplashComplete", "BFGSPLASH_NOTIFICATION_COMPLETED", null);

		// Register the main menu handler.

		notificationCenter.addObserver(m_receiver, "handleMainMenu", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);

		// Register for Purchase Notifications
		notificationCenter.addObserver(m_receiver, "notification_productinformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
		notificationCenter.addObserver(m_receiver, "notification_purchase_succeeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
		notificationCenter.addObserver(m_receiver, "notification_purchase_failed", "NOTIFICATION_PURCHASE_FAILED", null);
		notificationCenter.addObserver(m_receiver, "notification_restore_succeeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
		notificationCenter.addObserver(m_receiver, "notification_restore_failed", "NOTIFICATION_RESTORE_FAILED", null);

		// Instantiate the bfgManager with the default configuration.

		m_adsPosition = adsPosition;

		bfgManager.initializeWithActivity(m_activity, null);
		bfgManager.activityCreated(m_activity);

		// Setup purchase service
		bfgPurchase.sharedInstance().setupService(m_activity);
		bfgPurchase.sharedInstance().startUsingService();
		// The resulting product information notification sets m_canPurchase and enables purchases.
		bfgPurchase.sharedInstance().acquireProductInformation();
	}

	public static void StartPurchase(String item_id)
	{
		// item_id ignored

		if (m_isPurchasing)
			return;

		// Set before the failure path, because notification_purchase_failed answers only while
		// this flag is true.
		m_isPurchasing = true;

		if (!m_canPurchase)
		{
			m_receiver.notification_purchase_failed(null);
		}
		else
		{
			bfgPurchase.sharedInstance().beginPurchase();
		}

	}

	public static void RestorePurchases()
	{
		if (m_isRestoringPurchases)
			return;

		// Set first so that notification_restore_failed answers and clears it.
		m_isRestoringPurchases = true;

		if (!m_canPurchase)
		{
			m_receiver.notification_restore_failed(null);
		}
		else
		{
			bfgPurchase.sharedInstance().restorePurchase();
		}
	}

	public static void ShowMoreGames()
	{
		bfgManager.sharedInstance().showMoreGames();
	}

	public static void ShowAds()
	{
		// Repeated calls do nothing. A changed position is applied only on the next startAds.
		if (!m_showingAds)
		{
			bfgManager.startAds(m_adsPosition);
			m_showingAds = true;
		}
	}

	public static void HideAds()
	{
		if (m_showingAds)
		{
			bfgManager.stopAds();
			m_showingAds = false;
		}
	}

	public static void SetAdsPosition(String adsPosition)
	{
		SetAdsPosition(Integer.parseInt(adsPosition));
	}

	public static void SetAdsPosition(int adsPosition)
	{
		// Only stored. It applies on the next ShowAds or onResume and does not move ads already
		// shown.
		m_adsPosition = adsPosition;
	}

	public static void ShowTermsOfService()
	{
		bfgManager.sharedInstance().showTerms();
	}

	public static void ShowPrivacy()
	{
		bfgManager.sharedInstance().showPrivacy();
	}

	public static void ShowSupport()
	{
		bfgManager.sharedInstance().showSupport();
	}

	public static void ShowNewsLetter()
	{
		bfgSplash.displayNewsletter(m_activity);
	}

	void RateApp()
	{
		bfgRating.mainMenuRateApp();
	}

	void RateAppInGame()
	{
		bfgRating.immediateTrigger(m_activity);
	}

	void LogEvent(int eventType, String eventName)
	{
	}

	static public class NotificationReceiver
	{

		/**
		 * Notification handler for application cold starts; starts the branding sequence.
		 */
		public void handleColdStart(NSNotification note)
		{
			bfgManager.sharedInstance().startBranding();
		}

		/**
		 * Notification handler for application warm starts.
		 */
		public void handleWarmStart(NSNotification note)
		{
		}

		/**
		 * Notification handler for branding completion.
		 */
		public void handleBrandingComplete(NSNotification note)
		{
			sendUnityMessage("OnBrandingScreen_Completed", "");
		}

		/**
		 * Notification handler for closing the more games screen.
		 */
		public void handleMoreGamesComplete(NSNotification note)
		{
			sendUnityMessage("OnMoreGamesScreen_Completed", "");
		}

		/**
		 * Notification handler for Splash Screen completion.
		 */
		public void handleSplashComplete(NSNotification note)
		{
			sendUnityMessage("OnNewsLetterScreen_Completed", "");
		}

		public void handleMainMenu(NSNotification note)
		{
			sendUnityMessage("OnShouldShowMainMenu", "");
		}

		public void notification_productinformation(NSNotification note)
		{
			m_canPurchase = true;
		}

		public void notification_purchase_succeeded(NSNotification note)
		{
			// Notifications arriving with no request pending are ignored.
			if (m_isPurchasing)
			{
				sendUnityMessage("OnPurchase_PurchaseAnswer", "PURCHASE_SUCCEDED");
				m_isPurchasing = false;
			}
		}

		public void notification_purchase_failed(NSNotification note)
		{
			if (m_isPurchasing)
			{
				sendUnityMessage("OnPurchase_PurchaseAnswer", "PURCHASE_FAILED");
				m_isPurchasing = false;
			}
		}

		public void notification_restore_succeeded(NSNotification note)
		{
			if (m_isRestoringPurchases)
			{
				sendUnityMessage("OnPurchase_PurchaseRestoreAnswer", "PURCHASE_SUCCEDED");
				m_isRestoringPurchases = false;
			}
		}

		public void notification_restore_failed(NSNotification note)
		{
			if (m_isRestoringPurchases)
			{
				sendUnityMessage("OnPurchase_PurchaseRestoreAnswer", "PURCHASE_FAILED");
				m_isRestoringPurchases = false;
			}
		}

	}
}
