package app.dispatch4;

import androidx.media3.common.FlagSet;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;

import com.google.common.base.Function;
import com.google.common.base.Supplier;

/**
 * As in ActionCallback, type chooses the branch, but this class keeps no captured value.
 */
public final class TaskCallback implements Supplier, Function, ListenerSet.Event, ListenerSet.IterationFinishedEvent {
   public final int type;

   public TaskCallback(int type) {
      this.type = type;
   }

   /**
    * Extra constructor arguments are dropped and only type is kept. It is fixed at 12 here and at
    * 14 in the four-argument form.
    */
   public TaskCallback(AnalyticsListener.EventTime analytics, long elapsedMs) {
      this.type = 12;
   }

   public TaskCallback(AnalyticsListener.EventTime analytics, Object value, int type) {
      this.type = type;
   }

   public TaskCallback(AnalyticsListener.EventTime analytics, String name, long initializedTimestampMs, long initializationDurationMs) {
      this.type = 14;
   }

   public TaskCallback(AnalyticsListener.EventTime analytics, Format format, DecoderReuseEvaluation evaluation, int type) {
      this.type = type;
   }

   @Override
   public void invoke(Object listener, FlagSet events) {
      MediaMetricsListener analyticsListener = (MediaMetricsListener)listener;
   }

   @Override
   public Object apply(Object input) {
      return new DefaultAnalyticsCollector((Clock)input);
   }

   @Override
   public Object get() {
      return new DefaultLoadControl();
   }

   @Override
   public void invoke(Object target) {
      // Every type except 4 only dereferences the listener, so the sole effect is a
      // NullPointerException when it is null.
      switch (this.type) {
         case 4:
            ((Player.Listener)target).onRenderedFirstFrame();
            break;
         case 6:
            ((MediaMetricsListener)target).getClass();
            break;
         case 7:
            ((MediaMetricsListener)target).getClass();
            break;
         case 8:
            ((MediaMetricsListener)target).getClass();
            break;
         case 9:
            ((MediaMetricsListener)target).getClass();
            break;
         case 10:
            ((MediaMetricsListener)target).getClass();
            break;
         case 11:
            ((MediaMetricsListener)target).getClass();
            break;
         case 12:
            ((MediaMetricsListener)target).getClass();
            break;
         case 13:
            ((MediaMetricsListener)target).getClass();
            break;
         case 14:
            ((MediaMetricsListener)target).getClass();
            break;
         case 15:
            ((MediaMetricsListener)target).getClass();
            break;
         case 16:
            ((MediaMetricsListener)target).getClass();
            break;
         case 17:
            ((MediaMetricsListener)target).getClass();
            break;
         case 18:
            ((MediaMetricsListener)target).getClass();
            break;
         case 19:
            ((MediaMetricsListener)target).getClass();
            break;
         case 20:
            ((MediaMetricsListener)target).getClass();
            break;
         case 22:
            ((MediaMetricsListener)target).getClass();
            break;
         case 23:
            ((MediaMetricsListener)target).getClass();
            break;
         case 24:
            ((MediaMetricsListener)target).getClass();
            break;
         case 25:
            ((MediaMetricsListener)target).getClass();
            break;
         case 26:
            ((MediaMetricsListener)target).getClass();
            break;
         case 27:
            ((MediaMetricsListener)target).getClass();
            break;
         case 28:
            ((MediaMetricsListener)target).getClass();
            break;
         default:
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            ((H0.k_2)target).getClass();
      }
   }

   @Override
   public Task then(Object value) {
      int type = this.type;
      C5.a_2 response = (C5.a_2)value;
*/
      // Both branches return the same result.
/*
      switch (type) {
         case 0:
            return Tasks.forResult(C5.b_2.a(response));
         default:
            return Tasks.forResult(C5.b_2.a(response));
*/
            ((MediaMetricsListener)target).getClass();
      }
   }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*

   @Override
   public Object then(Task task) {
      Task result;
*/
      // A failure still produces a successful Task. The error travels inside a C5.c_2 together
      // with a fixed encoded token string, so callers must inspect the result, not the task state.
/*
      if (task.isSuccessful()) {
         result = Tasks.forResult(C5.c_2.a((C5.b_2)task.getResult()));
      } else {
*/
         // The original exception is kept as the cause, and its message is reused.
/*
         FirebaseException error = new FirebaseException(task.getException().getMessage(), task.getException());
         result = Tasks.forResult(new C5.c_2("eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==", error));
      }

      return result;
   }
*/
}
