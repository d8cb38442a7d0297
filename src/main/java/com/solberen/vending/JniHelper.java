/*
 * Declares the native entry point that delivers bought goods to native code.
 */
package com.solberen.vending;

public class JniHelper {
	
	public static native void nativeGooglePlayBuyAction(int type,String store,int requestCode,String orderid);
}
