// Stand-in for Google Mobile Ads (play-services-ads, not served here): only the members the app calls; it never fills an ad.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
