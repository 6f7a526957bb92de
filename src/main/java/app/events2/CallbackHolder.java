/*
 * Adapts a Material date picker's positive-button callback to a Kotlin one-argument function,
 * passing the selection object through unchanged.
 */
package app.events2;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.jvm.functions.Function1;

/**
 * Hands the date picker's chosen selection to a FragmentContextRouter.
 */
public final class CallbackHolder implements MaterialPickerOnPositiveButtonClickListener<Object> {
    public final Function1 handler;

    public CallbackHolder(FragmentContextRouter fragmentContextRouter) {
        this.handler = fragmentContextRouter;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        // For router kind 5 the selection must be a Pair of numbers, the start and end of a date
        // range.
        handler.invoke(selection);
    }
}
