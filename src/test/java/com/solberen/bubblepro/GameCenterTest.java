/*
 * Calls MainActivity's static game center and ads entry points and checks which SDK calls they
 * made, and with which values, by reading the log lines Robolectric captures for each tag. The
 * order of the captured lines is what the assertions compare.
 */
package com.solberen.bubblepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

	@Before
	public void launch() throws Exception {
		// The game center is initialised once a process; start each test with a new manager.
		java.lang.reflect.Field instance = GameCenterManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Messages starting with "init" are left out, so each expected list holds only the calls the
	 * test made.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (!item.msg.startsWith("init")) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	@Test
	public void submitScoreSendsToTheLeaderboardOfItsType() {
		MainActivity.submitScore(1, 1234);
		MainActivity.submitScore(23, 77);
		MainActivity.submitScore(24, 5);
		// Type 4 is expected to submit nothing, so four calls give three lines.
		MainActivity.submitScore(4, 99);

		assertEquals(Arrays.asList("submit score=1234 leaderboard=1357", "submit score=77 leaderboard=2353",
				"submit score=5 leaderboard=2355"), logs("GameCenterUtils"));
	}

	@Test
	public void unlockAchievementUnlocksTheAchievementOfItsType() {
		MainActivity.unlockAchievement(4);
		MainActivity.unlockAchievement(6);
		MainActivity.unlockAchievement(30);
		// Type 2 is expected to unlock nothing, so four calls give three lines.
		MainActivity.unlockAchievement(2);

		assertEquals(Arrays.asList("unlockAchievement achievement=2307", "unlockAchievement achievement=2311",
				"unlockAchievement achievement=4375"), logs("GameCenterUtils"));
	}

	@Test
	public void leaderboardsAndAchievementsOpenTheirScreens() {
		MainActivity.openLeaderboard();
		MainActivity.openAchievement();

		assertEquals(Arrays.asList("openLeaderboards", "openAchievementActivity"), logs("GameCenterUtils"));
	}

	@Test
	public void moreGamesOpensTheMoreGamesBoard() {
		MainActivity.doMoreGames();

		assertEquals(Arrays.asList("getOnlineInfo", "openMoreBoard"), logs("DiggAPI"));
	}

	@Test
	public void gameLoadedOpensTheAdsHalfASecondLater() {
		// The first DiggAPI line, getOnlineInfo, comes from launching the activity in the Before
		// method.
		MainActivity.onGameLoaded();

		// The ads are expected after a 500 ms delay: at 499 ms only getOnlineInfo has been logged,
		// and one more millisecond brings openAds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(Arrays.asList("getOnlineInfo"), logs("DiggAPI"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("getOnlineInfo", "openAds"), logs("DiggAPI"));
	}

	@Test
	public void gameCenterIsInitialisedOnceWithTheAppIdAndKey() {
		MainActivity.submitScore(1, 10);
		MainActivity.unlockAchievement(4);
		MainActivity.openLeaderboard();

		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("GameCenterUtils");
		assertEquals("init appId=YOUR_APP_ID appKey=YOUR_APP_KEY", calls.get(0).msg);
		// One init line plus the three calls: a single initialisation serves every later call.
		assertEquals(4, calls.size());
	}
}
