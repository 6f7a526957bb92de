/*
 * Continuation for a suspended AuthenticationHandler.reloadUserInfo call, holding its resume
 * result and its state label.
 */
package app.account;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendState extends ContinuationImpl {

    public AuthenticationHandler savedHandler;
    public Object result;
    public int label;
    public final AuthenticationHandler outer;

    public SuspendState(AuthenticationHandler authenticationHandler, Continuation continuation) {
        super(continuation);
        this.outer = authenticationHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then calls reloadUserInfo again with false and this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return outer.reloadUserInfo(false, this);
    }
}
