package com.amazon.inapp.purchasing;

import java.util.Set;

/** Stand-in for Amazon's in-app purchasing SDK: the answer to a purchase updates request. */
public class PurchaseUpdatesResponse
{
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final PurchaseUpdatesRequestStatus status;
	private final Set<Receipt> receipts;

	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) { this.status = status; this.receipts = receipts; }

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return status; }

	/**
	 * No revoked SKUs, offset or more flag, unlike Amazon's.
	 */
	public Set<Receipt> getReceipts() { return receipts; }
}
