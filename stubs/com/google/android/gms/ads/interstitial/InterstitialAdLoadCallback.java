// Stand-in for Google Mobile Ads (play-services-ads, not served here): only the members the app calls; it never fills an ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
