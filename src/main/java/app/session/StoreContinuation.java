/*
 * Continuation that keeps the suspended state of ConfigStore.loadConfigs. On resume it records the
 * result, sets the sign bit of label and calls loadConfigs again with itself.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuation extends ContinuationImpl {
    public final ConfigStore configStore;
    public Object result;
    public int label;
    public ConfigStore store;

    public StoreContinuation(final ConfigStore configStore, final Continuation completion) {
        super(completion);
        this.configStore = configStore;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return this.configStore.loadConfigs(this);
    }
}
