/*
 * Runs VendingActivity the way MainActivity starts it, with the billing service's answers set for
 * each test, and checks which items it delivers and which order ids it keeps. Deliveries are read
 * from log lines under the tag JniHelper. The kept ids are read from the "oid" preference, where
 * they are joined with '#' and encrypted with CookieCrypt "iappcups".
 */
package com.solberen.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.vending.billing.IInAppBillingService;
import com.solberen.bubblepro.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VendingActivityTest {

	private static final String COIN_1000 = "{\"orderId\":\"GPA.1\",\"productId\":\"android.test.purchased\"}";
	private static final String BOMB = "{\"orderId\":\"GPA.2\",\"productId\":\"bubble.gameprop.bomb\"}";

	private MainActivity main;
	private SharedPreferences pref;

	@Before
	public void launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pref = main.getSharedPreferences("bubblesProductPref", Context.MODE_PRIVATE);
	}

	/**
	 * The buy screen and owned purchases are static, so they are reset here to keep one test's
	 * setup from reaching the next.
	 */
	@After
	public void closeStore() {
		IInAppBillingService.Stub.setBuyScreen(null);
		IInAppBillingService.Stub.setOwnedPurchases();
	}

	/**
	 * Robolectric records the intent that MainActivity starts without running it, so the activity
	 * is built from that intent; idling then runs the setup and inventory work posted to the main
	 * looper.
	 */
	private VendingActivity openVending(int item) {
		MainActivity.openVendingActivity(item);
		Intent started = shadowOf(main).getNextStartedActivity();
		VendingActivity vending = Robolectric.buildActivity(VendingActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return vending;
	}

	/**
	 * With no "oid" stored, the empty default decrypts to an empty string.
	 */
	private String savedOrderIds() throws Exception {
		return new CookieCrypt("iappcups").decrypt(pref.getString("oid", ""));
	}

	private static String[] deliveries() {
		return ShadowLog.getLogsForTag("JniHelper").stream().map(item -> item.msg).toArray(String[]::new);
	}

	@Test
	public void unpaidBuyShowsTheErrorAndItsOkFinishes() {
		VendingActivity vending = openVending(6);
		// While the purchase is pending, the content view shows only a progress bar.
		assertTrue(((ViewGroup) vending.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

		// The buy request is expected within a second of opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Item 6 is expected to ask for the laser SKU, with "vending" plus the item number as
		// payload.
		assertEquals("getBuyIntent sku=bubble.gameprop.laser payload=vending6",
				ShadowLog.getLogsForTag("IInAppBillingService").get(0).msg);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error purchasing: "));
		// No buy screen was set, so the purchase failed; the alert's neutral button is expected to
		// finish the activity without delivering anything or saving an order id.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vending.isFinishing());
		assertEquals(0, deliveries().length);
		assertFalse(pref.contains("oid"));
	}

	@Test
	public void paidBuyDeliversTheItemAndSavesItsOrderId() throws Exception {
		// An id saved beforehand shows that a new id is appended to the list, not written over it.
		pref.edit().putString("oid", new CookieCrypt("iappcups").encrypt("GPA.0")).commit();
		IInAppBillingService.Stub.setBuyScreen(PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		VendingActivity vending = openVending(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ShadowActivity.IntentSenderRequest buyScreen = shadowOf(vending).getLastIntentSenderRequest();
		Intent answer = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", BOMB);
		// The store's answer is handed to the activity's onActivityResult with the request code it
		// used, as the buy screen would return it.
		shadowOf(vending).callOnActivityResult(buyScreen.requestCode, Activity.RESULT_OK, answer);

		assertEquals(Arrays.asList("nativeGooglePlayBuyAction type=4 store=googleplay requestCode=10004 orderid=GPA.2"),
				Arrays.asList(deliveries()));
		// New order ids are appended after a '#': "GPA.0" plus "GPA.2" gives "GPA.0#GPA.2".
		assertEquals("GPA.0#GPA.2", savedOrderIds());
		assertTrue(vending.isFinishing());
	}

	@Test
	public void restoreHandsOverOwnedPurchasesThatAreNotSaved() throws Exception {
		pref.edit().putString("oid", new CookieCrypt("iappcups").encrypt("GPA.1")).commit();
		// Both purchases are owned, but GPA.1 is already saved.
		IInAppBillingService.Stub.setOwnedPurchases(COIN_1000, BOMB);

		openVending(1);

		// Only the unsaved GPA.2 is delivered, and a restored item goes out with store=ty instead
		// of googleplay.
		assertEquals(Arrays.asList("nativeGooglePlayBuyAction type=4 store=ty requestCode=10004 orderid=GPA.2"),
				Arrays.asList(deliveries()));
		assertEquals("GPA.1#GPA.2", savedOrderIds());
	}

	@Test
	public void restoreWithNothingSavedOnlySavesTheOwnedOrderIds() throws Exception {
		// No "oid" is stored, so nothing is marked as saved.
		IInAppBillingService.Stub.setOwnedPurchases(COIN_1000, BOMB);

		openVending(1);

		// With nothing saved, owned purchases are recorded but not delivered, so both ids end up
		// saved with no delivery.
		assertEquals(Collections.emptyList(), Arrays.asList(deliveries()));
		assertEquals("GPA.1#GPA.2", savedOrderIds());
	}
}
