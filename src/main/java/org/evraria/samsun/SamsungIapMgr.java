/*
 * Bridges the game's script layer and the Samsung in-app purchase helper through one lazily
 * created shared instance. initSamsungIap must run first: it binds the Cocos2dx activity, sets
 * production mode, builds both listeners and hides error dialogs; before it, buy and getOwnedList
 * do nothing. Results come back from the listeners through provideProduct2User or onPaymentFailed,
 * which build a JavaScript call and evaluate it on the GL thread. onOrderFullfilled consumes a
 * delivered purchase.
 */
package org.evraria.samsun;

import android.util.Log;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SamsungIapMgr {

	private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION ;

	final static String TAG = "SamsungIap";
	
	private static SamsungIapMgr singleInstance = null;
	
	private Cocos2dxActivity mMainActivity = null;
	private IapHelper mIapHelper = null;
	private PaymentAdapter mPaymentAdapter = null;
	private OwnedListAdapter mOwnedListAdapter = null;
	
	private SamsungIapMgr(){}
	
	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized SamsungIapMgr getInstance(){
		if(singleInstance == null){
			singleInstance = new SamsungIapMgr();
		}
		
		return singleInstance;
	}
	public void initSamsungIap(Cocos2dxActivity _mainActivity){
		mMainActivity = _mainActivity;
		mIapHelper = IapHelper.getInstance(mMainActivity.getApplicationContext());
		mIapHelper.setOperationMode(IAP_MODE);
		mOwnedListAdapter = new OwnedListAdapter(mMainActivity, mIapHelper);
		mPaymentAdapter = new PaymentAdapter(mMainActivity, mIapHelper);
		// Dialogs stay off until an owned-list callback turns them back on.
		mIapHelper.setShowErrorDialog(false);
	}
	
	public void buy(String itemId,String passThroughParam){
		Log.v(TAG, "buySamsungItem : " + itemId);
		if (null != mPaymentAdapter ) {
			mPaymentAdapter.setPassThroughParam(passThroughParam);
			// The stored value is passed to the store so onPayment can compare it with what comes
			// back.
			mIapHelper.startPayment(itemId, mPaymentAdapter.getPassThroughParam(), mPaymentAdapter);
		}
	}

	public void getOwnedList(){
		Log.v(TAG, "samsung getOwnedList");
		if (null != mOwnedListAdapter ) {
			mIapHelper.getOwnedList("all", mOwnedListAdapter);
		}
	}

	public boolean provideProduct2User(final boolean firstPurchase,final String item_id, String order_id, final String payment_id, final String passThroughparam)
	{
		final String offerId = item_id;


		// For firstPurchase true, payment_id p1, pass-through x and item gems the script is
		// SXJSupport_OnPurchaseSucceed(true,"p1","x","gems").
		final String scriptStr = "SXJSupport_OnPurchaseSucceed(" + (firstPurchase ? "true" : "false") + ",\"" + escapeJs(payment_id) +"\",\""+escapeJs(passThroughparam) + "\",\"" + escapeJs(offerId) + "\")";
	 	callJsEvlStringInOpenGLThread(scriptStr);
		
		// Returns true regardless; the script call itself runs later on the GL thread.
		return true;
	}

	// Escapes a value for use inside a double-quoted JS string literal; null becomes "null".
	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the backslashes added for quotes and newlines are not
		// escaped again; for example a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public void onOrderFullfilled(String payment_id){
		mPaymentAdapter.consumePurchasedItem(payment_id);
	}
	
	public void onPaymentFailed(){
		String scriptStr = "SXJSupport_OnPurchaseFailed(null, null)";
		callJsEvlStringInOpenGLThread(scriptStr);
	}
	
	public void callJsEvlStringInOpenGLThread(final String jsString) {
	
		// Queued with runOnGLThread so script evaluation happens on the renderer's thread rather
		// than the thread delivering the store callback.
		mMainActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(jsString);
			}

		});
	}
}
