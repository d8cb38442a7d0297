/*
 * Stand-in for the game center SDK's GameCenterUtils (leaderboards and achievements, a sign-in
 * service that is not rebuilt here). Each call is reported through android.util.Log with the values
 * it was given.
 */
package com.likeapp.gamecenter;

import android.app.Activity;
import android.util.Log;

public class GameCenterUtils {

	private static final String TAG = "GameCenterUtils";

	public static void init(Activity activity, String appId, String appKey, Object listener) {
		Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
	}

	public static void submit(Activity activity, String score, String leaderboardId) {
		Log.i(TAG, "submit score=" + score + " leaderboard=" + leaderboardId);
	}

	public static void unlockAchievement(Activity activity, String achievementId) {
		Log.i(TAG, "unlockAchievement achievement=" + achievementId);
	}

	public static void openLeaderboards(Activity activity) {
		Log.i(TAG, "openLeaderboards");
	}

	public static void openAchievementActivity(Activity activity) {
		Log.i(TAG, "openAchievementActivity");
	}
}
