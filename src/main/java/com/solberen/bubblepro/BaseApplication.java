package com.solberen.bubblepro;

import android.app.Application;

import com.solberen.vending.util.IabHelper;

/**
 * Holds the one IabHelper that VendingActivity sets up and MainActivity disposes.
 */
public class BaseApplication extends Application {

	/**
	 * Null until setIabHelper is called, so every reader must allow for null.
	 */
	private IabHelper mIabHelper;

	public IabHelper getIabHelper() {
		return mIabHelper;
	}

	public void setIabHelper(IabHelper iabHelper) {
		mIabHelper = iabHelper;
	}
}
