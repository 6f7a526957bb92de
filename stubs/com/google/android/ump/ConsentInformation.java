// Stand-in for Google User Messaging Platform (UMP, not served here): only the members the app calls; no consent form is ever required.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    int CONSENT_STATUS_NOT_REQUIRED = 1;

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    int getConsentStatus();

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
