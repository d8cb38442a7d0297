package com.solberen.vending.util;

/**
 * The outcome of an IabHelper operation: the store's response code (0 is OK; IabHelper's own
 * failures are negative) and a message that says what happened.
 */
public class IabResult {

	/**
	 * The index is the store response code, 0 to 8. For example, IabResult(1, "x") prints "x
	 * (response 1: User cancelled)".
	 */
	private static final String[] STORE_RESPONSES = { "OK", "User cancelled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	/**
	 * Any code other than 0 is a failure, including IabHelper's own negative codes.
	 */
	public boolean isFailure() {
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		if (mResponse >= 0 && mResponse < STORE_RESPONSES.length) {
			return mMessage + " (response " + mResponse + ": " + STORE_RESPONSES[mResponse] + ")";
		}
		return mMessage + " (response " + mResponse + ")";
	}
}
