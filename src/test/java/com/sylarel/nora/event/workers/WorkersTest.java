package com.sylarel.nora.event.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The workers run as WorkManager starts them and end as their inputs say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkersTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        initWorkManager(context);
    }

    /** WorkManager keeps one instance per process; each test's application gets a fresh one. */
    static void initWorkManager(Context context) throws ReflectiveOperationException {
        java.lang.reflect.Field instance = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // Robolectric leaves the manifest's processName unset, so WorkManager would take this for a secondary
        // process and never run the work: name the default process.
        WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName())
                .setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    static WorkInfo.State run(Context context, Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager wm = WorkManager.getInstance(context);
        wm.enqueue(request).getResult().get();
        for (int i = 0; i < 200; i++) {
            WorkInfo info = wm.getWorkInfoById(request.getId()).get();
            if (info.getState().isFinished()) {
                return info.getState();
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("worker did not finish");
    }

    @Test
    public void fileCleanupDeletesTheFileAndFailsWithoutAName() throws Exception {
        File file = File.createTempFile("event", ".mp4");
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, FileCleanupWorker.class,
                new Data.Builder().putString("fileName", file.getPath()).build()));
        assertFalse(file.exists());
        // Already gone: still a success.
        assertEquals(WorkInfo.State.SUCCEEDED, run(context, FileCleanupWorker.class,
                new Data.Builder().putString("fileName", file.getPath()).build()));
        assertEquals(WorkInfo.State.FAILED, run(context, FileCleanupWorker.class, Data.EMPTY));
    }
}
