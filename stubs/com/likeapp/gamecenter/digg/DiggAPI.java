/*
 * Stand-in for the ads and more-games SDK's DiggAPI (an ad service that is not rebuilt here). Each
 * call is reported through android.util.Log.
 */
package com.likeapp.gamecenter.digg;

import android.app.Activity;
import android.util.Log;

public class DiggAPI {

	private static final String TAG = "DiggAPI";

	public static void getOnlineInfo(Activity activity) {
		Log.i(TAG, "getOnlineInfo");
	}

	public static void openAds(Activity activity) {
		Log.i(TAG, "openAds");
	}

	public static void openMoreBoard(Activity activity) {
		Log.i(TAG, "openMoreBoard");
	}
}
