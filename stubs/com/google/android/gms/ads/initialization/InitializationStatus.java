// Stand-in for Google Mobile Ads' initialization status, which carries nothing here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
