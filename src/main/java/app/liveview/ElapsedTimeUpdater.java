/*
 * Runs as a one-argument Kotlin function on a Context and applies a reported start time to a
 * DeviceCardHolder. A startTime of zero or more stores a derived time in lastSeenTime and
 * schedules a DelayedReset; a negative one clears lastSeenTime and hasPendingStream. Each path
 * hands its UI changes to numbered LiveViewAction tasks run on the list fragment's activity
 * thread.
 */
package app.liveview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.dispatch3.DelayedReset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ElapsedTimeUpdater extends Lambda implements Function1 {

    public final DeviceCardHolder fragment;
    public final long startTime;

    public ElapsedTimeUpdater(DeviceCardHolder deviceCardHolder, long j) {
        super(1);
        this.fragment = deviceCardHolder;
        this.startTime = j;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
        final DeviceCardHolder deviceCardHolder = this.fragment;
        Activity activityS = deviceCardHolder.listFragment.getActivity();
        // Action 10 is queued on every call, before either branch; with no activity attached each
        // UI step is skipped.
        if (activityS != null) {
            activityS.runOnUiThread(new LiveViewAction(deviceCardHolder, 10));
        }
        // An IllegalStateException in any of these steps is swallowed, so the function still
        // returns Unit.
        try {
            long j = this.startTime;
            // Zero counts as a start time here; -1 and below take the clearing branch.
            if (j > -1) {
                Activity activityS2 = deviceCardHolder.listFragment.getActivity();
                if (activityS2 != null) {
                    activityS2.runOnUiThread(new LiveViewAction(deviceCardHolder, 11));
                }
                // The camera reports elapsed milliseconds, so this is the recording's start: for
                // example, now 10000 and 6000 elapsed give 4000.
                deviceCardHolder.lastSeenTime = System.currentTimeMillis() - this.startTime;
                final Handler handler = deviceCardHolder.mainHandler;
                try {
                    // Clearing all pending work on mainHandler first drops any reset posted by an
                    // earlier call, so repeated calls do not stack resets.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new DelayedReset(deviceCardHolder, 14));
                } catch (IllegalStateException e2) {
                }
            } else {
                // Action 12 runs only when a positive time was stored, and this check has to come
                // before lastSeenTime is reset to 0 below.
                if (deviceCardHolder.lastSeenTime > 0) {
                    Activity activityS3 = deviceCardHolder.listFragment.getActivity();
                    if (activityS3 != null) {
                        activityS3.runOnUiThread(new LiveViewAction(deviceCardHolder, 12));
                    }
                }
                deviceCardHolder.hasPendingStream = false;
                deviceCardHolder.lastSeenTime = 0L;
                Activity activityS4 = deviceCardHolder.listFragment.getActivity();
                if (activityS4 != null) {
                    activityS4.runOnUiThread(new LiveViewAction(deviceCardHolder, 13));
                }
            }
        } catch (IllegalStateException e4) {
        }
        return Unit.INSTANCE;
    }
}
