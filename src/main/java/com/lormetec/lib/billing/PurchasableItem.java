package com.lormetec.lib.billing;

/**
 * Describes marked items for purchase, see
 * the IDs below and their corresponding SKUs.
 */

public enum PurchasableItem {
    GOLDEN("goldenclub999"),
    SILVER("silverclub"),    
    GOLDEN500("goldenclub500"),
    SILVER500("silverclub500"),    
    GOLDEN1k("goldenclub1k"),
    SILVER1k("silverclub1k"),    
	GOLDEN2k("goldenclub2k"),
	SILVER2k("silverclub2k"),    
	GOLDEN5k("goldenclub5k"),
	SILVER5k("silverclub5k");
    
	private String id;

	/**
	 * @param productId
	 *            should be the productId in the Android Market
	 **/
	private PurchasableItem(String productId) {
		this.id = productId;
	}

	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            productId
	 */
	public static PurchasableItem getByProductId(String id) {
		for (PurchasableItem item : PurchasableItem.values()) {
			if (item.id.equals(id))
				return item;
		}
		throw new IllegalArgumentException("item not found with id:" + id);
	}

	@Override
	public String toString() {
		return this.id;
	}
}
