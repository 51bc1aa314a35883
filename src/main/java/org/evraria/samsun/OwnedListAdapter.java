/*
 * Receives the store's owned-products result and, when the error code is 0, hands each returned
 * product to SamsungIapMgr.provideProduct2User with firstPurchase false, so owned items are
 * reported again to the game script. Non-zero codes are only logged. Error dialogs on the shared
 * IapHelper are switched back on at the end of every callback, since SamsungIapMgr.initSamsungIap
 * turns them off.
 */
package org.evraria.samsun;

import android.app.Activity;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public class OwnedListAdapter implements OnGetOwnedListListener {
    private final String TAG = "OwnedListAdapter";

    private Activity mMainActivity = null;
    private IapHelper mIapHelper = null;

    public static final int CONSUME_STATUS_SUCCESS = 0;

    public OwnedListAdapter(
            Activity mainActivity,
            IapHelper iapHelper) {
        mMainActivity = mainActivity;
        mIapHelper = iapHelper;
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductList) {
        Log.v(TAG, "onGetOwnedProducts");
        // A null errorVo skips delivery entirely and goes straight to re-enabling dialogs.
        if (null != errorVo) {
            if (errorVo.getErrorCode() == 0) {
                if (null != ownedProductList) {
                    for (int i = 0; i < ownedProductList.size(); i++) {
                        OwnedProductVo temp = ownedProductList.get(i);
                        Log.d(TAG, temp.dump());
                        // The script receives the purchase id in the payment_id slot, along with
                        // the item id and pass-through value.
                        SamsungIapMgr.getInstance().provideProduct2User(false, temp.getItemId(), temp.getPaymentId(), temp.getPurchaseId(), temp.getPassThroughParam());
                    }
                }
            } else {
                Log.e(TAG, "onGetOwnedProducts ErrorCode [" + errorVo.getErrorCode() + "]");
                if (null != errorVo.getErrorString()) {
                    Log.e(TAG, "onGetOwnedProducts ErrorString[" + errorVo.getErrorString() + "]");
                }
            }
        }

        mIapHelper.setShowErrorDialog(true);
    }
}
