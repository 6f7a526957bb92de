/*
 * Completes a pending task from the service reply: zzb turns a response into AppSetIdData holding
 * its id and scope, or null when no response came, and TaskResults chooses between result and
 * exception from the status.
 */
package com.google.android.gms.internal.appset;

import appsetinfo.AppSetIdData;
import appsetinfo.AppSetIdResponse;

import taskutil.TaskResults;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzo extends zze {
    final TaskCompletionSource zza;

    public zzo(zzp appSetClient, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, AppSetIdResponse response) {
        TaskResults.setResultOrException(status, response != null ? new AppSetIdData(response.id, response.scope) : null, this.zza);
    }
}
