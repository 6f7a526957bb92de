package app.camera.recording;

import kotlin.jvm.internal.Intrinsics;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import A0.J_2;
import A0.v_2;

import G0.A_2;
import G0.D_2;
import G0.t_2;
import G0.l_2;

import V.I0_2;
import V.S_2;
import V.X_2;
*/

import app.settings.DialogDismissListener;
import app.useraccess.UserAccessDialogClickListener;
import app.nora.ui.SignInCancelListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import com.google.firebase.installations.FirebaseInstallationsException;
*/
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.signin.SignInActivity;

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import java.io.IOException;
import java.util.WeakHashMap;

import w2.d_2;
import w2.q_2;
*/

/**
 * Runs one of several unrelated actions chosen by kind. target's type depends on kind, and a
 * mismatched pair fails with ClassCastException.
 */
public final class UiActionTask implements Runnable {
  public final int kind;
  public final Object target;
  public final boolean flag;

  public UiActionTask(int kind, Object target, boolean flag) {
    this.kind = kind;
    this.target = target;
    this.flag = flag;
  }

  public UiActionTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
    this.flag = false;
  }

  @Override

  public final void run() {
    int gone = 8;
    LinearLayout layout = null;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
    I0_2 insetsController = null;
*/
    switch (kind) {
      case 0: {
        CameraRecorder recorder = (CameraRecorder) target;
        Intrinsics.checkNotNullParameter(recorder, "this$0");
        // The flag is set before draining so queued frames are handled under the new value.
        recorder.frameQueueReady = flag;
        recorder.drainFrames();
        break;
      }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
      case 1: {
          q_2 source = (q_2) target;
        source.getClass();
          int constant = J_2.a;
          D_2 settings = ((A_2) source.c).a;
        boolean current = settings.w0;
        boolean value = flag;
        // Only a real change writes w0 and posts update 23. Repeating the same value does nothing.
        if (current != value) {
          settings.w0 = value;
          t_2 update = new t_2(value, 1);
          settings.I.f(23, update);
        }
        break;
      }
      case 2: {
          boolean show = flag;
          View view = (View) target;
          if (show) {

            WeakHashMap tags = X_2.a;
          // Below API 30 the ContextWrapper chain is walked up to the first Activity. A context
          // that is not a wrapper, or an Activity without a window, leaves the controller null.
          if (Build.VERSION.SDK_INT < 30) {
              for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                  if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    if (window != null) {
                            insetsController = new I0_2(window, view);
                    }
                    break;
                  }
              }
          }else {
              insetsController = S_2.c(view);
          }
            if (insetsController != null) {
                    insetsController.a.x(8);
                    return;
            }
          }
          // fall back to the input method manager when no insets controller is available
          J.j.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
        break;
      }
      case 3:
          ((S6.a_2) target).a.e(flag);
        break;
      case 4: {
        l_2 state = (l_2) ((v_2) target).b;
        state.b = flag;
        // Only while state.a is set: pending callbacks are cleared, and state.f is rescheduled
        // 300000 ms (5 minutes) later if flag is true.
        if (state.a) {
            ((Handler) state.e).removeCallbacksAndMessages(null);
            if (state.b)
            ((Handler) state.e).postDelayed((Runnable) state.f, 300000L);
          }
        break;
      }
        case 5: {
            X5.c_2 installations = (X5.c_2) target;
            boolean force = flag;
            installations.getClass();
            Y5.b_2 stored;
        // The lock is held only for the read. element.u() sits in finally so it runs even if the
        // read throws.
        synchronized(X5.c_2.m) {
                s5.f_2 app =  installations.a;
            app.a();
            d_2 element = d_2.f( app.a);

            try {
                    stored = installations.c.s();
            } finally {
                if (element != null) {
                    element.u();
                }
            }
        }

            Y5.b_2 result;
        try {
                int status = stored.b;
                // Statuses 5 and 3 go to i regardless of force. Any other status returns early
                // unless force is set or d.a(stored) is true.
                if ((status == 5 ? 1 : 0) == 0 && (status == 3 ? 1 : 0) == 0) {
                if (!force && !installations.d.a(stored)) {

                    return;
                }

                    result = installations.c(stored);
            } else {
                    result = installations.i(stored);
            }
        } catch (FirebaseInstallationsException e) {
                // The exception goes to j and run ends before anything is stored.
                installations.j(e);

                return;
        }
            // The result is stored through f and m before its status is reported.
            installations.f(result);
            installations.m(stored,   result);
        if (result.b == 4) {
                installations.l(result.a);
        }

            int status = result.b;
        if (status == 5) {
                installations.j(new FirebaseInstallationsException());
        }else  if (status != 2 && status != 1) {
                installations.k(result);
        } else {
                installations.j(new IOException("Installation ID could not be validated with the Firebase " +
                        "servers (maybe it was deleted). Firebase Installations " +
                        "will need to create a new Installation ID and auth token. Please retry your last " +
                        "request."));
        }
        break;
        }
*/
      case 6: {

        int initialState = SignInActivity.initialState;
        Context context = (SignInActivity) target;
        Intrinsics.checkNotNullParameter(context, "this$0");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(2132017529));
        // flag chooses which of the two messages is shown.
        if (!flag) {
            builder.setMessage(context.getString(2132017528));
        } else {
            builder.setMessage(context.getString(2132017527));
        }
        TextView view = new EditText(context);
        view.setInputType(2);
        builder.setView(view);
        // setCancelable(false) stops back presses and outside taps from cancelling, so the cancel
        // listener runs only on a direct cancel.
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, new UserAccessDialogClickListener(view, 2));
        builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(5));
        builder.setOnCancelListener(new SignInCancelListener());

        builder.show();
        break;
      }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
      case 7: {
          p7.f_2 fragment =  (p7.f_2) target;
          fragment.c.e(flag);
        break;
      }
*/
      default: {
          CameraFragment fragment2 =  (CameraFragment) target;
        Intrinsics.checkNotNullParameter(fragment2, "this$0");
          View view2 = fragment2.getView();
        if (view2 != null) {
          layout = (LinearLayout) view2.findViewById(2131362001);
        }
        if (layout != null) {
          // flag shows the layout and otherwise sets it gone. A missing view or layout only skips
          // this step; updateStatusText still runs.
          layout.setVisibility(flag ? 0 : gone);
        }
          fragment2.updateStatusText();
        break;
      }
    }
  }
}
