/*
 * Handles two store callbacks started through SamsungIapMgr: the result of startPayment and the
 * result of consuming a purchase. A payment counts as successful only with error code 0, a
 * non-null purchase and a pass-through value equal to the one stored by setPassThroughParam just
 * before the payment began. The item is then delivered through provideProduct2User with
 * firstPurchase true. A non-zero error code, a null purchase or a mismatched pass-through reports
 * failure to the script through onPaymentFailed. Consumption, requested via consumePurchasedItem,
 * only logs each item's status.
 */
package org.evraria.samsun;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

public class PaymentAdapter implements  OnPaymentListener, OnConsumePurchasedItemsListener {
    private final String TAG = "PaymentAdapter";

    /**
     * Status code that each consumed item is compared against to count it as consumed.
     */
    public static final int CONSUME_STATUS_SUCCESS = 0;

    private Activity mMainActivity = null;
    private IapHelper mIapHelper = null;
    /**
     * Pass-through value expected back in the purchase; buy overwrites it before each payment, so
     * only the most recent request matches.
     */
    private String mPassThroughParam = "TEMP_PASS_THROUGH";

    public PaymentAdapter(
            Activity mainActivity,
            IapHelper iapHelper){
        mMainActivity = mainActivity;
        mIapHelper = iapHelper;
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        if (null != errorVo) {
            if (errorVo.getErrorCode() == 0) {
                if(null != purchaseVo) {
                    // If either value is null, neither delivery nor failure is reported.
                    if (null != mPassThroughParam && null != purchaseVo.getPassThroughParam()) {
                        if (mPassThroughParam.equals(purchaseVo.getPassThroughParam())) {
                            Log.d(TAG, purchaseVo.dump());
                            // The script receives getPurchaseId as payment_id, the same id that
                            // consumePurchasedItem later takes to consume the item.
                            SamsungIapMgr.getInstance().provideProduct2User(true, purchaseVo.getItemId(), purchaseVo.getOrderId(), purchaseVo.getPurchaseId(),purchaseVo.getPassThroughParam());
                        } else {
                            Log.e(TAG, "onPayment passThroughParam is mismatched");
                            SamsungIapMgr.getInstance().onPaymentFailed();
                        }
                    }
                }
                else {
                    Log.e(TAG, "onPayment > _purchaseVo: null");
                    SamsungIapMgr.getInstance().onPaymentFailed();
                }
            } else {
                Log.e(TAG, "onPayment > ErrorCode [" + errorVo.getErrorCode() + "]");
                if (null != errorVo.getErrorString()) {
                    Log.e(TAG, "onPayment > ErrorString[" + errorVo.getErrorString() + "]");
                }
                SamsungIapMgr.getInstance().onPaymentFailed();
                // For error code -1008 the error text is also shown to the player as a short
                // toast.
                if( errorVo.getErrorCode() == -1008 ){
                    Toast.makeText(mMainActivity, errorVo.getErrorString(),Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Runs after both branches, so on failure the error string appears twice in the log.
        if (null != errorVo && null != errorVo.getErrorString()) {
            Log.e(TAG, errorVo.getErrorString());
        }
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
        if (null != errorVo) {
            if (errorVo.getErrorCode() == 0) {
                if(null != consumeList) {
                    // Exceptions while reading the list are caught and logged, so a bad entry
                    // cannot throw out of the callback.
                    try {
                        for (ConsumeVo item : consumeList) {
                            if (item.getStatusCode() == CONSUME_STATUS_SUCCESS) {
                                Log.e(TAG, "onConsumePurchasedItems: successfully consumed purchaseId: " + item.getPurchaseId());
                            } else {
                                Log.e(TAG, "onConsumePurchasedItems: statuscode " + item.getStatusCode());
                            }
                        }
                    } catch(Exception e){
                        Log.e(TAG, "onConsumePurchasedItems: Exception " + e);
                    }
                }
            } else {
                Log.e(TAG, "onConsumePurchasedItems > ErrorCode [" + errorVo.getErrorCode() + "]");
                if (null != errorVo.getErrorString()) {
                    Log.e(TAG, "onConsumePurchasedItems > ErrorString[" + errorVo.getErrorString() + "]");
                }
            }
        }
    }

    public void setPassThroughParam(String passThroughParam){
        mPassThroughParam = passThroughParam;
    }

    public String getPassThroughParam(){
        return mPassThroughParam;
    }

    /**
     * The consume result arrives in onConsumePurchasedItems on this same adapter.
     */
    public  void consumePurchasedItem(String purchaseId){
        mIapHelper.consumePurchasedItems(purchaseId, this);
    }

}
