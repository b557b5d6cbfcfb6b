/*
 * Base for an app store: subclasses implement product requests, purchase, consume, restore and
 * rating, and send each outcome through OnPurchaseResponse to the IListener given at construction.
 * The activity is kept for subclasses to start their screens from.
 */
package com.melrarex.interfaces;

import android.app.Activity;

/**
 * An app store that Wrapper's purchase calls run through. Answers reach the listener through
 * OnPurchaseResponse.
 */
public abstract class IStore {

	public interface IListener {
		public void OnPurchaseResponse(PurchaseState state, String sku, String additionalData);
	}

	public enum PurchaseState {
		PURCHASE_FAILED,
		PURCHASE_SUCCEDED,
		PURCHASE_CANCELED,
		PURCHASE_SUCCEDED_ALREADY_OWNED,
		PURCHASE_RESTORE_FAILED,
		PURCHASE_RESTORE_SUCCEDED,
		PURCHASE_RESTORE_CANCELED,
		PURCHASE_RESTORE_EMPTY,
		REQUEST_PRODUCT_INFORMATION_FAILED,
		REQUEST_PRODUCT_INFORMATION_SUCCEDED,
		RECEIVED_PRODUCT_INFORMATION
	}

	protected Activity mActivity = null;
	protected IListener mListener = null;

	public IStore(Activity activity, IListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * Public, so code holding the store can also send an answer; with a null listener the answer
	 * is dropped.
	 */
	public void OnPurchaseResponse(PurchaseState state, String sku, String additionalData) {
		if (mListener != null) {
			mListener.OnPurchaseResponse(state, sku, additionalData);
		}
	}

	public abstract boolean RequestProductInformation(String[] productIds);

	public abstract boolean StartPurchase(String productId);

	public abstract boolean ConsumePurchase(String productId);

	public abstract boolean RestorePurchases();

	public abstract void RateApp();
}
