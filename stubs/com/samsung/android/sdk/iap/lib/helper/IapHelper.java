// Stand-in for Samsung IAP's helper, that is, the store. Every answer comes later on the main
// looper. A payment answers unpaid (PAYMENT_CANCELED) unless a test's own setPaymentAnswer call set
// another answer; an approved payment makes a new owned product with a new purchase id and echoes
// the pass-through. The owned list lists the unconsumed products; consume removes each purchase id
// it finds and gives every id a status. The operation mode changes none of this.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IapHelper {
    public static final int PAYMENT_CANCELED = 1;
    public static final int CONSUME_STATUS_SUCCESS = 0;
    public static final int CONSUME_STATUS_NOT_OWNED = 1;

    private static IapHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OwnedProductVo> ownedProducts = new LinkedHashMap<>();
    private int paymentErrorCode = PAYMENT_CANCELED;
    private String paymentErrorString = "Payment canceled";
    private boolean showErrorDialog = true;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /**
     * Ignored here, whereas the Samsung SDK switches between production and test behavior.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    /**
     * Only stored here; no error dialog is ever shown.
     */
    public void setShowErrorDialog(boolean show) {
        showErrorDialog = show;
    }

    public boolean getShowErrorDialog() {
        return showErrorDialog;
    }

    /** How the store answers the payments that follow: error code 0 approves them. */
    public void setPaymentAnswer(int errorCode, String errorString) {
        paymentErrorCode = errorCode;
        paymentErrorString = errorString;
    }

    /**
     * No store screen opens here; the answer comes from setPaymentAnswer, captured now, so a later
     * setPaymentAnswer call doesn't change this payment.
     */
    public void startPayment(final String itemId, final String passThroughParam, final OnPaymentListener listener) {
        final ErrorVo answer = new ErrorVo(paymentErrorCode, paymentErrorString);
        mainHandler.post(() -> {
            if (answer.getErrorCode() != 0) {
                listener.onPayment(answer, null);
                return;
            }
            PurchaseVo purchase = new PurchaseVo(itemId, UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(), passThroughParam, UUID.randomUUID().toString());
            ownedProducts.put(purchase.getPurchaseId(), purchase);
            listener.onPayment(answer, purchase);
        });
    }

    /**
     * The product type is ignored here; the SDK filters owned products by it.
     */
    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> owned = new ArrayList<>(ownedProducts.values());
        mainHandler.post(() -> listener.onGetOwnedProducts(new ErrorVo(0, ""), owned));
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            boolean owned = ownedProducts.remove(purchaseId) != null;
            consumed.add(new ConsumeVo(purchaseId, owned ? CONSUME_STATUS_SUCCESS : CONSUME_STATUS_NOT_OWNED));
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(0, ""), consumed));
    }
}
