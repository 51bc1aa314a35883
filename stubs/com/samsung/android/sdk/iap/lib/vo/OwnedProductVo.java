// Stand-in for Samsung IAP's owned product: one approved, unconsumed purchase.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Holds just four fields; Samsung's own class carries many more product details.
 */
public class OwnedProductVo {
    private final String itemId;
    private final String paymentId;
    private final String purchaseId;
    private final String passThroughParam;

    public OwnedProductVo(String itemId, String paymentId, String purchaseId, String passThroughParam) {
        this.itemId = itemId;
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public String dump() {
        return "itemId=" + itemId + " paymentId=" + paymentId + " purchaseId=" + purchaseId
                + " passThroughParam=" + passThroughParam;
    }
}
