/*
 * Holds one key and value for an owning zzgv and orders itself against other zzgp instances by key
 * alone. equals and hashCode follow the Map.Entry rules, comparing key and value with null equal
 * only to null, so it matches any entry holding the same pair. setValue passes the owner to
 * zzgv.zzi before it replaces the value, and it returns the old value.
 */
package com.google.android.gms.internal.auth;

import io.sentry.c_2;

import java.util.Map;

final class zzgp implements Map.Entry, Comparable {
    final zzgv zza;
    private final Comparable zzb;
    private Object zzc;
    private static final boolean zzb(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    @Override
    public final int compareTo(Object obj) {
        zzgp other = (zzgp) obj;
        // The cast means comparing with any other type throws ClassCastException, and a null key
        // throws NullPointerException.
        return zzb.compareTo(other.zzb);
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Map.Entry)) return false;
        Map.Entry other = (Map.Entry) obj;
        return zzb(zzb, other.getKey()) &&
               zzb(zzc, other.getValue());
    }
    @Override
    public final int hashCode() {
        int keyHash = zzb == null ? 0 : zzb.hashCode();
        int valHash = zzc == null ? 0 : zzc.hashCode();
        // XOR of the two hashes, so a null key with a null value gives 0.
        return keyHash ^ valHash;
    }
    @Override
    public final Object setValue(Object newValue) {
        zzgv.zzi(zza);

        Object oldValue = zzc;
        zzc = newValue;
        return oldValue;
    }
    @Override
    public final String toString() {
        return c_2.k(String.valueOf(zzb), "=", String.valueOf(zzc));
    }
    public zzgp(zzgv owner, Comparable key, Object value) {
        this.zza = owner;
        this.zzb = key;
        this.zzc = value;
    }
    @Override
    public final Object getKey() {
        return zzb;
    }
    @Override
    public final Object getValue() {
        return zzc;
    }
    public final Comparable zza() {
        return zzb;
    }
}
