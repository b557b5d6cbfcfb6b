package com.amazon.inapp.purchasing;

import java.util.Map;

/** Stand-in for Amazon's in-app purchasing SDK: the answer to an item data request. */
public class ItemDataResponse
{
	private final Map<String, Item> itemData;

	ItemDataResponse(Map<String, Item> itemData) { this.itemData = itemData; }

	/**
	 * Lacks Amazon's request status getter.
	 */
	public Map<String, Item> getItemData() { return itemData; }
}
