/*
 * Continuation that keeps the suspended state of SessionSettingsStore.updateSetting. On resume it
 * stores the result, sets the sign bit of label and calls updateSetting again with null for the
 * first two arguments and itself as the last.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsContinuation extends ContinuationImpl {
    public final SessionSettingsStore settingsStore;
    public Object result;
    public int label;

    public SettingsContinuation(final SessionSettingsStore settingsStore, final Continuation completion) {
        super(completion);
        this.settingsStore = settingsStore;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return settingsStore.updateSetting(null, null, this);
    }
}
