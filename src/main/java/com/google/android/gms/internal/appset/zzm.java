/*
 * Issues the app set request on a connected client: accept gets the first argument's service as a
 * zzg and calls zzc with an empty EncoderListener, routing the reply into a zzo bound to the
 * second argument's task.
 */
package com.google.android.gms.internal.appset;

import appsetinfo.EncoderListener;

import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzm implements t_2 {
    public final zzp zza;

    public zzm(zzp appSetClient) {
        this.zza = appSetClient;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        zzp appSetClient = this.zza;
        ((zzg) ((zzd) obj).getService()).zzc(new EncoderListener(null, null), new zzo(appSetClient, (TaskCompletionSource) obj2));
    }
}
