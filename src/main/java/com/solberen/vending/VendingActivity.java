/*
 * Runs one in-app purchase, chosen by the "buyItem" intent extra, and reports bought goods to
 * native code. An IabHelper kept on the application is reused once its setup is done. Otherwise a
 * new one is created, and its setup completion starts an inventory query that compares the
 * purchases the store reports with order ids saved in SharedPreferences. Each purchase, whether
 * newly finished or redelivered, is matched by SKU to an index and request code for JniHelper,
 * then its order id is appended to the encrypted "#"-joined list under "oid". The activity
 * finishes after any activity result or when the failure alert is dismissed.
 */
package com.solberen.vending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solberen.bubblepro.BaseApplication;
import com.solberen.bubblepro.R;
import com.solberen.vending.util.IabHelper;
import com.solberen.vending.util.IabResult;
import com.solberen.vending.util.Inventory;
import com.solberen.vending.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendingActivity extends Activity {


    private static final String TAG = "VendingActivity";


    private IabHelper mHelper;
    private static final int RC_REQUEST = 10001;
    private int buyItem;

    private String store;
    private String pwd="iappcups";
    private String ordersn=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        store=getResources().getString(R.string.qudaoid);
        
        Log.d(TAG, "Creating IAB helper.");
        mHelper = ((BaseApplication)getApplication()).getIabHelper();
        // When a ready helper is reused, no setup callback fires here, so the inventory check runs
        // only when a new helper is built.
        if (mHelper == null ||  !mHelper.mSetupDone) {
            mHelper = new IabHelper(this, SystemConst.BASE64_ENCODED_PUBLICKEY);
            mHelper.enableDebugLogging(false);
            
            mHelper.startSetup(mSetupFinishedListener);
            ((BaseApplication)getApplication()).setIabHelper(mHelper);
        }

        // Without the extra, item 1 (SKU_GAMECOIN_1000) is bought.
        buyItem =  getIntent().getIntExtra("buyItem", 1);
        // The purchase flow starts one second after onCreate, posted to the main thread once
        // startSetup has been called.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				buyProductByItem(buyItem);
		        
			}
        	
        }, 1000);
       


    }


 



	//查询库存
	IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	};
	
	//查询结果
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			try {
				SharedPreferences pref = getSharedPreferences("bubblesProductPref",MODE_PRIVATE);
				CookieCrypt crypt = new CookieCrypt(pwd);
				//如果本地有存储
				if (pref.contains("oid")) {
					String orderids = pref.getString("oid", "");
					String[] oids = null;
					List<Purchase> serverList;
					if (!orderids.equals("")) {
						
						 // The stored value is encrypted, so it is decrypted first and then split
						 // on '#'.
						 oids = crypt.decrypt(orderids).split("#");
					}
					// An empty stored string leaves localList null, so every purchase the store
					// reports is delivered again.
					ArrayList<String> localList = oids == null ? null : new ArrayList<String>(Arrays.asList(oids));
					serverList = inventory.getAllPurchases();
					//对比本地订单同Google服务器查询的订单是否相同，如果Google服务器查询到的订单本地没有，就视为未成功交付用户
					for (Purchase item : serverList) {
						if (localList != null&&localList.size()>0&&localList.indexOf(item.getOrderId())>=0) {
							continue;
						}
						// Delivers the purchase and appends its id, so the next query skips it.
						returnProduct(item);
					}
					
				} else {
					List<Purchase> serverList = inventory.getAllPurchases();
                    StringBuffer buf= new StringBuffer();
                    // Order ids A and B build "A#B#"; the substring drops the trailing '#',
                    // storing "A#B".
                    for (Purchase item : serverList) {
                    	buf.append(item.getOrderId()).append("#");
					}
                    // With no purchases nothing is written, so "oid" stays absent and the next
                    // query takes this branch again.
                    if (buf.length() > 0) {
                    	pref.edit().putString("oid", crypt.encrypt(buf.substring(0, buf.length() - 1))).commit();
					}
                    
				}
			} catch (Exception e) {
				// A failure in decryption or in the loop stops processing; purchases after that
				// point are not delivered in this pass.
				e.printStackTrace();
			}
			
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {               
		}
	};

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // The helper's in-progress async flag is cleared on both the failure and the success
            // path.
            mHelper.flagEndAsync();
            if (result.isFailure()) {
                alert("Error purchasing: " + result);
            }else {
            	// Setting ordersn here keeps returnProduct from changing store later in this
            	// instance.
            	ordersn = purchase.getOrderId();
            	// SKUs map to type indexes 0 to 5; for example "bubble.gamecoin.3000" gives type 2
            	// with request code 10002. An unmatched SKU skips the native call but is still
            	// saved.
            	if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_1000)) {	
            		JniHelper.nativeGooglePlayBuyAction(0, store, SystemConst.REQUEST_CODE_1000,ordersn);
            		
    			}else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_2000)) {
    				JniHelper.nativeGooglePlayBuyAction(1, store, SystemConst.REQUEST_CODE_2000,ordersn);
    			}else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_3000)) {
    				JniHelper.nativeGooglePlayBuyAction(2, store, SystemConst.REQUEST_CODE_3000,ordersn);
    			}else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_5000)) {
    				JniHelper.nativeGooglePlayBuyAction(3, store, SystemConst.REQUEST_CODE_5000,ordersn);
    			}else if (purchase.getSku().equals(SystemConst.SKU_GAMEPROP_BOMB)) {
    				JniHelper.nativeGooglePlayBuyAction(4, store, SystemConst.REQUEST_CODE_BOMB,ordersn);
    			}else if (purchase.getSku().equals(SystemConst.SKU_GAMEPROP_LASER)) {
    				JniHelper.nativeGooglePlayBuyAction(5, store, SystemConst.REQUEST_CODE_LASER,ordersn);
    			}
            	
            	saveOrderId(purchase);
            }
        }
    };
    
    
    /**
     * Delivers a purchase the store reports but the local list lacks, with the same SKU mapping as
     * the purchase listener.
     */
    private void returnProduct(Purchase purchase) {
    	// If no purchase has finished in this instance, store becomes "ty" for every later call.
    	// The "999" is overwritten on the next line, so only the store change lasts.
    	if (ordersn==null) {
			store="ty";
			ordersn="999";
		}
    	  ordersn = purchase.getOrderId();
		if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_1000)) {
			JniHelper.nativeGooglePlayBuyAction(0, store, SystemConst.REQUEST_CODE_1000,ordersn );
		} else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_2000)) {
			JniHelper.nativeGooglePlayBuyAction(1, store, SystemConst.REQUEST_CODE_2000,ordersn);
		} else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_3000)) {
			JniHelper.nativeGooglePlayBuyAction(2, store, SystemConst.REQUEST_CODE_3000,ordersn);
		} else if (purchase.getSku().equals(SystemConst.SKU_GAMECOIN_5000)) {
			JniHelper.nativeGooglePlayBuyAction(3, store, SystemConst.REQUEST_CODE_5000,ordersn);
		} else if (purchase.getSku().equals(SystemConst.SKU_GAMEPROP_BOMB)) {
			JniHelper.nativeGooglePlayBuyAction(4, store, SystemConst.REQUEST_CODE_BOMB,ordersn);
		} else if (purchase.getSku().equals(SystemConst.SKU_GAMEPROP_LASER)) {
			JniHelper.nativeGooglePlayBuyAction(5, store, SystemConst.REQUEST_CODE_LASER,ordersn);
		}
		
		saveOrderId(purchase);
	}
    
    
	/**
	 * Ids 1 to 6 select the SKU and the payload "vending" plus the id, all with RC_REQUEST; any
	 * other id starts nothing.
	 */
	public void buyProductByItem(int id) {
		String payload = "";
		switch (id) {
		case 1:
			payload = "vending1";
			
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMECOIN_1000, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		case 2:
			payload = "vending2";
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMECOIN_2000, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		case 3:
			payload = "vending3";
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMECOIN_3000, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		case 4:
			payload = "vending4";
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMECOIN_5000, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		case 5:
			payload = "vending5";
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMEPROP_BOMB, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		case 6:
			payload = "vending6";
			mHelper.launchPurchaseFlow(this, SystemConst.SKU_GAMEPROP_LASER, RC_REQUEST,
					mPurchaseFinishedListener, payload);
			break;
		}
	}
  

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Requests the helper does not accept go to the default Activity handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }else {
        	
            Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
        
        // The activity closes after every result, handled or not.
        finish();     
    }
    
    
    /**
     * Appends the purchase's order id to the decrypted "#"-joined list and stores it encrypted
     * again; for example, stored "A" plus id B becomes "A#B".
     */
    void saveOrderId(Purchase purchase){
    	SharedPreferences pref = getSharedPreferences("bubblesProductPref",MODE_PRIVATE);
    	String orderid = pref.getString("oid", "");
    	CookieCrypt crypt = new CookieCrypt(pwd);
        try {
			orderid = crypt.decrypt(orderid);
			// An empty list starts with the id alone, so no leading '#' is written.
			if (orderid.equals("")) {
				orderid =purchase.getOrderId();
			}else {
				orderid = orderid+"#"+purchase.getOrderId();
			}
			pref.edit().putString("oid", crypt.encrypt(orderid)).commit();
		} catch (Exception e) {
			// If saving fails, the id is not recorded, so a later inventory query that finds a
			// stored list without it delivers the purchase again.
			e.printStackTrace();
		}
    }

    /**
     * Shows the message in a dialog whose OK button finishes the activity.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


}
