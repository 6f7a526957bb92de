/*
 * Shows one page of app-wide preferences, chosen by an XML resource id in the fragment's arguments
 * and stored in the "APP_INFO" shared preferences file. During onCreatePreferences it sets the
 * dark mode, notification and security lock switches from the current configuration, device state
 * and account handler. It also hides the rate-us entry unless both remote config and AppHelper
 * allow it. Taps on known entries start the Play in-app review flow, open a help page, open the
 * user access screen or compose an email. Launchers and the review manager are created at
 * construction and in onCreate, and a SettingsChangeListener is registered at the end of
 * onCreatePreferences and removed in onDestroy.
 */
package app.settings;

import app.dispatch3.DelayedReset;


import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.widget.preference.CustomListPreference;
import com.sylarel.nora.widget.preference.CustomPreference;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;


import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import app.account.AccountSettingsHandler;
import app.device.LocalDevice;
import logging.Logger2;
import logging.LogLevel;
import app.ui.AppHelper;

public final class AppSettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Created in the constructor with a RequestPermission contract, so it exists before any
     * lifecycle callback; its result goes to an AppSettingsResultCallback tagged 0, while the
     * other two launchers use 1 and 2.
     */
    public final androidx.activity.result.ActivityResultLauncher permissionLauncher;
    public CustomPreference rateUsPref;
    /**
     * Assigned in onCreate before super.onCreate, because PreferenceFragmentCompat's onCreate
     * calls onCreatePreferences, which reads resources and checks permissions through this field.
     */
    public Context mContext;
    public com.google.android.play.core.review.ReviewManager reviewManager;
    public boolean reviewFlag;
    public CustomPreference userAccessPref;
    public CustomSwitchPreference securityLockPref;
    public CustomSwitchPreference receiveNotificationsPref;
    public SettingsChangeListener prefsListener;
    public androidx.activity.result.ActivityResultLauncher settingsLauncher;

    public androidx.activity.result.ActivityResultLauncher exportLauncher;
    /**
     * Null when the loaded XML has no such key; onPreferenceTreeClick then never matches them,
     * since equals against null is false.
     */
    public CustomPreference faqPref, feedbackPref, supportPref;
    /**
     * Holds the last toast so that a later one, or a rate-us click, can cancel it before anything
     * new is shown.
     */
    public Toast toast;
    
    public AppSettingsFragment() {
        super();
        permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), new AppSettingsResultCallback(this, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        mContext = requireContext();
        super.onCreate(savedInstanceState);

        // getApplicationContext() can return null for some contexts, so the fragment's own context
        // is the fallback for the review manager.
        Context context = mContext.getApplicationContext();
        if (context == null) {
            context = mContext;
        }
        reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context);

        AppSettingsResultCallback callback = new AppSettingsResultCallback(this, 1);
        // Launchers are registered during onCreate, before the fragment starts, as the Activity
        // Result API requires.
        settingsLauncher = this.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                callback);
        callback = new AppSettingsResultCallback(this, 2);
        exportLauncher = this.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                callback);
        context = mContext.getApplicationContext();
        if (context == null) {
            context = mContext;
        }
        this.reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context);
    }

    @Override
    public final void onDestroy() {
        // Stops delivery to the listener registered at the end of onCreatePreferences;
        // prefsListener is null if that method never ran.
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        if (prefs != null && prefsListener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
        super.onDestroy();
        // Cleared after destruction; onPreferenceTreeClick checks for null and then skips the
        // review request.
        reviewManager = null;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every page built by this fragment shares the "APP_INFO" file; mode 0 is
        // Context.MODE_PRIVATE.
        getPreferenceManager().setSharedPreferencesName("APP_INFO");
        getPreferenceManager().setSharedPreferencesMode(0);
        prefsListener = new SettingsChangeListener(this, 1);

        BaseBundle args = getArguments();
        // The id comes from the "preferences" int argument set by the hosting tab fragment; with
        // no arguments pref is null and checkNotNull throws before any XML is loaded.
        Integer pref = args != null ? args.getInt("preferences") : null;
        kotlin.jvm.internal.Intrinsics.checkNotNull(pref);
        addPreferencesFromResource(pref);

        CustomSwitchPreference pref2 = (CustomSwitchPreference) findPreference("dark_mode");
        if (pref2 != null) {
            Resources resources = mContext.getResources();
            Integer currentNightMode = null;
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    // Masking keeps only the night bits: uiMode 0x21 (NIGHT_YES 0x20 plus
                    // TYPE_NORMAL 0x01) & 0x30 gives 0x20, so the switch is checked; NIGHT_NO or
                    // UNDEFINED leave it unchecked.
                    currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                }
            }

            boolean isDarkMode = false;
            if (currentNightMode != null && currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                isDarkMode = true;
            } else {
                if (currentNightMode != null && currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                } else {
                    if (currentNightMode != null) {
                        int curMode = currentNightMode;
                    }
                }
            }
            pref2.setChecked(isDarkMode);
        }
        receiveNotificationsPref = (CustomSwitchPreference) findPreference("receive_notifications");
        boolean notificationsEnabled = false;
        // The switch shows on only when the stored device flag is set and POST_NOTIFICATIONS is
        // granted, so a permission revoked in system settings shows as off even while the flag is
        // still true.
        if(receiveNotificationsPref != null) {
            App app = App.instance;
            if(LocalDevice.get().getReceiveNotifications()) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    notificationsEnabled = true;
                }
            }
            receiveNotificationsPref.setChecked(notificationsEnabled);
        }

        CustomListPreference pref3 = (CustomListPreference) findPreference("language");

        rateUsPref = (CustomPreference) findPreference("rate_us");
        Boolean reviewEnabled = null;
        App app = App.instance;
        com.google.firebase.remoteconfig.FirebaseRemoteConfig rc = AppHelper.getInstance().getRemoteConfig();
        if(rc != null) {
            // Reads the boolean remote config value "rateUsEnabled"
            boolean rateUsEnabled = rc.getBoolean("rateUsEnabled");
            reviewEnabled = rateUsEnabled;
        }
        // Rate us stays visible only if getRateUsAllowed() is true and the remote config flag is
        // true; a null remote config leaves reviewEnabled null, which also hides and disables it.
        if (!(AppHelper.getInstance().getRateUsAllowed() && reviewEnabled != null && reviewEnabled)) {
            // Hide the preference and let the adapter refresh its list
            if (rateUsPref != null && rateUsPref.isVisible()) {
                rateUsPref.setVisible(false);
            }
            if (rateUsPref != null) {
                rateUsPref.setEnabled(false);
            }
        }

        userAccessPref = (CustomPreference) findPreference("user_access");

        // The switch mirrors AccountSettingsHandler.isPatternLockSet() at the time the page is
        // built.
        securityLockPref = (CustomSwitchPreference) findPreference("security_lock");
        if(securityLockPref != null) {
            AppHelper.getInstance().getAccountSettingsHandler();
            securityLockPref.setChecked(AccountSettingsHandler.
                    isPatternLockSet());
        }
        // The feedback entry is hidden on every page that contains it, with no condition.
        feedbackPref = (CustomPreference) findPreference("feedback");
        // Hide the preference and let the adapter refresh its list
        if (feedbackPref != null && feedbackPref.isVisible()) {
            feedbackPref.setVisible(false);
        }

        supportPref = (CustomPreference) findPreference("support");

        faqPref = (CustomPreference) findPreference("faq");

        // Registered last, after the setChecked calls above, so any values those calls persist are
        // written before the listener is attached.
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        if(prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {

        // Preferences without a key go straight to the default handling.
        String k = preference.getKey();
        if (k == null || k.length() == 0){
            return super.onPreferenceTreeClick(preference);
        }
        // Each matched branch falls through to super.onPreferenceTreeClick, whose result is
        // returned.
        if(preference.equals(rateUsPref)) {
            if(toast != null) {
                toast.cancel();
            }
            App app = App.instance;
            // Logs a "rate_us" event with no parameters when analytics is available.
            FirebaseAnalytics firebaseAnalytics = AppHelper.getInstance().getFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(
                        "rate_us", null);
            }
            Task task = null;
            com.google.android.play.core.review.ReviewManager manager = reviewManager;
            if (manager != null) {
                // Requests the in-app review flow from the Play Store service
                task = manager.requestReviewFlow();
            }
            // The TaskCompletionListener handles the finished review-flow request; no task is made
            // once onDestroy has cleared the manager.
            if(task != null) {
                task.addOnCompleteListener(new TaskCompletionListener(this, 0));
            }

        } else if(preference.equals(faqPref)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/faq#home")));
            } catch(ActivityNotFoundException e) {
                if(toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(mContext, R.string.error_no_app, Toast.LENGTH_LONG);
                if(toast != null) {
                    toast.show();
                }
            }
        } else if(preference.equals(feedbackPref)) {

        } else if(preference.equals(userAccessPref)) {
            Intent intent = new Intent(mContext, UserAccessActivity.class);
            startActivity(intent);
        } else if (preference.equals(supportPref)) {
            try{
                // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, and the
                // recipient travels in EXTRA_EMAIL; any failure to start is logged as CRITICAL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                String[] recipients = new String[]{"info@help.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                startActivity(emailIntent);

            } catch (Exception e) {
                Logger2.log("AppSettingsFragment", e.getMessage(), LogLevel.CRITICAL);
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

}
