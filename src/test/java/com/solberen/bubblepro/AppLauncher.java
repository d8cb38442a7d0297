package com.solberen.bubblepro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android's launcher would, with Robolectric as the host, and takes MainActivity
 * through its lifecycle. Not a test: the README's start command runs it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		// The cast fails if the manifest names another Application class.
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The manifest's launcher intent, as the home screen would send it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// Runs the posted main-thread work so that startup finishes before the activity is taken
		// down.
		shadowOf(Looper.getMainLooper()).idle();
		main.pause().stop().destroy();
	}
}
