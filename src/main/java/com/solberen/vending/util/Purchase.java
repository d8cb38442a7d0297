/*
 * Parses the purchase JSON once, in the constructor, and keeps the raw text for toString;
 * malformed JSON throws JSONException, and a missing orderId or productId becomes an empty string
 * through optString.
 */
package com.solberen.vending.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase JSON.
 */
public class Purchase {

	private final String mOriginalJson;
	private final String mOrderId;
	private final String mSku;

	public Purchase(String purchaseJson) throws JSONException {
		JSONObject json = new JSONObject(purchaseJson);
		mOriginalJson = purchaseJson;
		mOrderId = json.optString("orderId");
		mSku = json.optString("productId");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase:" + mOriginalJson;
	}
}
