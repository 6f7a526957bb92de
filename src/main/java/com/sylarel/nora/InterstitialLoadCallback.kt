package com.sylarel.nora

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import logging.LogLevel
import logging.Logger2

/** Keeps the loaded interstitial on its screen; a failed load leaves none, so the screen goes on without an ad. */
class InterstitialLoadCallback(val activity: AppActivity, val kind: Int) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        activity.interstitialAd = ad
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        activity.interstitialAd = null
        Logger2.log("AppActivity", "interstitial not loaded: " + error.message, LogLevel.INFO)
    }
}
