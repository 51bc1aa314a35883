// Stand-in for Samsung IAP's purchase result: the product it made owned, with its order id.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends OwnedProductVo {
    private final String orderId;

    public PurchaseVo(String itemId, String paymentId, String purchaseId, String passThroughParam, String orderId) {
        super(itemId, paymentId, purchaseId, passThroughParam);
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
