package eventsui

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.sylarel.nora.monitor.fragments.EventsFragment
import logging.LogLevel
import logging.Logger2

/** Keeps the loaded interstitial on its screen; a failed load leaves none, so the screen goes on without an ad. */
class EventsFragmentAdCallback(val fragment: EventsFragment) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        fragment.interstitialAd = ad
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        fragment.interstitialAd = null
        Logger2.log("EventsFragment", "interstitial not loaded: " + error.message, LogLevel.INFO)
    }
}
