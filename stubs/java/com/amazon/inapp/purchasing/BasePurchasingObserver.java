package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Stand-in for Amazon's in-app purchasing SDK (a billing service that can't be had here): the
 * observer that PurchasingManager answers.
 */
public class BasePurchasingObserver
{
	protected final Context context;

	public BasePurchasingObserver(Context context) { this.context = context; }

	/**
	 * Amazon's onSdkAvailable and onGetUserIdResponse callbacks are missing here.
	 */
	public void onItemDataResponse(ItemDataResponse itemDataResponse) { }

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) { }

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) { }
}
