package app.dispatch3;

import android.app.job.JobParameters;
import android.app.job.JobService;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.security.NetworkSecurityPolicy;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
*/

import androidx.core.util.Consumer;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import com.google.android.gms.cloudmessaging.zzt;
import com.google.android.gms.internal.ads.zzaup;
import com.google.android.gms.internal.ads.zzbbn;
import com.google.android.gms.internal.ads.zzbbw;
import com.google.android.gms.internal.ads.zzbdk;
import com.google.android.gms.internal.ads.zzbyy;
import com.google.android.gms.internal.ads.zzdoa;
import com.google.android.gms.internal.ads.zzffk;
import com.google.android.gms.internal.ads.zzgcj;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
*/
import com.sylarel.nora.App;
import com.sylarel.nora.security.patternlock.PatternView;
import com.sylarel.nora.services.CameraBackgroundJobService;

import app.device.DeviceType;
import logging.Logger2;
import ui.patternlock.CellState;
import logging.LogLevel;
import app.ui.AppHelper;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import util.Strings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;
*/
import text.StringFormat;

/**
 * One Runnable type serves many unrelated tasks, selected by opcode. What primary and secondary
 * hold depends on the opcode, and a mismatched pair fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {
    public final int opcode;
    public Object primary;
    public final Object secondary;

    public TaskRunnable(int opcode, Object obj1, Object obj2) {
        this.opcode = opcode;
        this.primary = obj1;
        this.secondary = obj2;
    }

    // the flag only selects this overload, which takes its objects in reverse order
    public TaskRunnable(Object obj2, Object obj1, int opcode, boolean marker) {
        this.opcode = opcode;
        this.primary = obj1;
        this.secondary = obj2;
    }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
    public TaskRunnable(I5.h_2 refresher, String appName) {
        this.opcode = 11;
        this.secondary = refresher;
        com.google.android.gms.common.internal.J_2.e(appName);
        this.primary = appName;
    }

*/
    public TaskRunnable(CameraBackgroundJobService service, JobParameters params) {
        this.opcode = 25;
        this.secondary = service;
        this.primary = params;
    }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
    /**
     * Opcode 15 starts with primary unset. workOffQueue fills it with the task being run.
     */
/*
    public TaskRunnable(K5.l_2 executor) {
        this.opcode = 15;
        this.secondary = executor;
    }

*/
    /**
     * Drains the shared queue of K5.l_2 on the calling thread until it is empty. If the state c is
     * already 4 (RUNNING), another worker is draining, so this call returns at once and the queue
     * is left to that worker.
     */
/*
    public void workOffQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
*/
                // Only the poll and the state changes happen under the queue lock. Each task runs
                // outside it, so other threads can keep adding tasks while one runs.
/*
                synchronized (((K5.l_2) this.secondary).b) {
                    if (!started) {
                        K5.l_2 executor = (K5.l_2) this.secondary;
                        if (executor.c == 4) {
                            return;
                        }
*/
                        // Counter d and the switch to RUNNING happen once per call, on the first
                        // pass only, not once per task.
/*
                        executor.d += 1L;
                        executor.c = 4;
                        started = true;
                    }
*/
                    // The task is kept in primary so toString can report it while it runs. An
                    // empty queue sets the state back to 1 (IDLE) before releasing the lock, so a
                    // later submit sees IDLE and starts a new worker.
/*
                    if ((this.primary = (Runnable) ((K5.l_2) this.secondary).b.poll()) == null) {
                        ((K5.l_2) this.secondary).c = 1;
                        return;
                    }
                }
*/
                // Clears the interrupt flag before each task, so an interrupt left by one task
                // does not reach the next. The flags are OR-ed together and restored once at the
                // end.
/*
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.primary).run();
                } catch (RuntimeException exception) {
*/
                    // A RuntimeException is logged and the loop goes on to the next task. An Error
                    // escapes; case 15 handles that.
/*
                    K5.l_2.f.log(Level.SEVERE, "Exception while executing runnable " + (Runnable) this.primary, exception);
                } finally {
*/
                    // Cleared even after a failure, so toString never names a task that has
                    // finished.
/*
                    this.primary = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

*/
    @Override
    public final void run() {
        // Opcodes without a case do nothing.
        switch (this.opcode) {
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 0: {
                A3.L0_2 attacher = (A3.L0_2) this.primary;
                View view = (View) l4.b_2.P((l4.a_2) this.secondary);
                attacher.l.addView(view);
                return;
            }
            case 1: {
                B2.a_2 billingClient = (B2.a_2) this.primary;
                B2.e_2 billingResult = B2.t_2.i;
                billingClient.g(B2.r_2.a(24, 9, billingResult));
                zzai emptyList = zzai.zzk();
                ((io.sentry.android.fragment.b_2) this.secondary).d(billingResult, emptyList);
                return;
            }
            case 2: {
                B2.a_2 billingClient = (B2.a_2) this.primary;
                B2.e_2 billingResult = B2.t_2.i;
                billingClient.g(B2.r_2.a(24, 7, billingResult));
                ArrayList list = new ArrayList<>();
                ((io.sentry.android.fragment.b_2) this.secondary).b(billingResult, list);
                return;
            }
            case 3: {
                B2.a_2 billingClient = (B2.a_2) this.primary;
*/
                // Without a registered handler the update is only logged.
/*
                if ((PurchasesUpdateHandler) billingClient.d.c != null) {
                    PurchasesUpdateHandler handler = (PurchasesUpdateHandler) billingClient.d.c;
                    handler.handlePurchasesUpdated();
                } else {
                    zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 4: {
                Future future = (Future) this.primary;
*/
                // Cancels only a future that is still pending. The timeout callback runs only when
                // this call did the cancelling, and it may be null.
/*
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable onTimeout = (Runnable) this.secondary;
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
                return;
            }
            case 5:
                ((C3.i_2) ((C3.g_2) this.primary).b).a.getWindow().setBackgroundDrawable((Drawable) this.secondary);
                return;
            case 6: {
                D3.N_2 manager = (D3.N_2) this.primary;
                Context context = (Context) this.secondary;
                SharedPreferences sharedPreferences = context.getSharedPreferences("admob", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    Object lock = manager.a;
*/
                    // Every field is loaded under manager.a, so readers holding that lock never
                    // see a half-loaded state. Each default is the field's current value, so a
                    // missing key leaves the field unchanged.
/*
                    synchronized (lock) {
                        manager.f = sharedPreferences;
                        manager.g = editor;
                        if (Build.VERSION.SDK_INT >= 23) {
                            NetworkPolicyHelper.check(NetworkSecurityPolicy.getInstance());
                        }
                        manager.h = manager.f.getBoolean("use_https", manager.h);
                        manager.u = manager.f.getBoolean("content_url_opted_out", manager.u);
                        manager.i = manager.f.getString("content_url_hashes", manager.i);
                        manager.k = manager.f.getBoolean("gad_idless", manager.k);
                        manager.v = manager.f.getBoolean("content_vertical_opted_out", manager.v);
                        manager.j = manager.f.getString("content_vertical_hashes", manager.j);
                        manager.r = manager.f.getInt("version_code", manager.r);
*/
                        // When both flags are on, the stored app settings are ignored and replaced
                        // with an empty value stamped 0.
/*
                        if ((Boolean) zzbdk.zzg.zze() && A3.s.d.c.zze()) {
                            manager.n = new zzbyy("", 0L);
                        } else {
                            String settingsJson = manager.f.getString("app_settings_json", manager.n.zzc());
                            long lastUpdate = manager.f.getLong("app_settings_last_update_ms", manager.n.zza());
                            manager.n = new zzbyy(settingsJson, lastUpdate);
                        }
                        manager.o = manager.f.getLong("app_last_background_time_ms", manager.o);
                        manager.q = manager.f.getInt("request_in_session_count", manager.q);
                        manager.p = manager.f.getLong("first_ad_req_time_ms", manager.p);
                        manager.s_2 = manager.f.getStringSet("never_pool_slots", manager.s_2);
                        manager.w = manager.f.getString("display_cutout", manager.w);
                        manager.B = manager.f.getInt("app_measurement_npa", manager.B);
                        manager.C = manager.f.getInt("sd_app_measure_npa", manager.C);
                        manager.D = manager.f.getLong("sd_app_measure_npa_ts", manager.D);
                        manager.x = manager.f.getString("inspector_info", manager.x);
                        manager.y = manager.f.getBoolean("linked_device", manager.y);
                        manager.z = manager.f.getString("linked_ad_unit", manager.z);
                        manager.A = manager.f.getString("inspector_ui_storage", manager.A);
                        manager.l = manager.f.getString("IABTCF_TCString", manager.l);
                        manager.m = manager.f.getInt("gad_has_consent_for_cookies", manager.m);
                        try {
*/
                            // A malformed JSON value only logs an error. Field t keeps its
                            // previous value and loading goes on.
/*
                            manager.t = new JSONObject(manager.f.getString("native_advanced_settings", "{}"));
                        } catch (JSONException jSONException) {
                            E3.h_2.h("Could not convert native advanced settings to json object", jSONException);
                        }
                        manager.s();
                    }
                } catch (Throwable throwable) {
                    z3.l_2.B.g.zzw(throwable, "AdSharedPreferenceManagerImpl.initializeOnBackgroundThread");
                    D3.K_2.l("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread, errorMessage = ", throwable);
                }
                return;
            }
            case 7: {
                FirebaseAuth firebaseAuth = (FirebaseAuth) this.secondary;
                ((AuthenticationHandler) this.primary).onAuthStateChanged(firebaseAuth);
                return;
            }
            case 8:
                ((I.g_2) this.primary).a = this.secondary;
                return;
            case 9:
                ((Application) this.primary).unregisterActivityLifecycleCallbacks((I.g_2) this.secondary);
                return;
            case 10: {
                try {
                    Method performStop = I.h_2.d;
                    Object token = this.secondary;
                    Object activityThread = this.primary;
*/
                    // Uses the three-argument method d when it was found. Otherwise it uses method
                    // e, which takes no reason string.
/*
                    if (performStop != null) {
                        performStop.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        I.h_2.e.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException runtimeException) {
*/
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and any other message, and every other Throwable, are
                    // logged and swallowed.
/*
                    if (runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null
                            && runtimeException.getMessage().startsWith("Unable to stop")) {
                        throw runtimeException;
                    }
                } catch (Throwable throwable) {
                    io.sentry.android.core.r_2.d("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                }
                return;
            }
            case 11: {
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(s5.f_2.e((String) this.primary));
                H5.h_2 user = firebaseAuth.f;
                if (user != null) {
                    Task task = firebaseAuth.e(user, true);
                    I5.h_2.e.e("Token refreshing started");
                    task.addOnFailureListener(new I5.j(this));
                }
                return;
            }
            case 12: {
                K2.b_2 wrapper = (K2.b_2) this.secondary;
                if (wrapper.d) {
*/
                    // The thread policy set here stays on the current thread after this task, not
                    // just during it. With d set, any network access on this thread afterwards
                    // kills the process.
/*
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.primary).run();
                } catch (Throwable throwable) {
*/
                    // Every Throwable from the wrapped task, Errors included, goes to c and is not
                    // rethrown.
/*
                    wrapper.c.a(throwable);
                }
                return;
            }
            case 13: {
                K3.a_2 bridge = (K3.a_2) this.primary;
                Uri uri = Uri.parse((String) this.secondary);
                try {
                    zzbbn flag = zzbbw.zzla;
                    boolean flagEnabled = (Boolean) A3.s.d.c.zza(flag);
                    WebView webView = bridge.b;
                    Context context = bridge.a;
                    zzffk appender = null;
                    if (flagEnabled) {
                        appender = bridge.d;
                    }
                    if (appender != null) {
                        uri = appender.zza(uri, context, webView, null);
                    } else {
                        uri = bridge.c.zza(uri, context, webView, null);
                    }
                } catch (zzaup zzaupVar) {
                    E3.h_2.c("Failed to append the click signal to URL: ", zzaupVar);
                    z3.l_2.B.g.zzw(zzaupVar, "TaggingLibraryJsInterface.recordClick");
                }
                bridge.i.zzc(uri.toString(), null);
                return;
            }
            case 14: {
                K3.f_2 recorder = (K3.f_2) this.primary;
*/
                // Only the first array element is used, and a null there means nothing is
                // recorded.
/*
                zzdoa signal = ((zzdoa[]) this.secondary)[0];
                if (signal != null) {
                    recorder.e.zzb(zzgcj.zzh(signal));
                }
                return;
            }
            case 15:
                try {
                    workOffQueue();
                } catch (Error error) {
*/
                    // After an Error the state is forced back to IDLE before rethrowing. Otherwise
                    // it would stay RUNNING, no worker would ever start again, and the queued
                    // tasks would never run.
/*
                    synchronized (((K5.l_2) this.secondary).b) {
                        ((K5.l_2) this.secondary).c = 1;
                    }
                    throw error;
                }
                return;
            case 16: {
                L.b_2 callback = (L.b_2) ((Z3.i_2) this.primary).b;
                if (callback != null) {
                    callback.j((Typeface) this.secondary);
                }
                return;
            }
*/
            case 17:
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
                ((U.a_2) this.primary).a(this.secondary);
                return;
            case 18: {
                O2.w_2 tracker = O2.w_2.a();
                b3.n_2.a();
*/
                // Both flags are set before the draw listener is removed and the pending list is
                // cleared.
/*
                tracker.d.set(true);
                ((U2.d_2) this.secondary).b.b = true;
                View view = ((U2.d_2) this.secondary).a;
                ViewTreeObserver.OnDrawListener drawListener = (ViewTreeObserver.OnDrawListener) this.primary;
                view.getViewTreeObserver().removeOnDrawListener(drawListener);
                ((U2.d_2) this.secondary).b.a.clear();
                return;
            }
            case 19: {
                a4.n_2 client = (a4.n_2) this.primary;
                IBinder binder = (IBinder) this.secondary;
                synchronized (client) {
*/
                    // A null binder and a RemoteException both fail the client through a(0, ...).
                    // The state moves to 2 only after the wrapper was built.
/*
                    if (binder != null) {
                        try {
                            client.c = new io.sentry.W0(binder);
                        } catch (RemoteException remoteException) {
                            client.a(0, remoteException.getMessage());
                            return;
                        }
                        client.a = 2;
                        ((ScheduledExecutorService) client.f.c).execute(new a4.m_2(client, 0));
                        return;
                    }
                    client.a(0, "Null service connection");
                }
                return;
            }
            case 20: {
                a4.n_2 client = (a4.n_2) this.primary;
                int requestId = ((a4.o_2) this.secondary).a;
                synchronized (client) {
*/
                    // The request is failed only if it is still pending, so a response that
                    // already arrived is not overwritten. It is removed from the map before being
                    // failed.
/*
                    a4.o_2 request = (a4.o_2) client.e.get(requestId);
                    if (request != null) {
                        io.sentry.android.core.r_2.s("MessengerIpcClient", "Timing out request: " + requestId);
                        client.e.remove(requestId);
                        request.c(new zzt("Timed out waiting for response", null));
                        client.c();
                    }
                }
                return;
            }
            case 21: {
                com.google.firebase.storage.p_2 storageTask = (com.google.firebase.storage.p_2) this.secondary;
                String firstText = com.bumptech.glide.d_2.k(storageTask.n);
                String secondText = com.bumptech.glide.d_2.j(storageTask.o);
                s5.f_2 firebaseApp = storageTask.k.b.a;
                firebaseApp.a();
                ((D6.a_2) this.primary).l(firebaseApp.a, firstText, secondText);
                return;
            }
            case 22:
                ((g9.k_2) this.secondary).e((g9.z_2) this.primary);
                return;
            case 23:
                ((g9.k_2) this.primary).e((h9.d_2) this.secondary);
*/
                ((Consumer) this.primary).accept(this.secondary);
                return;
            case 24: {
                PatternView patternView = (PatternView) this.secondary;
                float centerX = patternView.viewWidth / 2;
                float centerY = patternView.viewHeight / 2;
                CellState cell = (CellState) this.primary;
                patternView.animateCell(centerX, centerY, 192L, patternView.animationFlag, cell, null);
                return;
            }
            case 25: {
                JobService service = (CameraBackgroundJobService) this.secondary;
                try {
                    // lets javac accept the catch below; the callees may throw it undeclared
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    App app = App.instance;
                    // Relaunches the landing screen only on a CAMERA device whose helper has not
                    // been initialized.
                    if (AppHelper.getInstance().getDeviceHandler().getSelfDevice().getRole() == DeviceType.CAMERA
                            && !AppHelper.getInstance().isInitialized()) {
                        Logger2.log("CameraBackgroundJobService", "Relaunching the camera side", LogLevel.INFO);
                        AppHelper.openLanding(service, "crash");
                    }
                } catch (InterruptedException interruptedException) {
                    Logger2.log("CameraBackgroundJobService",
                            StringFormat.concat("Relauncher InterruptedException ", interruptedException.getMessage()), LogLevel.CRITICAL);
                }
                // Always reports the job finished with a reschedule request, whether or not a
                // relaunch happened or an interrupt was logged.
                service.jobFinished((JobParameters) this.primary, true);
                return;
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 26: {
*/
                // Runs queued tasks in a loop instead of posting each one. For the first 16 tasks
                // it skips the c0() check. From then on c0() is asked after every task, and a true
                // answer hands this runnable back to a0 so the thread is given up. With 20 queued
                // tasks and c0() true, 16 run here and the rest run after re-dispatch.
/*
                int ranInBatch = 0;
                l9.h_2 queue;
                g9.z_2 dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.primary).run();
                    } catch (Throwable throwable) {
*/
                        // A failing task is passed to the handler and does not stop the batch.
/*
                        g9.C_2.n(M8.j.a, throwable);
                    }
                    queue = (l9.h_2) this.secondary;
                    Runnable next = queue.d0();
                    if (next == null) {
                        return;
                    }
                    this.primary = next;
                    if (++ranInBatch < 16) {
                        continue;
                    }
                    dispatcher = queue.c;
                    if (dispatcher.c0()) {
                        break;
                    }
                }
                dispatcher.a0(queue, this);
                return;
            }
            case 27: {
                y2.j future = (y2.j) this.primary;
                try {
*/
                    // A failure while building the foreground info is set on the future instead of
                    // being thrown.
/*
                    future.i(((Worker) this.secondary).getForegroundInfo());
                } catch (Throwable throwable) {
                    future.j(throwable);
                }
                return;
            }
            case 28:
*/
                // Skips starting work when N already holds a y2.a_2 value. The primary future must
                // complete first, and its failure fails N without starting the worker.
/*
                if (!(((o2.q_2) this.secondary).N.a instanceof y2.a_2)) {
                    try {
                        ((r5.d_2) this.primary).get();
                        n2.r_2.d().a(o2.q_2.P, "Starting work for " + ((o2.q_2) this.secondary).d.c);
                        o2.q_2 workerWrapper = (o2.q_2) this.secondary;
                        workerWrapper.N.k(workerWrapper.e.startWork());
                    } catch (Throwable throwable) {
                        ((o2.q_2) this.secondary).N.j(throwable);
                    }
                }
                return;
            default: {
                String workDescription = (String) this.primary;
                o2.q_2 workerWrapper = (o2.q_2) this.secondary;
                try {
                    n2.p_2 result = (n2.p_2) workerWrapper.N.get();
*/
                    // A null result is only logged and is not stored in D.
/*
                    if (result == null) {
                        n2.r_2.d().b(o2.q_2.P, workerWrapper.d.c + " returned a null result. Treating it as a failure.");
                    } else {
                        n2.r_2.d().a(o2.q_2.P, workerWrapper.d.c + " returned a " + result + ".");
                        workerWrapper.D = result;
                    }
                } catch (CancellationException cancellationException) {
                    n2.r_2 logger = n2.r_2.d();
                    String tag = o2.q_2.P;
                    String message = workDescription + " was cancelled";
*/
                    // 4 is the level of Log.INFO. The cancellation is logged only when the
                    // logger's threshold allows that level.
/*
                    if (logger.a <= 4) {
                        Log.i(tag, message, cancellationException);
                    }
                } catch (InterruptedException | ExecutionException exception) {
                    n2.r_2.d().c(o2.q_2.P, workDescription + " failed because it threw an exception/error", exception);
                } finally {
*/
                    // Runs on every outcome, including cancellation and failure.
/*
                    workerWrapper.b();
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        if (this.opcode != 15) {
            return super.toString();
        }
        Runnable running = (Runnable) this.primary;
        if (running != null) {
            return "SequentialExecutorWorker{running=" + running + "}";
*/
        }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
        // States are 1 IDLE, 2 QUEUING, 3 QUEUED and 4 RUNNING. Any other value prints "null".
/*
        int n = ((K5.l_2) this.secondary).c;
        StringBuilder stringBuilder = new StringBuilder("SequentialExecutorWorker{state=");
        String state = n != 1 ? (n != 2 ? (n != 3 ? (n != 4 ? "null" : "RUNNING") : "QUEUED") : "QUEUING") : "IDLE";
        stringBuilder.append(state);
        stringBuilder.append("}");
        return stringBuilder.toString();
*/
    }
}
