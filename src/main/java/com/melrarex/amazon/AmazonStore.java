/*
 * Adapts PurchasingManager in-app purchasing to the IStore interface. The constructor registers
 * one observer whose three callbacks turn item-data, purchase and purchase-update responses into
 * OnPurchaseResponse calls carrying a PurchaseState, a SKU and a detail string. The request
 * methods only start the asynchronous calls, so their true result means the request was sent. The
 * outcome arrives later through the observer.
 */
package com.melrarex.amazon;

import android.app.Activity;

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

public class AmazonStore extends com.melrarex.interfaces.IStore {
    /**
     * Reassigned by every construction; static access always reaches the last instance created.
     */
    public static AmazonStore Instance = null;
	
	public static String TAG = "AmazonStore";

	
	public AmazonStore(final Activity activity, IListener listener) {
		super(activity, listener);
		Instance = this;
		PurchasingManager.registerObserver(new BasePurchasingObserver(activity) {
			@Override
			public void onItemDataResponse(ItemDataResponse itemDataResponse) {
				Map<String, Item> items = itemDataResponse.getItemData();
				boolean succeded = false;
				// Each returned item yields one RECEIVED_PRODUCT_INFORMATION call with its SKU and
				// price, so two items give two such calls followed by one summary.
				for (Map.Entry<String, Item> x : items.entrySet()) {
					OnPurchaseResponse(PurchaseState.RECEIVED_PRODUCT_INFORMATION, x.getValue().getSku() , x.getValue().getPrice());
					succeded = true;
				}
				// An empty item map counts as failure; both summary calls pass a null SKU and the
				// same "UnknownError" text.
				if (succeded == false) {
					OnPurchaseResponse(PurchaseState.REQUEST_PRODUCT_INFORMATION_FAILED, null, "UnknownError");
				} else {
					OnPurchaseResponse(PurchaseState.REQUEST_PRODUCT_INFORMATION_SUCCEDED, null, "UnknownError");
				}
			}

			@Override
			public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
				PurchaseResponse.PurchaseRequestStatus errorCode = purchaseResponse.getPurchaseRequestStatus();
				Receipt receipt = purchaseResponse.getReceipt();
				// The receipt can be null, which is why the SKU falls back to null rather than
				// calling getSku.
				String sku = (receipt != null)? receipt.getSku() : null;
				
				if (errorCode == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
					OnPurchaseResponse(PurchaseState.PURCHASE_SUCCEDED, sku, null);
                } else if (errorCode == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
                	OnPurchaseResponse(PurchaseState.PURCHASE_SUCCEDED_ALREADY_OWNED, sku, null);
                } else 	{
                	// Only INVALID_SKU gets the specific "ExceptionItemNotFound" text; any other
                	// non-success status reports "UnknownError".
                	OnPurchaseResponse(PurchaseState.PURCHASE_FAILED, sku, (PurchaseResponse.PurchaseRequestStatus.INVALID_SKU == errorCode)? "ExceptionItemNotFound" : "UnknownError");
                }
			}

			@Override
			public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus errorCode = purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
				if (errorCode == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
					boolean messageShowed = false;
					Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
					if (receipts != null) {
						for (Receipt r : receipts) {
							OnPurchaseResponse(PurchaseState.PURCHASE_RESTORE_SUCCEDED, r.getSku(), null);
							messageShowed = true;
						}
					}
					// Both a null receipt set and an empty one end here, producing exactly one
					// PURCHASE_RESTORE_EMPTY.
					if (messageShowed == false) {
						OnPurchaseResponse(PurchaseState.PURCHASE_RESTORE_EMPTY, null, null);
					}
					
				} else {
					OnPurchaseResponse(PurchaseState.PURCHASE_RESTORE_FAILED, null, null);
				}
				
			}
		});
	}


	@Override
	public boolean RequestProductInformation(String[] productIds) {
		// productIds must not be null, or .length throws NullPointerException; an empty array
		// returns false without any request.
		int length = productIds.length;
		if (length > 0) {
			// The set drops duplicates, so {"a","a","b"} requests only a and b.
			Set<String> skus = new HashSet<String>();
			for (int i = 0; i < length; i++) {
				skus.add(productIds[i]);
			}
			
			PurchasingManager.initiateItemDataRequest(skus);
			return true;
		}
		return false;
	}

	@Override
	public boolean StartPurchase(String productId) {
		PurchasingManager.initiatePurchaseRequest(productId);
		return true;
	}

	@Override
	public boolean ConsumePurchase(String productId) {
		// Reports success without any store call.
		return true;
	}

	@Override
	public boolean RestorePurchases() {
		// Offset.BEGINNING asks for updates from the start, so every known receipt is reported
		// again as a restore.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		return true;
	}

	@Override
	public void RateApp() {
	}
}
