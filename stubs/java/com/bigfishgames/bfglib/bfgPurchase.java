package com.bigfishgames.bfglib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Big Fish's purchase service (billing, which can't be had here). It takes no
 * payment: a purchase fails unless a test has set paid; a restore succeeds only where a test has
 * made something owned.
 */
public class bfgPurchase
{
	private static final bfgPurchase sShared = new bfgPurchase();

	private Activity mActivity = null;
	private boolean mInUse = false;
	boolean paid = false;
	boolean owned = false;

	public static bfgPurchase sharedInstance() { return sShared; }

	public void setupService(Activity activity) { mActivity = activity; }

	public void startUsingService() { mInUse = true; }

	public void stopUsingService() { mInUse = false; }

	public void resumeUsingService() { mInUse = mActivity != null; }

	public void cleanupService()
	{
		if (mActivity == null) throw new IllegalStateException("purchase service was never set up");
		mInUse = false;
		mActivity = null;
	}

	public void acquireProductInformation()
	{
		NSNotificationCenter.post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
	}

	public void beginPurchase()
	{
		Log.i("bfgPurchase", "purchase, service in use: " + mInUse);
		if (mInUse && paid) {
			paid = false;
			owned = true;
			NSNotificationCenter.post("NOTIFICATION_PURCHASE_SUCCEEDED");
		} else {
			NSNotificationCenter.post("NOTIFICATION_PURCHASE_FAILED");
		}
	}

	public void restorePurchase()
	{
		NSNotificationCenter.post(mInUse && owned ? "NOTIFICATION_RESTORE_SUCCEEDED" : "NOTIFICATION_RESTORE_FAILED");
	}
}
