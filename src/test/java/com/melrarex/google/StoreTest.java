/*
 * Tests the Google store through StoreBridge, with an InAppBillingService answering the billing
 * bind intent. Before each test, Store.mService is cleared, product "sku" is added at 0.99 and the
 * service's static paid and owned sets are emptied, so every test starts unconnected and sets its
 * own purchase state. StoreBridge is then initialized for "Obj". The tests cover answers before
 * and after the service connects, BillingActivity's handling of each result, and synchronous
 * versus queued requests.
 */
package com.melrarex.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.melrarex.unity3d.google.StoreBridge;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends Host
{
	private Set<String> paid;
	private Set<String> owned;

	@Before
	public void bindBilling()
	{
		// mService is static and outlives each test, so it is cleared to force a fresh bind.
		Store.mService = null;
		InAppBillingService.addProduct("sku", "0.99");
		// The sets are static, so each test's additions would carry over into the next one without
		// the clear below.
		paid = ReflectionHelpers.getStaticField(InAppBillingService.class, "paid");
		owned = ReflectionHelpers.getStaticField(InAppBillingService.class, "owned");
		paid.clear();
		owned.clear();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService(activity));
		StoreBridge.Initialize(activity, "Obj");
	}

	@Test
	public void bridgeAnswersUnpaidAndFromTheProductListOnceConnected()
	{
		// Before idle the service has not connected, so the request answers false and sends no
		// message.
		assertFalse(Store.RequestProductList(new String[] { "sku" }, false));
		idle();
		// Now connected, but "sku" is not paid, so the purchase fails.
		assertTrue(StoreBridge.StartPurchase("sku", null));
		assertTrue(StoreBridge.StartPurchase("unknown", null));
		assertTrue(StoreBridge.RestorePurchases(null));
		assertTrue(Store.RequestProductList(new String[] { "sku", "unknown" }, true));
		assertEquals(List.of("Obj OnPurchaseAnswer PURCHASE_FAILED", "Obj OnPurchaseAnswer PURCHASE_FAILED",
				"Obj OnPurchaseAnswer PURCHASE_RESTORE_EMPTY", "Obj OnPurchaseAnswer REQUEST_PRODUCT_INFORMATION_SUCCEDED"), messages());
	}

	@Test
	public void billingActivityReportsEachResult()
	{
		idle();
		// Marking "sku" paid makes StartPurchase open Store.BillingActivity instead of failing.
		paid.add("sku");
		StoreBridge.StartPurchase("sku", null);
		Intent billing = shadowOf(activity).getNextStartedActivity();
		assertEquals(Store.BillingActivity.class.getName(), billing.getComponent().getClassName());
		Store.BillingActivity purchase = Robolectric.buildActivity(Store.BillingActivity.class, billing).create().get();
		// Creating the activity launched the purchase flow through an IntentSender.
		assertNotNull(shadowOf(purchase).getLastIntentSenderRequest());
		// Request code 100001 with RESPONSE_CODE 0 answers SUCCEDED and finishes the activity; 7
		// gives ALREADY_OWNED and 1 gives CANCELED.
		purchase.onActivityResult(100001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
		assertTrue(purchase.isFinishing());
		purchase.onActivityResult(100001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		purchase.onActivityResult(100001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
		// RESULT_CANCELED gives CANCELED, another result code such as 5 gives FAILED, and request
		// code 1 sends no message, so six results make five messages.
		purchase.onActivityResult(100001, Activity.RESULT_CANCELED, new Intent());
		purchase.onActivityResult(100001, 5, new Intent());
		purchase.onActivityResult(1, Activity.RESULT_OK, new Intent());
		// An owned "sku" answers ALREADY_OWNED without opening the activity, and restore answers
		// RESTORE_SUCCEDED.
		owned.add("sku");
		StoreBridge.StartPurchase("sku", null);
		StoreBridge.RestorePurchases(null);
		assertEquals(List.of("Obj OnPurchaseAnswer PURCHASE_SUCCEDED", "Obj OnPurchaseAnswer PURCHASE_SUCCEDED_ALREADY_OWNED",
				"Obj OnPurchaseAnswer PURCHASE_CANCELED", "Obj OnPurchaseAnswer PURCHASE_CANCELED", "Obj OnPurchaseAnswer PURCHASE_FAILED",
				"Obj OnPurchaseAnswer PURCHASE_SUCCEDED_ALREADY_OWNED", "Obj OnPurchaseAnswer PURCHASE_RESTORE_SUCCEDED"), messages());
	}

	@Test
	public void aSynchronousFlagRunsTheRequestAtOnce()
	{
		// Idle first, so the service is connected before the executor is replaced.
		idle();
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		StoreBridge.StartPurchase("sku", Boolean.FALSE);
		StoreBridge.RestorePurchases("sync");
		// Two messages without any idle show that the flagged calls ran at once.
		assertEquals(2, messages().size());
		StoreBridge.StartPurchase("sku", null);
		StoreBridge.RestorePurchases(null);
		assertEquals(2, messages().size());
		assertEquals(2, background.size());
	}
}
