/*
 * Holds the product SKU strings, the app key and the request codes shared by the purchase code.
 * VendingActivity compares a purchase's SKU against these strings in a fixed order, so SKUs that
 * share a value always resolve to the first matching branch.
 */
package com.solberen.vending;

//游戏商品支付服务处
public interface SystemConst {
    
    public static final String SKU_PREMIUM = "android.test.purchased";//高级版
    public static final String SKU_GAS = "gas";
    public static final String SKU_INFINITE_GAS = "infinite_gas";

    /**
     * Holds the same string as SKU_PREMIUM and SKU_GAMEPROP_COLOR, so a purchase of that SKU is
     * handled as this coin pack.
     */
    public static final String SKU_GAMECOIN_1000 = "android.test.purchased";//购买游戏币。
    public static final String SKU_GAMECOIN_2000 = "bubble.gamecoin.2000";//购买游戏币。
    public static final String SKU_GAMECOIN_3000 = "bubble.gamecoin.3000";//购买游戏币。
    public static final String SKU_GAMECOIN_5000 = "bubble.gamecoin.5000";//购买游戏币。
    public static final String SKU_GAMEPROP_BOMB = "bubble.gameprop.bomb";//购买道具 炸弹。
    public static final String SKU_GAMEPROP_COLOR = "android.test.purchased";//购买道具 彩弹。
    public static final String SKU_GAMEPROP_LASER = "bubble.gameprop.laser";//购买道具 激光。
    
    /**
     * Passed as the second argument to the IabHelper constructor in VendingActivity.
     */
    public static final String BASE64_ENCODED_PUBLICKEY 
    = "YOUR_BASE64_ENCODED_PUBLIC_KEY";//应用key

    
    /**
     * Forwarded as the third argument of nativeGooglePlayBuyAction, one per product; the purchase
     * flow itself uses VendingActivity's RC_REQUEST instead.
     */
    public static final int REQUEST_CODE_1000 = 10000;
    public static final int REQUEST_CODE_2000 = 10001;
    public static final int REQUEST_CODE_3000 = 10002;
    public static final int REQUEST_CODE_5000 = 10003;
    public static final int REQUEST_CODE_BOMB = 10004;
    public static final int REQUEST_CODE_LASER = 10005;
 
}
