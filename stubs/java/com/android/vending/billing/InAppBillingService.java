package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing service (billing, which can't be had here). It answers
 * from its own state: the products that addProduct put in its list, as the Play Console would. It
 * takes no payment: a buy intent for a known product is BILLING_UNAVAILABLE, unless a test has put
 * the product in paid (then an OK with a BUY_INTENT) or owned (then ITEM_ALREADY_OWNED).
 */
public class InAppBillingService extends IInAppBillingService.Stub
{
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private final Context mContext;
	private static final Map<String, String> products = new LinkedHashMap<String, String>();
	static final Set<String> paid = new HashSet<String>();
	static final Set<String> owned = new HashSet<String>();

	public InAppBillingService(Context context) { mContext = context; }

	public static void addProduct(String sku, String price) { products.put(sku, price); }

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (!products.containsKey(sku)) continue;
			try {
				// Each detail holds only productId and price; Play's JSON also has type, title and
				// description.
				details.add(new JSONObject().put("productId", sku).put("price", products.get(sku)).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!products.containsKey(sku)) return response(4);
		if (owned.contains(sku)) return response(7);
		if (!paid.contains(sku)) return response(3);
		Intent purchase = new Intent(ACTION_PURCHASE).putExtra("SKU", sku);
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle bundle = response(0);
		// Only the id list is filled, and type and continuationToken are ignored; Play also
		// returns purchase data and signature lists.
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		return bundle;
	}
}
