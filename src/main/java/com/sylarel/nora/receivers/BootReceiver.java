package com.sylarel.nora.receivers;

import app.settings.TaskCompleteListener;
import app.useraccess.TaskRunnable;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.text.StringsKt;

/** Boot receiver for Push token refresh. */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // The match ignores case.
        if (StringsKt.equals(action, "android.intent.action.BOOT_COMPLETED", true)) {
            FirebaseMessaging messaging;
            // The instance lookup runs under the class lock.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            Intrinsics.checkNotNullExpressionValue(messaging, "getInstance()");
            // Fetch the messaging token on the init executor.
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            messaging.initExecutor.execute(new TaskRunnable(7, messaging, taskCompletionSource));
            // The listener runs when the task completes, and onReceive returns without waiting for
            // the token.
            taskCompletionSource.getTask().addOnCompleteListener(new TaskCompleteListener(2));
        }
    }
}
