package com.solberen.vending.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the store says this user owns.
 */
public class Inventory {

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	/**
	 * Only classes in this package can add purchases.
	 */
	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		// A copy, so callers cannot change the inventory through it.
		return new ArrayList<Purchase>(mPurchases);
	}
}
