/*
 * Sends app set requests over a binder to the remote IAppSetService interface: zzc writes the
 * listener and then the callback into a parcel and passes it to zzb with code 1.
 */
package com.google.android.gms.internal.appset;

import appsetinfo.EncoderListener;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class zzg extends zza implements IInterface {
    public zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void zzc(EncoderListener encoderListener, zzf appSetCallback) {
        Parcel parcel = zza();
        zzc.zzb(parcel, encoderListener);
        zzc.zzc(parcel, appSetCallback);
        zzb(1, parcel);
    }
}
