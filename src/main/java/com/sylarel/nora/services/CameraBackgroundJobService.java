/*
 * Runs scheduled background work. When the scheduler starts the job, a TaskRunnable built from
 * this service and the job parameters is posted to the current thread's looper, and the job is
 * reported as still in progress. Shared preferences are initialized in onCreate, before any job
 * callback runs, and the other callbacks only log.
 */
package com.sylarel.nora.services;

import app.dispatch3.TaskRunnable;

import kotlin.jvm.internal.Intrinsics;

import app.core.SharedPrefs;

import logging.LogLevel;

import logging.Logger2;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class CameraBackgroundJobService extends JobService {

    @Override
    public final void onCreate() {
        Logger2.log("CameraBackgroundJobService", "onCreate()", LogLevel.INFO);
        super.onCreate();
        SharedPrefs.initialize(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Logger2.log("CameraBackgroundJobService", "onStartCommand()", LogLevel.INFO);
        // Returns START_STICKY (1), which asks the system to recreate the service after it is
        // killed.
        return 1;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        Intrinsics.checkNotNullParameter(jobParameters, "jobParameters");
        Logger2.log("CameraBackgroundJobService", "onStartJob()", LogLevel.INFO);
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // If the calling thread has no looper, nothing is posted, yet the method still returns
            // true.
            new Handler(looper).postAtTime(new TaskRunnable(this, jobParameters), 500L);
        }
        // True tells the scheduler that the work goes on after this returns, so the job stays
        // active until jobFinished is called or the system stops it.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        Intrinsics.checkNotNullParameter(jobParameters, "jobParameters");
        Logger2.log("CameraBackgroundJobService", "onStopJob()", LogLevel.INFO);
        // False asks the scheduler not to reschedule the job after it is stopped.
        return false;
    }
}
