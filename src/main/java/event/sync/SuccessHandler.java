/*
 * Success listener for Play services tasks that passes each result unchanged to the callback
 * stored at construction; every type value leads to the same invoke.
 */
package event.sync;

import kotlin.jvm.functions.Function1;

import callbacks.types.OneArgFunction;

import com.google.android.gms.tasks.OnSuccessListener;
import com.sylarel.nora.LandingActivity;

public final class SuccessHandler implements OnSuccessListener<Object> {
    public final Function1 callback;
    public final int type;

    public SuccessHandler(Object function, int type) {
        this.type = type;
        // A OneArgFunction or a Function1; anything else fails here at construction.
        callback = function instanceof OneArgFunction ? ((OneArgFunction) function)::invoke : (Function1) function;
    }

    @Override
    public final void onSuccess(Object result) {
        if(type == 0) {
            callback.invoke(result);
        } else if(type == 1) {
            callback.invoke(result);
        } else if(type == 2) {
            callback.invoke(result);
        } else {
            int state = LandingActivity.STABLE;
            callback.invoke(result);
        }
    }
}
