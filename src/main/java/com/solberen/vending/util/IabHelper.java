/*
 * Binds the store's billing service, sets mSetupDone from its isBillingSupported answer, and then
 * serves inventory queries and purchase flows, which report IABHELPER_NOT_SET_UP until setup has
 * succeeded. A purchase flow keeps its request code and listener, starts the store's buy screen,
 * and is completed only when the owning activity passes its onActivityResult to
 * handleActivityResult. mAsyncOperation marks the one running operation: flagStartAsync claims it,
 * and it is released after an inventory query, on a failed purchase launch, or in
 * handleActivityResult. dispose unbinds and clears the setup state, so later queries report not
 * set up.
 */
package com.solberen.vending.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3): binds it, reads the owned purchases
 * and starts purchase flows. One asynchronous operation runs at a time, and every listener is called
 * on the main thread. The public key is taken as it is given; no signature is checked here.
 */
public class IabHelper {

	/**
	 * Zero and positive codes are the store's own answers; the negative codes below are failures
	 * raised inside this helper.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_RESULT = -1008;
	public static final int IABHELPER_NOT_SET_UP = -1010;

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

	/**
	 * True only once isBillingSupported has answered OK; callers and tests read it directly, and
	 * dispose sets it back to false.
	 */
	public boolean mSetupDone = false;

	private final Context mContext;
	/**
	 * Setup failures and inventory queries are posted here, so their listeners run on the main
	 * thread after the starting call has returned; the inventory query itself also runs on this
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Set when the service connects and cleared on disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Name of the running asynchronous operation, or null when none runs.
	 */
	private String mAsyncOperation;
	/**
	 * Request code of the last launched purchase flow; it starts at 0, so before any launch
	 * handleActivityResult claims only results with code 0.
	 */
	private int mRequestCode;
	/**
	 * Kept from launchPurchaseFlow until handleActivityResult; dispose clears it.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey is accepted but not kept.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The helper outlives the activity that makes it, so it binds through the application.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * The result arrives later: from onServiceConnected once the bind completes, or as a posted
	 * BILLING_UNAVAILABLE result when bindService returns false.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Any non-zero answer leaves mSetupDone false and becomes the result's code,
					// so a caller sees the store's own reason.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, mSetupDone ? "Setup successful" : "Error checking for billing v3 support");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing");
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, so only the store app's service can
		// answer the bind.
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Nothing was bound, so dispose must not try to unbind this connection.
			mServiceConn = null;
			// Posted rather than called directly so that, as in the connected case, the listener
			// runs only after startSetup has returned.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device"));
				}
			});
		}
	}

	/**
	 * Unbinds only if a bind succeeded; a second call finds mServiceConn null and skips the
	 * unbind.
	 */
	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mSetupDone = false;
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The slot is claimed at once, so a second call throws before the first posted query has
		// run.
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				IabResult result = queryPurchases(inventory);
				// Released before the listener runs, so the listener may start the next operation
				// itself.
				flagEndAsync();
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	/**
	 * Fills the given inventory in place. Entries are added one by one, so if a list of two holds
	 * a malformed second entry, the first is already in the inventory when IABHELPER_BAD_RESPONSE
	 * is returned.
	 */
	private IabResult queryPurchases(Inventory inventory) {
		if (!mSetupDone) {
			return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up");
		}
		try {
			// A null continuation token asks for the first page, and no token in the answer is
			// followed.
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt(RESPONSE_CODE);
			ArrayList<String> purchases = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			if (response != BILLING_RESPONSE_RESULT_OK || purchases == null) {
				// An OK code with no list becomes IABHELPER_BAD_RESPONSE; any other code is passed
				// on unchanged, so 3 stays 3.
				return new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
						"Error refreshing inventory");
			}
			for (String purchaseJson : purchases) {
				inventory.addPurchase(new Purchase(purchaseJson));
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
		}
	}

	/**
	 * On success the async slot stays claimed and the listener is kept until handleActivityResult
	 * runs. On any failure the slot is released and the listener is called before this method
	 * returns, with a null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		// This default stands when setup has not succeeded, since the try block then does nothing.
		IabResult failure = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up");
		try {
			if (mSetupDone) {
				logDebug("Constructing buy intent for " + sku);
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
						ITEM_TYPE_INAPP, extraData);
				int response = buyIntentBundle.getInt(RESPONSE_CODE);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
					// Stored before the buy screen starts because its result comes back later,
					// through handleActivityResult, which matches it by this code.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				// The store's code is passed on; an answer of 1 gives a failed result with code 1.
				failure = new IabResult(response, "Unable to buy item");
			}
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Returns false and changes nothing for any other request code, so the activity can handle its
	 * own results. Otherwise it releases the async slot and returns true, even when no listener is
	 * set.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// Cancel is checked before the missing-data case, so a cancel with null data still yields
		// IABHELPER_USER_CANCELLED.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_RESULT, "Unknown purchase result code " + resultCode);
		} else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item");
		} else if (data.getStringExtra(INAPP_PURCHASE_DATA) == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in IAB result");
		} else {
			try {
				purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		}
		// Null after dispose, and the result is then dropped.
		if (mPurchaseListener != null) {
			mPurchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * Public so that code outside the helper can release the slot, as BillingRulesTest does;
	 * calling it when nothing runs only logs.
	 */
	public void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	/**
	 * Refuses rather than queues: queryInventoryAsync during an open purchase flow throws
	 * IllegalStateException, and the message names both operations.
	 */
	private void flagStartAsync(String operation) {
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
