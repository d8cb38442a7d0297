/*
 * Turns the numeric type codes that MainActivity passes in into leaderboard and achievement id
 * strings, and forwards them to GameCenterUtils. A single lazily created instance holds one isInit
 * flag. Each public method calls init first, so the library gets the app id and key before any
 * submit, unlock or screen opening. Codes without a case in a switch do nothing beyond that init.
 */
package com.solberen.bubblepro;

import android.app.Activity;

import com.likeapp.gamecenter.GameCenterUtils;

public class GameCenterManager {
	//条件成就id（puzzle模式，Arcade模式，Classic模式）
	private final static int PUZZLE_STAR_TYPE_ID = 1;
	private final static int PUZZLE_SCORE_TYPE_ID = 2;
	private final static int ARCADE_SCORE_TYPE_ID = 3;
	
	/**
	 * The achievement id strings do not follow the names of these constants; for example
	 * PA_ALLSTAR maps to STAR_12_ID. The switch in unlockAchievement is the only place that
	 * defines the mapping.
	 */
	private final static int PA_COMPLETED_TYPE_ID = 4;
	private final static int PB_COMPLETED_TYPE_ID = 5;
	private final static int PA_ALLSTAR_TYPE_ID = 6;
	private final static int PB_ALLSTAR_TYPE_ID = 7;
	
	/**
	 * Codes 8-10, 11-14, 15-17 and 18-20 map one-to-one, in order, onto STAR_100..1000_ID,
	 * LEVEL_5..20_ID, SCORE_1000..100000_ID and ARCADE_SCORE_100..5000_ID.
	 */
	private final static int P_100STAR_TYPE_ID = 8;
	private final static int P_500STAR_TYPE_ID = 9;
	private final static int P_1000STAR_TYPE_ID = 10;
	
	private final static int A_5LEVEL_TYPE_ID = 11;
	private final static int A_10LEVEL_TYPE_ID = 12;
	private final static int A_15LEVEL_TYPE_ID = 13;
	private final static int A_20LEVEL_TYPE_ID = 14;
	
	private final static int C_1000_TYPE_ID = 15;
	private final static int C_10000_TYPE_ID = 16;
	private final static int C_100000_TYPE_ID = 17;
	
	private final static int P_100_TYPE_ID = 18;
	private final static int P_1000_TYPE_ID = 19;
	private final static int P_5000_TYPE_ID = 20;
	
	/**
	 * Like the PA and PB codes these map to star-count ids: completed goes to STAR_60_ID and
	 * all-star to STAR_84_ID.
	 */
	private final static int PC_COMPLETED_TYPE_ID = 21;
	private final static int PC_ALLSTAR_TYPE_ID = 22;
	
	
	/**
	 * submitScore sends these two codes to the SCORE_1_ID and STAR_1_ID leaderboards, not to any
	 * SCORE_* achievement id.
	 */
	private final static int CLASSIC_SCORE_TYPE_ID  = 23;
	private final static int CLASSIC_STAR_TYPE_ID = 24;
	private final static int CA_COMPLETED_TYPE_ID = 25;
	private final static int CB_COMPLETED_TYPE_ID = 26;
	private final static int CA_ALLSTAR_TYPE_ID = 27;
	private final static int CB_ALLSTAR_TYPE_ID = 28;
	
	/**
	 * Codes 25-34 each unlock the id whose constant name matches, e.g. code 29 unlocks
	 * PD_COMPLETED_ID.
	 */
	private final static int PD_COMPLETED_TYPE_ID = 29;
	private final static int PD_ALLSTAR_TYPE_ID = 30;
	private final static int CC_COMPLETED_TYPE_ID = 31;
	private final static int CD_COMPLETED_TYPE_ID = 32;
	private final static int CC_ALLSTAR_TYPE_ID = 33;
	private final static int CD_ALLSTAR_TYPE_ID = 34;
	
	//排行榜id和关键词
	private static final String PUZZLE_SCORE_ID = "1359";
	private static final String STAR_SCORE_ID = "1357";
	private static final String ARCADE_SCORE_ID = "1361";
	/**
	 * Credentials used once, in the first init call.
	 */
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	
	
	//条件成就id
	private static final String STAR_28_ID = "2307";
	private static final String STAR_42_ID = "2309";
	private static final String STAR_60_ID = "2863";
	private static final String STAR_84_ID = "2865";
	
	private static final String STAR_100_ID = "2315";
	private static final String STAR_500_ID = "2317";
	private static final String STAR_1000_ID = "2319";
	
	private static final String LEVEL_5_ID = "2321";
	private static final String LEVEL_10_ID = "2323";
	private static final String LEVEL_15_ID = "2325";
	private static final String LEVEL_20_ID = "2327";
	
	private static final String SCORE_1000_ID = "2329";
	private static final String SCORE_10000_ID = "2331";
	private static final String SCORE_100000_ID = "2333";
	
	private static final String ARCADE_SCORE_100_ID = "2335";
	private static final String ARCADE_SCORE_1000_ID = "2337";
	private static final String ARCADE_SCORE_5000_ID = "2339";
	
	private static final String STAR_12_ID = "2311";
	private static final String STAR_48_ID = "2313";
	
	/**
	 * SCORE_1_ID and STAR_1_ID are used as leaderboard ids in submitScore, even though they sit
	 * among achievement ids. The rest of this group are achievements.
	 */
	private final static String SCORE_1_ID = "2353";
	private final static String STAR_1_ID = "2355";
	private final static String CA_COMPLETED_ID = "4377";
	private final static String CB_COMPLETED_ID = "4379";
	private final static String CA_ALLSTAR_ID = "4381";
	private final static String CB_ALLSTAR_ID = "4383";
	private final static String PD_COMPLETED_ID = "4373";
	private final static String PD_ALLSTAR_ID = "4375";
	private final static String CC_COMPLETED_ID = "5437";
	private final static String CD_COMPLETED_ID = "5439";
	private final static String CC_ALLSTAR_ID = "5441";
	private final static String CD_ALLSTAR_ID = "5443";
	
	
	/**
	 * Lets GameCenterUtils.init succeed at most once. It is set only after that call returns, so
	 * if init throws, the next public call tries again.
	 */
	private boolean isInit = false;
	
	/**
	 * No synchronisation, which holds up because MainActivity calls in only from inside
	 * runOnUiThread.
	 */
	private static GameCenterManager instance = null;
	public static GameCenterManager getInstance(){
		if(instance == null){
			instance = new GameCenterManager();
		}
		return instance;
	}
	
	private GameCenterManager(){}
	
	/**
	 * Only the first call uses its Activity argument; every later call ignores the one it is
	 * given.
	 */
	public void init(Activity activity){
		if(!isInit){
			GameCenterUtils.init(activity, APP_ID , APP_KEY, null);
			isInit = true;
		}
	}
	
	/**
	 * The score is sent as a decimal string: type 2 with score 350 submits "350" to
	 * PUZZLE_SCORE_ID. A type without a case is ignored, though init has still run.
	 */
	public void submitScore(Activity activity, int type, int score){
		init(activity);
		switch(type){
		case PUZZLE_STAR_TYPE_ID:
			//提交排行榜
			GameCenterUtils.submit(activity, score+"", STAR_SCORE_ID);
			break;
		case PUZZLE_SCORE_TYPE_ID:
			//提交排行榜
			GameCenterUtils.submit(activity, score+"", PUZZLE_SCORE_ID);
			break;
		case ARCADE_SCORE_TYPE_ID:
			//提交排行榜
			GameCenterUtils.submit(activity, score+"", ARCADE_SCORE_ID);
			break;
		case CLASSIC_SCORE_TYPE_ID:
			//提交排行榜
			GameCenterUtils.submit(activity, score+"", SCORE_1_ID);
			break;
		case CLASSIC_STAR_TYPE_ID:
			//提交排行榜
			GameCenterUtils.submit(activity, score+"", STAR_1_ID);
			break;
		}
	}
	
	/**
	 * Nothing here remembers earlier unlocks, so calling again with the same code calls the
	 * library again. Unknown codes do nothing after init.
	 */
	public void unlockAchievement(Activity activity, int type){
		init(activity);
		switch(type){
		case PA_COMPLETED_TYPE_ID:
			//成就
			GameCenterUtils.unlockAchievement(activity, STAR_28_ID);
			break;
		case PB_COMPLETED_TYPE_ID:
			//成就
			GameCenterUtils.unlockAchievement(activity, STAR_42_ID);
			break;
		case PC_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_60_ID);
			break;
		case PC_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_84_ID);
			break;
			
		case P_100STAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_100_ID);
			break;
		case P_500STAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_500_ID);
			break;
		case P_1000STAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_1000_ID);
			break;
			
		case A_5LEVEL_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, LEVEL_5_ID);
			break;
		case A_10LEVEL_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, LEVEL_10_ID);
			break;
		case A_15LEVEL_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, LEVEL_15_ID);
			break;
		case A_20LEVEL_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, LEVEL_20_ID);
			break;
			
		case C_1000_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, SCORE_1000_ID);
			break;
		case C_10000_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, SCORE_10000_ID);
			break;
		case C_100000_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, SCORE_100000_ID);
			break;
			
		case P_100_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, ARCADE_SCORE_100_ID);
			break;
		case P_1000_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, ARCADE_SCORE_1000_ID);
			break;
		case P_5000_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, ARCADE_SCORE_5000_ID);
			break;
		case PA_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_12_ID);
			break;
		case PB_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, STAR_48_ID);
			break;
		case CA_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CA_COMPLETED_ID);
			break;
		case CB_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CB_COMPLETED_ID);
			break;

		case CA_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CA_ALLSTAR_ID);
			break;
		case CB_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CB_ALLSTAR_ID);
			break;
		case PD_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, PD_ALLSTAR_ID);
			break;
		case CC_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CC_COMPLETED_ID);
			break;
		case CD_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CD_COMPLETED_ID);
			break;
		case PD_COMPLETED_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, PD_COMPLETED_ID);
			break;
		case CC_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CC_ALLSTAR_ID);
			break;
		case CD_ALLSTAR_TYPE_ID:
			GameCenterUtils.unlockAchievement(activity, CD_ALLSTAR_ID);
			break;
			
			
		}
	}
	
	/**
	 * Like openAchievement below, this only ensures init and then hands off to the library's own
	 * screen.
	 */
	public void openLeaderboard(Activity activity){
		init(activity);
		GameCenterUtils.openLeaderboards(activity);
	}
	
	public void openAchievement(Activity activity){
		init(activity);
		GameCenterUtils.openAchievementActivity(activity);
	}
	
}
