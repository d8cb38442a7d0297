/*
 * Checks two rules of IabHelper, that a result must match the purchase's request code and that
 * only one operation runs at a time, against a helper that each test finds mid-purchase. The last
 * test checks that CookieCrypt's output is Base64 and that it decrypts back to the same text.
 */
package com.solberen.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.solberen.bubblepro.MainActivity;
import com.solberen.vending.util.IabHelper;
import com.solberen.vending.util.IabResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

	private final List<IabResult> purchaseResults = new ArrayList<IabResult>();
	private MainActivity main;
	private IabHelper helper;

	@Before
	public void setUpBilling() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a buy screen set, getBuyIntent answers OK, so the purchase flow below starts, keeps
		// request code 7 and holds the async slot.
		IInAppBillingService.Stub.setBuyScreen(PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		helper = new IabHelper(main, SystemConst.BASE64_ENCODED_PUBLICKEY);
		helper.startSetup(result -> { });
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing answers the buy screen, so the flow stays open until a test calls
		// handleActivityResult or flagEndAsync.
		helper.launchPurchaseFlow(main, SystemConst.SKU_GAMECOIN_2000, 7, (result, purchase) -> purchaseResults.add(result), "");
	}

	@After
	public void closeStore() {
		IInAppBillingService.Stub.setBuyScreen(null);
	}

	@Test
	public void activityResultIsTakenOnlyForThePurchaseRequestAndCancelFails() {
		// Code 8 does not match 7, so the result is refused and no listener runs.
		assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
		assertTrue(purchaseResults.isEmpty());

		// The cancel check comes before the null-data check, so the listener gets a failure
		// result.
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_CANCELED, null));
		assertEquals(1, purchaseResults.size());
		assertTrue(purchaseResults.get(0).isFailure());
	}

	@Test
	public void secondAsyncOperationIsRefusedUntilTheFirstEnds() {
		// The open purchase flow still holds the slot, so a query is refused.
		assertThrows(IllegalStateException.class, () -> helper.queryInventoryAsync((result, inventory) -> { }));

		// Once the slot is released, the same call succeeds.
		helper.flagEndAsync();
		helper.queryInventoryAsync((result, inventory) -> { });
	}

	@Test
	public void cookieCryptRoundTripsAsBase64() throws Exception {
		CookieCrypt crypt = new CookieCrypt("iappcups");
		String saved = crypt.encrypt("GPA.1#GPA.2");

		assertTrue(saved.matches("[A-Za-z0-9+/]+=*"));
		assertEquals("GPA.1#GPA.2", crypt.decrypt(saved));
		// An empty stored value comes back as an empty string, which is what savedOrderIds meets
		// when no "oid" preference exists.
		assertEquals("", crypt.decrypt(""));
	}
}
