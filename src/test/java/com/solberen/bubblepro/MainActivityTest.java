/*
 * Launches MainActivity through the package's launcher intent under Robolectric and checks how its
 * entry points behave. Activities it starts are not run; the tests read the next started intent
 * back from the shadow activity and check its action, data, component and extras. The last test
 * sets up an IabHelper by hand, hands it to the application, and then checks that destroying
 * MainActivity releases it.
 */
package com.solberen.bubblepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.solberen.vending.SystemConst;
import com.solberen.vending.VendingActivity;
import com.solberen.vending.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> main;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent checks that the manifest names MainActivity as the package's launch
		// activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	@Test
	public void launcherStartsMainActivityInBaseApplicationAndFetchesOnlineInfo() {
		assertTrue(main.get().getApplication() instanceof BaseApplication);
		// Launching is expected to fetch online info before any other DiggAPI call.
		assertEquals("getOnlineInfo", ShadowLog.getLogsForTag("DiggAPI").get(0).msg);
	}

	@Test
	public void volumeKeysStepTheMusicStreamAndOtherKeysFallThrough() {
		AudioManager audio = (AudioManager) main.get().getSystemService(Context.AUDIO_SERVICE);
		// The stream starts at 5, so one step up reads 6 and one step down reads 5 again.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Any other key returns false, so the framework handles it, and the volume stays at 5.
		assertFalse(main.get().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void rateMeOpensTheStorePage() {
		MainActivity.doRateMe();

		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The store page is addressed by the app's own package name.
		assertEquals("market://details?id=com.solberen.bubblepro", started.getDataString());
	}

	@Test
	public void openVendingActivityStartsVendingWithTheItem() {
		MainActivity.openVendingActivity(3);

		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(VendingActivity.class.getName(), started.getComponent().getClassName());
		// The item number travels to VendingActivity as the "buyItem" extra; 0 is the default read
		// back if it is missing.
		assertEquals(3, started.getIntExtra("buyItem", 0));
	}

	@Test
	public void destroyDisposesTheApplicationsIabHelper() {
		BaseApplication app = (BaseApplication) main.get().getApplication();
		IabHelper helper = new IabHelper(app, SystemConst.BASE64_ENCODED_PUBLICKEY);
		// The billing service answers isBillingSupported with OK, so setup succeeds once the bind
		// completes.
		helper.startSetup(result -> Log.d("test", "setup " + result));
		// Idling the main looper lets the bind complete, so onServiceConnected runs and sets
		// mSetupDone before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		app.setIabHelper(helper);
		assertTrue(helper.mSetupDone);

		// Destroying MainActivity is expected to dispose the helper it finds in BaseApplication.
		main.pause().stop().destroy();

		assertFalse(helper.mSetupDone);
		// Exactly one unbind shows that dispose released the connection that startSetup made.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
