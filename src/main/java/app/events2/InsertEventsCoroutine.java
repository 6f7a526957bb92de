/*
 * Turns each EventEntity in its list into a RecordingEvent, then stores and publishes it through
 * EventSync, in list order. invoke builds a fresh instance bound to the given continuation and
 * runs the body at once, because the body never suspends. invoke always returns Unit.
 */
package app.events2;

import com.sylarel.nora.App;

import app.ui.AppHelper;

import app.events.RecordingEvent;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.data.EventEntity;

import sync.EventSync;

public final class InsertEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The loop reads this list as a list of EventEntity. An element of another type fails with
     * ClassCastException when the loop reaches it.
     */
    public final List ruleUuidList;

    public InsertEventsCoroutine(List list, Continuation continuation) {
        super(2, continuation);
        this.ruleUuidList = list;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new InsertEventsCoroutine(this.ruleUuidList, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        InsertEventsCoroutine insertEventsCoroutine = (InsertEventsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        insertEventsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one, before any event is touched.
        ResultKt.throwOnFailure(obj);
        for (EventEntity eventEntity : (List<EventEntity>) this.ruleUuidList) {
            RecordingEvent recordingEvent = new RecordingEvent(eventEntity);
            App app = App.instance;
            // In debug builds every event is flagged isCloudEncrypted before it is stored.
            // Otherwise the flag keeps whatever RecordingEvent's constructor set.
            if (AppHelper.getInstance().isDebugBuild()) {
                recordingEvent.isCloudEncrypted = true;
            }
            EventSync.store(recordingEvent);
            EventSync.publish(recordingEvent);
        }
        return Unit.INSTANCE;
    }
}
