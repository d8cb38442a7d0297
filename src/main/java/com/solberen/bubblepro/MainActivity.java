/*
 * Hosts the Cocos2d-x game and loads the native "game" library. It exposes static entry points
 * that act on an Activity kept in a static field, and each does nothing until onCreate has set
 * that field. Most of them post their work to the UI thread and print any exception, so failures
 * never reach the caller. onGameLoaded makes the static Handler call DiggAPI.openAds half a second
 * later.
 */
package com.solberen.bubblepro;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.solberen.vending.VendingActivity;
import com.solberen.vending.util.IabHelper;
import com.likeapp.gamecenter.digg.DiggAPI;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity{
	
	static {
        System.loadLibrary("game");
    }
	
	/**
	 * Set in onCreate and never cleared, so after onDestroy the static methods keep using the last
	 * instance created.
	 */
	private static Activity activity;
	private final static String FLURRY_KEY = "YOUR_FLURRY_KEY";
	private final static String RATE_ME = "market://details?id=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		DiggAPI.getOnlineInfo(activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Releases the IabHelper shared through BaseApplication, which may be null.
        IabHelper mHelper = ((BaseApplication)getApplication()).getIabHelper();
        if(mHelper != null){
        	mHelper.dispose();
        }
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that initialises this class. Every
	 * message, whatever its what value, opens ads on the stored activity.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DiggAPI.openAds(activity);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		// Volume keys adjust the music stream with on-screen UI and a sound, and are consumed by
		// returning true. Other keys go to Cocos2dxActivity.
		case KeyEvent.KEYCODE_VOLUME_UP: {
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * typeId must be a GameCenterManager type code. The work runs later on the UI thread, so the
	 * caller gets no result or error.
	 */
	public static void submitScore(final int typeId, final int score){
		if(activity != null){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						GameCenterManager.getInstance().submitScore(activity, typeId, score);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void unlockAchievement(final int typeId){
		if(activity != null){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						Log.e("unlockAchievement", "type:" + typeId);
						GameCenterManager.getInstance().unlockAchievement(activity, typeId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void openLeaderboard(){
        if(activity != null){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						GameCenterManager.getInstance().openLeaderboard(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
	}
	
	public static void openAchievement(){
        if(activity != null){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						GameCenterManager.getInstance().openAchievement(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
	}
	
	public static void doMoreGames(){
		if(activity != null){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						DiggAPI.openMoreBoard(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
	}

	/**
	 * Always returns false.
	 */
	public static boolean isUnlockAllLevel(){
		return false;
	}
	
	/**
	 * Unlike the other entry points, this starts VendingActivity on the calling thread and passes
	 * buyItem as the "buyItem" extra.
	 */
	public static void openVendingActivity(int buyItem){
		if(activity != null){
			Intent intent = new Intent(activity, VendingActivity.class);
			intent.putExtra("buyItem", buyItem);
			activity.startActivity(intent);
		}
	}
	
	public static void doRateMe(){
		if(activity != null){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RATE_ME+ activity.getApplication().getPackageName())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
	}
	
	/**
	 * Posts message 0 with a 500 ms delay, and handleMessage then calls DiggAPI.openAds with the
	 * stored activity.
	 */
	public static void onGameLoaded(){
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * desc: just empty impl.
	 */
	public static void openAdView(){
		
	}

	/**
	 * desc: just empty impl.
	 */
	public static void closeAdView(){
	}
}
