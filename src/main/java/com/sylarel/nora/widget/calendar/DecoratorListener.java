package com.sylarel.nora.widget.calendar;

/** Callback of a CustomDayViewDecorator. */
public interface DecoratorListener {
}
