package callbacks;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sylarel.nora.monitor.fragments.EventsFragment;

/**
 * Runs when a fragment's sheet closes, by kind. Kind 19: the events player closed, so the screen
 * turns freely again and a loaded interstitial is shown.
 */
public final class FragmentCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public FragmentCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                EventsFragment fragment = (EventsFragment) owner;
                if (fragment.getActivity() == null) {
                    return;
                }
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED.
                fragment.requireActivity().setRequestedOrientation(-1);
                InterstitialAd ad = fragment.getInterstitialAd();
                if (ad != null) {
                    fragment.setInterstitialAd(null);
                    ad.show(fragment.requireActivity());
                }
                break;
        }
    }
}
