/*
 * Static in-app purchasing bridge that reports results to one IDelegate. Initialize stores the
 * activity and delegate and registers a new Store as the PurchasingManager observer. Its callbacks
 * map responses to State values and forward them through NotifyDelegate, which drops them while no
 * delegate is set. Request methods start the call on an AsyncTask or directly and return true,
 * except for an empty product list. Detail strings carry the toString of items and receipts.
 */
package com.melrarex.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Store extends BasePurchasingObserver {

	public static final String TAG = "Unity";

	public static Activity mActivity = null;
	public static IDelegate mDelegate = null;
	
	public static void Initialize(Activity activity, IDelegate delegate) {
		Log.i(TAG, "AmazonStore.Initialize(Activity activity, IDelegate delegate) ----->STARTED");

		// Null arguments are only logged; setup continues and stores them, so a null delegate
		// silences every later result.
		if (delegate == null) {
			Log.e(TAG, "IDelegate delegate is NULL");
		}
		
		if (activity == null) {
			Log.e(TAG, "Activity activity is NULL");
		}
		
		mActivity = activity;
		mDelegate = delegate;
		
		// The observer gets the stored activity as its context, even when that activity is null.
		PurchasingManager.registerObserver(new Store(mActivity));

		Log.i(TAG, "AmazonStore.Initialize(Activity activity, IDelegate delegate) ----->ENDED");
	}

	public static void Destroy() {
	}
	
	/**
	 * Guarding here lets every callback forward without checking the delegate itself.
	 */
	private static void NotifyDelegate(final State state, final String sku, final String purchaseData) {
		if (mDelegate != null) {
			mDelegate.OnPurchaseResponse(state, sku, purchaseData);
		}
	}
	
	/**
	 * skus_ must not be null; an empty array returns false and sends nothing. With isASync the
	 * request runs on a background AsyncTask, so true returns before the request is issued.
	 */
	public static boolean RequestProductList(final String[] skus_, boolean isASync) {
		int length = skus_.length;
		if (length > 0) {
			// Declared final so the anonymous AsyncTask can capture it.
			final Set<String> skus = new HashSet<String>();
			for (int i = 0; i < length; i++) {
				skus.add(skus_[i]);
			}
			
			if (isASync) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						PurchasingManager.initiateItemDataRequest(skus);
						return null;
					}	
				}.execute();
			} else {
				PurchasingManager.initiateItemDataRequest(skus);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Always returns true; the outcome comes only through onPurchaseResponse.
	 */
	public static boolean StartPurchase(final String productId, String userData, boolean isASync) {
		if (isASync) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					PurchasingManager.initiatePurchaseRequest(productId);
					return null;
				}	
			}.execute();
		} else {
			PurchasingManager.initiatePurchaseRequest(productId);
		}
		return true;
	}
	
	/**
	 * Always requests updates from Offset.BEGINNING, so every known receipt is replayed.
	 */
	public static boolean RestorePurchases(String continuationToken, boolean isASync) {
		if (isASync) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
					return null;
				}	
			}.execute();
		} else {
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		}
		
		return true;
	}
	
	
    /**
     * The callbacks in this class emit only the FAILED, SUCCEDED, ALREADY_OWNED, RESTORE and
     * REQUEST_PRODUCT_INFORMATION states.
     */
    public enum State {
    	PURCHASE_FAILED,
    	PURCHASE_SUCCEDED,
    	PURCHASE_CANCELED,
    	PURCHASE_SUCCEDED_ALREADY_OWNED,
    	PURCHASE_RESTORE_FAILED,
    	PURCHASE_RESTORE_SUCCEDED,
    	PURCHASE_RESTORE_CANCELED,
    	PURCHASE_RESTORE_EMPTY,
    	PURCHASE_CONSUME_FAILED,
    	PURCHASE_CONSUME_SUCCEDED,
    	REQUEST_PRODUCT_INFORMATION_FAILED,
		REQUEST_PRODUCT_INFORMATION_SUCCEDED
    }
    
	/**
	 * sku and purchase can be null, for example on restore failures or empty restores.
	 */
	public interface IDelegate {
		public void OnPurchaseResponse(State state, String sku, String purchase);
	}
	
	
	
	public Store(Context context) {
		super(context);
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Map<String, Item> items = itemDataResponse.getItemData();
		boolean succeded = false;
		// Unlike AmazonStore, there is no summary call: three items give three SUCCEDED calls, and
		// zero items give one FAILED call with "Exception".
		for (Map.Entry<String, Item> x : items.entrySet()) {
			NotifyDelegate(State.REQUEST_PRODUCT_INFORMATION_SUCCEDED, x.getValue().getSku() , x.getValue().toString());
			succeded = true;
		}
		if (succeded == false) {
			NotifyDelegate(State.REQUEST_PRODUCT_INFORMATION_FAILED, null, "Exception");					
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		PurchaseResponse.PurchaseRequestStatus errorCode = purchaseResponse.getPurchaseRequestStatus();
		Receipt receipt = purchaseResponse.getReceipt();
		String sku = (receipt != null)? receipt.getSku() : null;
		
		if (errorCode == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
        	// On success the receipt text is passed as detail, or null when no receipt came back.
        	NotifyDelegate(State.PURCHASE_SUCCEDED, sku, (receipt != null)? receipt.toString(): null);
        } else if (errorCode == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
        	NotifyDelegate(State.PURCHASE_SUCCEDED_ALREADY_OWNED, sku, (receipt != null)? receipt.toString(): null);
        } else 	{
        	// INVALID_SKU maps to "ExceptionItemNotFound"; every other failing status maps to
        	// "UnknownError".
        	NotifyDelegate(State.PURCHASE_FAILED, sku, (PurchaseResponse.PurchaseRequestStatus.INVALID_SKU == errorCode)? "ExceptionItemNotFound" : "UnknownError");
        }
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus errorCode = purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
		if (errorCode == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			boolean messageShowed = false;
			Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
			if (receipts != null) {
				// One RESTORE_SUCCEDED per receipt, each with that receipt's SKU and text.
				for (Receipt r : receipts) {
					NotifyDelegate(State.PURCHASE_RESTORE_SUCCEDED, r.getSku(), r.toString());
					messageShowed = true;
				}
			}
			if (messageShowed == false) {
				NotifyDelegate(State.PURCHASE_RESTORE_EMPTY, null, null);
			}
		} else {
			NotifyDelegate(State.PURCHASE_RESTORE_FAILED, null, null);
		}
		
	}

	
}
