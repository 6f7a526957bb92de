package app.dispatch4;

import A0.A_2;
import A0.k_2;
import A0.l_2;

import G0.g_2;
import G0.j;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import m5.f_2;
import m5.m_2;

import x0.H_2;
import x0.n_2;
import x0.p_2;

/**
 * As in ActionCallback, type chooses the branch, but this class keeps no captured value.
 */
public final class TaskCallback implements SuccessContinuation, Continuation, m_2, f_2, k_2, l_2 {
   public final int type;

   public TaskCallback(int type) {
      this.type = type;
   }

   /**
    * Extra constructor arguments are dropped and only type is kept. It is fixed at 12 here and at
    * 14 in the four-argument form.
    */
   public TaskCallback(H0.a_2 analytics, long elapsedMs) {
      this.type = 12;
   }

   public TaskCallback(H0.a_2 analytics, Object value, int type) {
      this.type = type;
   }

   public TaskCallback(H0.a_2 analytics, String name, long initializedTimestampMs, long initializationDurationMs) {
      this.type = 14;
   }

   public TaskCallback(H0.a_2 analytics, p_2 format, g_2 evaluation, int type) {
      this.type = type;
   }

   @Override
   public void a(Object listener, n_2 events) {
      H0.k_2 analyticsListener = (H0.k_2)listener;
   }

   @Override
   public Object apply(Object input) {
      return new H0.e_2((A_2)input);
   }

   @Override
   public Object get() {
      return new j();
   }

   @Override
   public void invoke(Object target) {
      // Every type except 4 only dereferences the listener, so the sole effect is a
      // NullPointerException when it is null.
      switch (this.type) {
         case 4:
            ((H_2)target).u();
            break;
         case 6:
            ((H0.k_2)target).getClass();
            break;
         case 7:
            ((H0.k_2)target).getClass();
            break;
         case 8:
            ((H0.k_2)target).getClass();
            break;
         case 9:
            ((H0.k_2)target).getClass();
            break;
         case 10:
            ((H0.k_2)target).getClass();
            break;
         case 11:
            ((H0.k_2)target).getClass();
            break;
         case 12:
            ((H0.k_2)target).getClass();
            break;
         case 13:
            ((H0.k_2)target).getClass();
            break;
         case 14:
            ((H0.k_2)target).getClass();
            break;
         case 15:
            ((H0.k_2)target).getClass();
            break;
         case 16:
            ((H0.k_2)target).getClass();
            break;
         case 17:
            ((H0.k_2)target).getClass();
            break;
         case 18:
            ((H0.k_2)target).getClass();
            break;
         case 19:
            ((H0.k_2)target).getClass();
            break;
         case 20:
            ((H0.k_2)target).getClass();
            break;
         case 22:
            ((H0.k_2)target).getClass();
            break;
         case 23:
            ((H0.k_2)target).getClass();
            break;
         case 24:
            ((H0.k_2)target).getClass();
            break;
         case 25:
            ((H0.k_2)target).getClass();
            break;
         case 26:
            ((H0.k_2)target).getClass();
            break;
         case 27:
            ((H0.k_2)target).getClass();
            break;
         case 28:
            ((H0.k_2)target).getClass();
            break;
         default:
            ((H0.k_2)target).getClass();
      }
   }

   @Override
   public Task then(Object value) {
      int type = this.type;
      C5.a_2 response = (C5.a_2)value;
      // Both branches return the same result.
      switch (type) {
         case 0:
            return Tasks.forResult(C5.b_2.a(response));
         default:
            return Tasks.forResult(C5.b_2.a(response));
      }
   }

   @Override
   public Object then(Task task) {
      Task result;
      // A failure still produces a successful Task. The error travels inside a C5.c_2 together
      // with a fixed encoded token string, so callers must inspect the result, not the task state.
      if (task.isSuccessful()) {
         result = Tasks.forResult(C5.c_2.a((C5.b_2)task.getResult()));
      } else {
         // The original exception is kept as the cause, and its message is reused.
         FirebaseException error = new FirebaseException(task.getException().getMessage(), task.getException());
         result = Tasks.forResult(new C5.c_2("eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==", error));
      }

      return result;
   }
}
