package app.camera.media;

import app.events.EventListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * When an event arrives, it stores the fixed enabled value into the owner's lastStorageFull. The
 * event arguments are ignored.
 */
public final class FlagSetter implements EventListener {

    public final StorageCheckTask owner;
    public final boolean enabled;

    public FlagSetter(StorageCheckTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void apply(Object[] objArr) {
        StorageCheckTask owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.lastStorageFull = enabled;
    }
}
