package app.settings;

import app.dispatch3.DelayedReset;

import I1.t_2;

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
import android.view.View;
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

import io.sentry.android.core.r_2;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import app.account.AccountSettingsHandler;
import logging.Logger2;
import logging.LogLevel;
import app.services.AppServices;

/**
 * One class serves several settings tabs. The preference XML it inflates comes from the
 * "preferences" int argument, so every instance needs that argument before q0 runs.
 */
public final class AppSettingsFragment extends I1.q_2 {
    public final o0.n_2 permissionLauncher;
    public CustomPreference rateUsPref;
    public Context mContext;
    public w2.j reviewManager;
    public boolean reviewFlag;
    public CustomPreference userAccessPref;
    public CustomSwitchPreference securityLockPref;
    public CustomSwitchPreference receiveNotificationsPref;
    public SettingsChangeListener prefsListener;
    public o0.n_2 settingsLauncher;

    public o0.n_2 exportLauncher;
    public CustomPreference faqPref, feedbackPref, supportPref;
    public Toast toast;
    
    public AppSettingsFragment() {
        super();
        permissionLauncher = (o0.n_2) f0(new g.a_2(1), new SettingsChangeListener2(this, 0));
    }

    @Override
    public final void Q(Bundle savedInstanceState) {
        mContext = i0();
        super.Q(savedInstanceState);

        // The application context is preferred so the review manager does not keep the activity
        // alive. The fragment's own context is the fallback when it is null.
        Context context = mContext.getApplicationContext();
        if (context == null) {
            context = mContext;
        }
        reviewManager = new w2.j(new h5.f_2(context));

        SettingsChangeListener2 callback = new SettingsChangeListener2(this, 1);
        settingsLauncher = (o0.n_2) this.f0(new g.a_2(2),
                callback);
        callback = new SettingsChangeListener2(this, 2);
        exportLauncher = (o0.n_2) this.f0(new g.a_2(2),
                callback);
        context = mContext.getApplicationContext();
        if (context == null) {
            context = mContext;
        }
        this.reviewManager = new w2.j(new h5.f_2(context));
    }

    @Override
    public final void T() {
        super.T();
        // With the review manager dropped, a later rate-us click requests no review, since r0
        // checks it for null.
        reviewManager = null;
    }

    @Override
    public final void q0() {
        v0.d("APP_INFO");
        v0.g = 0;
        v0.c = null;
        prefsListener = new SettingsChangeListener(this, 1);

        BaseBundle args = f;
        // BaseBundle.getInt returns 0 when the key is absent, so pref is null only when there are
        // no arguments at all.
        Integer pref = args != null ? args.getInt("preferences") : null;
        W8.Intrinsics.checkNotNull(pref);
        o0(pref);

        CustomSwitchPreference pref2 = (CustomSwitchPreference) p0("dark_mode");
        if (pref2 != null) {
            Resources resources = mContext.getResources();
            Integer currentNightMode = null;
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    // uiMode packs the device type and night bits together, and the mask keeps
                    // only the night part. For example, 0x21 (normal type, night yes) & 0x30 =
                    // 0x20, which is UI_MODE_NIGHT_YES.
                    currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                }
            }

            // Only UI_MODE_NIGHT_YES checks the switch. Night-no, undefined or a missing
            // configuration leave it unchecked.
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
        receiveNotificationsPref = (CustomSwitchPreference) p0("receive_notifications");
        // The switch is on only when the current device has notifications enabled and
        // POST_NOTIFICATIONS is granted. If either is missing, it shows off.
        boolean notificationsEnabled = false;
        if(receiveNotificationsPref != null) {
            App app = App.instance;
            if(io.sentry.c_2.h().notificationsEnabled) {
                if (J.j.checkSelfPermission(mContext,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    notificationsEnabled = true;
                }
            }
            receiveNotificationsPref.setChecked(notificationsEnabled);
        }

        CustomListPreference pref3 = (CustomListPreference) p0("language");

        rateUsPref = (CustomPreference) p0("rate_us");
        // Stays null when remote config is unavailable, and the check below treats null as
        // disabled.
        Boolean reviewEnabled = null;
        App app = App.instance;
        t6.c_2 rc = AppServices.getInstance().remoteConfig;
        if(rc != null) {
            // Reads the boolean remote config value "rateUsEnabled"
            boolean rateUsEnabled = true;
            u6.i_2 handler = rc.h;
            u6.d_2 activatedConfigs = handler.c;
            String value = u6.i_2.d(activatedConfigs, "rateUsEnabled");
            Pattern falsePattern = u6.i_2.f;
            Pattern truePattern = u6.i_2.e;
            // An activated value that matches the true or false pattern wins. Otherwise the
            // default decides: it gives true only if it matches the true pattern. An unparsable or
            // absent default yields false and reports a type mismatch.
            lookup:
            {
                if (value != null) {
                    if (truePattern.matcher(value).matches()) {
                        handler.b("rateUsEnabled", activatedConfigs.c());
                        break lookup;
                    }
                    if (falsePattern.matcher(value).matches()) {
                        handler.b("rateUsEnabled", activatedConfigs.c());
                        rateUsEnabled = false;
                        break lookup;
                    }
                }
                String defaultValue = u6.i_2.d(handler.d, "rateUsEnabled");
                if (defaultValue != null) {
                    if (!truePattern.matcher(defaultValue).matches()) {
                        if (!falsePattern.matcher(defaultValue).matches()) {
                            u6.i_2.e("rateUsEnabled", "Boolean");
                        }
                        rateUsEnabled = false;
                    }
                } else {
                    u6.i_2.e("rateUsEnabled", "Boolean");
                    rateUsEnabled = false;
                }
            }
            reviewEnabled = rateUsEnabled;
        }
        // The rate-us entry stays visible only when both the local rateUsAllowed flag and the
        // remote value are true.
        if (!(AppServices.getInstance().rateUsAllowed && reviewEnabled != null && reviewEnabled)) {
            // Hide the preference and let the adapter refresh its list
            if (rateUsPref != null && rateUsPref.S) {
                rateUsPref.S = false;
                t_2 adapter = rateUsPref.c0;
                if (adapter != null) {
                    Handler adapterHandler = adapter.h;
                    DelayedReset syncRunnable = adapter.i;
                    // Removing the pending runnable before posting it keeps at most one refresh
                    // queued when several preferences are hidden in a row.
                    adapterHandler.removeCallbacks(syncRunnable);
                    adapterHandler.post(syncRunnable);
                }
            }
            if (rateUsPref != null) {
                rateUsPref.u(false);
            }
            if (receiveNotificationsPref != null) {
                receiveNotificationsPref.switchVisible = false;
                View switchView = receiveNotificationsPref.switchView;
                if (switchView != null) {
                    switchView.setVisibility(View.GONE);
                }
            }
        }

        userAccessPref = (CustomPreference) p0("user_access");

        securityLockPref = (CustomSwitchPreference) p0("security_lock");
        if(securityLockPref != null) {
            AppServices.getInstance().getAccountSettingsHandler();
            securityLockPref.setChecked(AccountSettingsHandler.
                    isPatternLockSet());
        }
        // Unlike rate-us, the feedback entry is hidden unconditionally.
        feedbackPref = (CustomPreference) p0("feedback");
        // Hide the preference and let the adapter refresh its list
        if (feedbackPref != null && feedbackPref.S) {
            feedbackPref.S = false;
            t_2 adapter = feedbackPref.c0;
            if (adapter != null) {
                Handler adapterHandler = adapter.h;
                DelayedReset syncRunnable = adapter.i;
                adapterHandler.removeCallbacks(syncRunnable);
                adapterHandler.post(syncRunnable);
            }
        }

        supportPref = (CustomPreference) p0("support");

        faqPref = (CustomPreference) p0("faq");

        SharedPreferences prefs = v0.c();
        // SharedPreferences holds change listeners weakly, so the prefsListener field is what
        // keeps this listener alive.
        if(prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    /**
     * Handles clicks on this screen's own entries, and every path still ends in super.r0, whose
     * result is returned. Preferences with a null or empty key skip the custom handling.
     */
    @Override
    public final boolean r0(Preference preference) {

        String k = preference.H;
        if (k == null || k.length() == 0){
            return super.r0(preference);
        }
        if(preference.equals(rateUsPref)) {
            // A pending error toast is cancelled so it does not linger over the review flow.
            if(toast != null) {
                toast.cancel();
            }
            App app = App.instance;
            FirebaseAnalytics firebaseAnalytics = AppServices.getInstance().analytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.a(
                        null,"rate_us");
            }
            // task stays null once T has cleared the review manager, and then no completion
            // listener is attached.
            Task task = null;
            w2.j manager = reviewManager;
            if (manager != null) {
                // Requests the in-app review flow from the Play Store service
                h5.f_2 reviewService = (h5.f_2) manager.b;
                B5.e_2 logger = h5.f_2.c;
                logger.h("requestInAppReview (%s)", reviewService.b);
                // Without a Play Store connection, an already-failed task is returned so the
                // completion listener still runs. With no entry for -1 in the name map, the
                // message is "Review Error(-1): ".
                if (reviewService.a == null) {
                    Object[] noArgs = new Object[0];
                    // Level 6 is Log.ERROR. The later check uses 3, which is Log.DEBUG.
                    if (Log.isLoggable("PlayCore", 6)) {
                        r_2.c("PlayCore",
                                B5.e_2.j(logger.b, "Play Store app is either not installed or not the official version",
                                noArgs));
                    }
                    Locale locale = Locale.getDefault();
                    Integer errorCode = -1;
                    HashMap errorNames = j5.a_2.a;
                    Integer errorKey = -1;
                    String message = String.format(locale, "Review Error(%d): %s", errorCode,
                            !errorNames.containsKey(errorKey) ? ""
                            : (String) errorNames.get(errorKey)
                            + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                            + (String) j5.a_2.b.get(errorKey) + ")");
                    Status status = new Status(-1, message, null, null);
                    task = Tasks.forException(new ReviewException(status));
                } else {
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    i5.g_2 connection = reviewService.a;
                    h5.d_2 request = new h5.d_2(reviewService, source, source, 0);
                    // The request is recorded under the connection's lock before the bind is
                    // posted, and its completion listener is attached in the same block.
                    synchronized (connection.f) {
                        connection.e.add(source);
                        source.getTask().addOnCompleteListener(new I5.m_2(connection, source, 3));
                    }
                    synchronized (connection.f) {
                        // getAndIncrement returns the previous count, so only the first request
                        // sees 0 and skips the log. A third request sees 2.
                        if (connection.k.getAndIncrement() > 0) {
                            B5.e_2 serviceLogger = connection.b;
                            Object[] noArgs = new Object[0];
                            if (Log.isLoggable("PlayCore", 3)) {
                                Log.d("PlayCore", B5.e_2.j(serviceLogger.b, "Already connected to the service.", noArgs));
                            }
                        }
                    }
                    h5.d_2 bindRequest = new h5.d_2(connection, source, request, 1);
                    connection.a().post(bindRequest);
                    // The task is returned at once and completes only after the posted bind runs.
                    task = source.getTask();
                }
            }
            if(task != null) {
                task.addOnCompleteListener(new TaskCompletionListener(this, 0));
            }

        } else if(preference.equals(faqPref)) {
            try {
                D2.b_2 builder = new D2.b_2(9, false);
                w2.b_2 customTabs = builder.d();
                customTabs.w(mContext, Uri.parse("https://help.example/faq#home"));
            } catch(ActivityNotFoundException e) {
                // Cancelling the previous toast keeps only one message on screen. The error
                // appears when no app can open the FAQ link.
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
            n0(intent);
        } else if (preference.equals(supportPref)) {
            try{
                // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps, and the
                // recipient goes in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                String[] recipients = new String[]{"info@help.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                n0(emailIntent);

            } catch (Exception e) {
                // Failures are only logged, and the user sees no message.
                Logger2.log("AppSettingsFragment", e.getMessage(), LogLevel.CRITICAL);
            }
        }
        return super.r0(preference);
    }

}
