// Stand-in for Samsung IAP's constants: the operation mode, which changes nothing in the stand-in.
package com.samsung.android.sdk.iap.lib.constants;

public class HelperDefine {
    public enum OperationMode {
        /**
         * Only production here; the SDK also has test modes.
         */
        OPERATION_MODE_PRODUCTION
    }
}
