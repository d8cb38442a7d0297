/*
 * Stand-in for the store's in-app billing service, which a device's store app binds. The store is
 * not rebuilt here and this one sells nothing: getBuyIntent answers "user cancelled" (unpaid) unless
 * a test's own call gave it a buy screen, and getPurchases lists only the purchases that a test's
 * own call put there. It logs each buy request (tag "IInAppBillingService").
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	class Stub implements IInAppBillingService {

		private static final int RESULT_OK = 0;
		private static final int RESULT_USER_CANCELED = 1;

		private static PendingIntent buyScreen;
		private static ArrayList<String> ownedPurchases = new ArrayList<String>();

		/** A test's own call: the buy screen that getBuyIntent answers with; null sells nothing. */
		public static void setBuyScreen(PendingIntent screen) {
			buyScreen = screen;
		}

		/** A test's own call: the purchases (the store's purchase JSON) that getPurchases lists. */
		public static void setOwnedPurchases(String... purchaseJson) {
			ownedPurchases = new ArrayList<String>(Arrays.asList(purchaseJson));
		}

		/**
		 * This ignores the binder; the real Stub returns a proxy that calls the bound service.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub();
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Log.i("IInAppBillingService", "getBuyIntent sku=" + sku + " payload=" + developerPayload);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", buyScreen == null ? RESULT_USER_CANCELED : RESULT_OK);
			answer.putParcelable("BUY_INTENT", buyScreen);
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedPurchases));
			return answer;
		}
	}
}
