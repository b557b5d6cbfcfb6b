package com.amazon.inapp.purchasing;

/** Stand-in for Amazon's in-app purchasing SDK: the receipt of an owned product. */
public class Receipt
{
	private final String sku;

	Receipt(String sku) { this.sku = sku; }

	/**
	 * Lacks Amazon's purchase token.
	 */
	public String getSku() { return sku; }

	@Override
	public String toString() { return "{\"sku\":\"" + sku + "\"}"; }
}
