/*
 * Packs a zzab client and an AuthRequest into a RemoteCall. When it runs, it gets the service from
 * the zzi argument, casts it to zzp and calls zze with the request and a new zzz built from the
 * client and the TaskCompletionSource in the second argument.
 */
package com.google.android.gms.internal.auth;

import auth.AuthRequest;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    public final zzab zza;
    public final AuthRequest zzb;

    public zzu(zzab client, AuthRequest authRequest) {
        this.zza = client;
        this.zzb = authRequest;
    }

    @Override
    public final void accept(Object a, Object b) {
        zzab client = this.zza;
        AuthRequest req = this.zzb;
        ((zzp) ((zzi) a).getService()).zze(new zzz(client, (TaskCompletionSource) b), req);
    }
}
