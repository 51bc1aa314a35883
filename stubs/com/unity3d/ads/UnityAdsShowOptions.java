// Stand-in for Unity Ads' show options, which carry nothing here.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
