/*
 * A Socket.IO acknowledgement that, when called, stores the flag it was built with as the owner's
 * last storage-full state and ignores the ack arguments.
 */
package app.camera.media;

import io.socket.client.Ack;
import kotlin.jvm.internal.Intrinsics;

public final class FlagSetter implements Ack {

    public final StorageCheckTask owner;
    public final boolean enabled;

    public FlagSetter(StorageCheckTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void call(Object... objArr) {
        StorageCheckTask owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.setLastStorageFull(enabled);
    }
}
