/*
 * Refreshes the Firebase Cloud Messaging token after the device boots by requesting the token and
 * attaching a TaskCompleteListener to the resulting task.
 */
package com.sylarel.nora.receivers;

import app.settings.TaskCompleteListener;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.text.StringsKt;

/** Boot receiver for Push token refresh. */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // The action is compared ignoring case, and a null action does not match, so the receiver
        // does nothing in that case.
        if (StringsKt.equals(action, "android.intent.action.BOOT_COMPLETED", true)) {
            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance();
            }
            Intrinsics.checkNotNullExpressionValue(messaging, "getInstance()");
            // Fetch the messaging token on the init executor.
            Task<String> tokenTask = messaging.getToken();
            // The token arrives asynchronously, so this listener may run after onReceive has
            // already returned.
            tokenTask.addOnCompleteListener(new TaskCompleteListener(2));
        }
    }
}
