package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon's in-app purchasing SDK (a billing service that can't be had here). It
 * answers the registered observers on the main looper from its own state: the products that
 * addProduct put in its list, as the developer portal would. It takes no payment: a purchase of a
 * known product fails, unless a test has put it in paid (then it succeeds and is owned) or owned
 * (then it is already entitled).
 */
public class PurchasingManager
{
	private static BasePurchasingObserver observer = null;
	private static final Map<String, Item> products = new LinkedHashMap<String, Item>();
	static final Set<String> paid = new HashSet<String>();
	static final Set<String> owned = new HashSet<String>();
	private static int requests = 0;

	public static void addProduct(String sku, String price)
	{
		products.put(sku, new Item(sku, price));
	}

	/** The latest observer registered is the one answered. */
	public static void registerObserver(BasePurchasingObserver observer)
	{
		// Only stores the observer; Amazon's SDK also answers a registration with onSdkAvailable,
		// which this stub never calls.
		PurchasingManager.observer = observer;
	}

	private static String answer(final Callback callback)
	{
		final BasePurchasingObserver target = observer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) callback.call(target);
			}
		});
		// Request ids here are a count from "1", where Amazon's SDK gives opaque ids.
		return Integer.toString(++requests);
	}

	private interface Callback { void call(BasePurchasingObserver observer); }

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> items = new LinkedHashMap<String, Item>();
		for (String sku : skus)
			if (products.containsKey(sku)) items.put(sku, products.get(sku));
		final ItemDataResponse response = new ItemDataResponse(items);
		return answer(new Callback() {
			public void call(BasePurchasingObserver observer) { observer.onItemDataResponse(response); }
		});
	}

	public static String initiatePurchaseRequest(String sku)
	{
		PurchaseResponse.PurchaseRequestStatus status;
		Receipt receipt = null;
		if (!products.containsKey(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		} else if (owned.contains(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
			receipt = new Receipt(sku);
		} else if (paid.remove(sku)) {
			owned.add(sku);
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku);
		} else {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		final PurchaseResponse response = new PurchaseResponse(status, receipt);
		return answer(new Callback() {
			public void call(BasePurchasingObserver observer) { observer.onPurchaseResponse(response); }
		});
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : owned)
			receipts.add(new Receipt(sku));
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts);
		return answer(new Callback() {
			public void call(BasePurchasingObserver observer) { observer.onPurchaseUpdatesResponse(response); }
		});
	}
}
