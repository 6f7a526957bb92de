/*
 * Supplies sort keys for Device lists as a Kotlin one-argument function; the shared SORT_BY_STATUS
 * and SORT_BY_NAME instances differ only in kind.
 */
package app.liveview;

import app.device.Device;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceSortKey extends Lambda implements Function1 {

    public static final DeviceSortKey SORT_BY_STATUS = new DeviceSortKey(1, 0);
    public static final DeviceSortKey SORT_BY_NAME = new DeviceSortKey(1, 1);
    // 0: by descending state, otherwise by lower-case name
    public final int kind;

    public DeviceSortKey(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Device device = (Device) obj;
                Intrinsics.checkNotNullParameter(device, "it");
                // Negating the ordinal makes an ascending sort put higher states first: ordinal 3
                // gives -3, which sorts before ordinal 1's -1.
                return Integer.valueOf(-device.getState().ordinal());
            default:
                Device device2 = (Device) obj;
                Intrinsics.checkNotNullParameter(device2, "it");
                // Locale.ROOT keeps the lower-casing the same whatever the device's locale.
                String lowerCase = device2.getName().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
        }
    }
}
