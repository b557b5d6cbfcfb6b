package com.amazon.inapp.purchasing;

/** Stand-in for Amazon's in-app purchasing SDK: a product that the store knows. */
public class Item
{
	/**
	 * Amazon's Item also has title and description.
	 */
	private final String sku;
	private final String price;

	Item(String sku, String price) { this.sku = sku; this.price = price; }

	public String getSku() { return sku; }

	public String getPrice() { return price; }

	@Override
	public String toString() { return "{\"sku\":\"" + sku + "\",\"price\":\"" + price + "\"}"; }
}
