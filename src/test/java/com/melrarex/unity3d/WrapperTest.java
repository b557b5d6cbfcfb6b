/*
 * Tests Wrapper's static bridge. reset turns forced Amazon store features off and drops the store
 * and game center, so InitializeWrapper rebuilds from defaults in every test. The tests cover
 * lifecycle forwarding to the game center, alert callbacks, the Amazon store path, the
 * backslash-terminated product list and StoreListener's mapping of purchase states. Results are
 * read from UnityPlayer's message list as "object method argument" strings.
 */
package com.melrarex.unity3d;

import android.app.AlertDialog;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.melrarex.interfaces.IStore;
import com.melrarex.interfaces.IStore.PurchaseState;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class WrapperTest extends Host
{
	@Before
	public void reset()
	{
		Wrapper.ForceAmazonStoreFeatures("false");
		Wrapper.CurrentStore = null;
		Wrapper.CurrentGC = null;
		Wrapper.InitializeWrapper(activity);
	}

	@Test
	public void initializeWrapperMakesDefaultsAndForwardsTheLifecycleToTheGameCenter()
	{
		assertNotNull(Wrapper.CurrentFlurry);
		assertNotNull(Wrapper.CurrentCB);
		Wrapper.InitializeGameCenter("Obj");
		// The test expects this pause, stop, start and resume cycle to end in exactly one login
		// message, which idle() delivers.
		controller.pause().stop().start().resume();
		idle();
		assertEquals(List.of("Obj GameCenterLoginCompleted "), messages());
	}

	@Test
	public void alertsShowAndOnlyYesWithDataCallsBack()
	{
		Wrapper.GameObject = "Obj";
		Wrapper.TriggerAlert("T", "M", "OK");
		assertEquals("T", title(latestAlert()));
		// Of the three two-button alerts, only this one, with non-empty data and a positive click,
		// is expected to send CallbackEvent. The negative click and the positive click with empty
		// data send nothing.
		Wrapper.TriggerAlert2("data", "T2", "M", "Yes", "No");
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wrapper.TriggerAlert2("data", "T3", "M", "Yes", "No");
		latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wrapper.TriggerAlert2("", "T4", "M", "Yes", "No");
		assertEquals("T4", title(latestAlert()));
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("Obj CallbackEvent data"), messages());
	}

	@Test
	public void amazonStoreAnswersOnlyWhenForced()
	{
		Wrapper.InitializeAppPurchase("Obj");
		// This is the same list, a\b\ with count 2, that succeeds once the Amazon flag is forced,
		// so these false answers come from the flag alone.
		assertFalse(Wrapper.RequestProductInfo("a\\b\\", "2"));
		assertFalse(Wrapper.StartPurchase("a"));
		assertFalse(Wrapper.RateApp());

		PurchasingManager.addProduct("a", "0.99");
		Wrapper.ForceAmazonStoreFeatures("true");
		Wrapper.InitializeAppPurchase("Obj");
		// Of a and b, PurchasingManager knows only a, so it answers with a alone. The result is
		// ReceivedProductInfo a\0.99 and then RequestProductInfoCompleted, with no message for b.
		assertTrue(Wrapper.RequestProductInfo("a\\b\\", "2"));
		idle();
		// c was never added to PurchasingManager, so it gives RequestProductInfoFailed. The
		// purchase of a gives PurchaseFailed because a is not in PurchasingManager's paid set.
		assertTrue(Wrapper.RequestProductInfo("c\\", "1"));
		idle();
		assertTrue(Wrapper.StartPurchase("a"));
		idle();
		// RateApp answers true but adds no Unity message.
		assertTrue(Wrapper.RateApp());
		assertEquals(List.of("Obj ReceivedProductInfo a\\0.99", "Obj RequestProductInfoCompleted ",
				"Obj RequestProductInfoFailed ", "Obj PurchaseFailed "), messages());
	}

	@Test
	public void productListIsSplitAtEachBackslash()
	{
		final List<String[]> requests = new ArrayList<String[]>();
		Wrapper.CurrentStore = new IStore(activity, null) {
			public boolean RequestProductInformation(String[] productIds) { requests.add(productIds); return true; }
			public boolean StartPurchase(String productId) { return false; }
			public boolean ConsumePurchase(String productId) { return false; }
			public boolean RestorePurchases() { return false; }
			public void RateApp() { }
		};
		// The count sets the array length, and each item ends with a backslash: a\bc\ with count 2
		// gives {a, bc}.
		assertTrue(Wrapper.RequestProductInfo("a\\bc\\", "2"));
		assertArrayEquals(new String[] { "a", "bc" }, requests.get(0));
		// A last item without its closing backslash is not taken, so its slot stays null.
		Wrapper.RequestProductInfo("a\\b", "2");
		assertArrayEquals(new String[] { "a", null }, requests.get(1));
		// An empty list answers false, and the size check below shows it never reaches the store.
		assertFalse(Wrapper.RequestProductInfo("", "2"));
		assertEquals(2, requests.size());
		// More terminated items than the count overflow the array; they are neither dropped nor
		// grown into.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Wrapper.RequestProductInfo("a\\b\\", "1"));
	}

	@Test
	public void storeStatesMapToUnityMethods()
	{
		// values() runs in declaration order, so the expected list follows the enum: two states
		// give PurchaseCompleted and four give PurchaseRestoreFailed. With a null price
		// ReceivedProductInfo carries only the id, while "1.99" adds a backslash and the price, as
		// in s\1.99.
		Wrapper.StoreListener listener = new Wrapper.StoreListener("Obj");
		for (PurchaseState state : PurchaseState.values())
			listener.OnPurchaseResponse(state, "s", null);
		listener.OnPurchaseResponse(PurchaseState.RECEIVED_PRODUCT_INFORMATION, "s", "1.99");
		assertEquals(List.of("Obj PurchaseFailed s", "Obj PurchaseCompleted s", "Obj PurchaseCanceled s",
				"Obj PurchaseCompleted s", "Obj PurchaseRestoreFailed s", "Obj PurchaseRestoreFailed s",
				"Obj PurchaseRestoreFailed s", "Obj PurchaseRestoreFailed s", "Obj RequestProductInfoFailed s",
				"Obj RequestProductInfoCompleted s", "Obj ReceivedProductInfo s", "Obj ReceivedProductInfo s\\1.99"), messages());
	}
}
