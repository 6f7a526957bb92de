package app.ui;

import A3.M0_2;
import A3.N0_2;
import A3.O0_2;
import A3.d0_2;

import app.ui.view.InitCallback;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbbn;
import com.google.android.gms.internal.ads.zzbbw;
import com.google.android.gms.internal.ads.zzbdq;
import com.google.android.gms.internal.ads.zzboi;
import com.sylarel.nora.App;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

/**
 * Coroutine body of arity 2 that starts ad SDK initialization once for the app and registers an
 * InitCallback.
 */
public final class MobileAdsInitializer extends SuspendLambda implements Function2 {
    public final App app;

    public MobileAdsInitializer(App app, Continuation continuation) {
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MobileAdsInitializer(this.app, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy straight away and always returns Unit, whatever invokeSuspend
        // produced.
        MobileAdsInitializer initializer =
                (MobileAdsInitializer) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        initializer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        InitCallback initCallback = new InitCallback();
        O0_2 instance = O0_2.p();
        // Under lock d: if a is set, the callback is only queued; if c is set, n() runs instead.
        // Otherwise a is set and the callback queued before leaving the lock, so later calls take
        // the first branch.
        synchronized (instance.d) {
            if (instance.a) {
                ((ArrayList) instance.b).add(initCallback);
                return Unit.INSTANCE;
            }
            if (instance.c) {
                instance.n();
                return Unit.INSTANCE;
            }
            instance.a = true;
            ((ArrayList) instance.b).add(initCallback);
        }
        // A null app throws here, after the callback has already been queued.
        if (app == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        // Lock e keeps the rest of the start-up from running on two threads at once.
        synchronized (instance.e) {
            try {
                instance.k(app);
                ((d0_2) instance.f).zzs(new N0_2(instance));
                ((d0_2) instance.f).zzo(new zzboi());
                ((s3.s) instance.g).getClass();
                ((s3.s) instance.g).getClass();
            } catch (RemoteException e) {
                // A RemoteException is only logged, so start-up carries on to the branches below.
                E3.h_2.h("MobileAdsSettingManager initialization failed", e);
            }
            zzbbw.zza(app);
            boolean booleanValue =
                    ((Boolean) zzbdq.zza.zze()).booleanValue();
            zzbbn zzbbn = zzbbw.zzkk;
            // Two flags and the same zzkk setting decide where z-style start-up runs: executor a,
            // executor b, or this thread.
            if (booleanValue && ((Boolean) A3.s.d.c.zza(zzbbn)).booleanValue()) {
                E3.h_2.b("Initializing on bg thread");
                E3.b_2.a.execute(new M0_2(instance, app, 0));
            } else if (((Boolean) zzbdq.zzb.zze()).booleanValue()
                    && ((Boolean) A3.s.d.c.zza(zzbbn)).booleanValue()) {
                E3.b_2.b.execute(new M0_2(instance, app, 1));
            } else {
                E3.h_2.b("Initializing on calling thread");
                instance.z(app);
            }
        }
        return Unit.INSTANCE;
    }
}
