package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;

import app.account.AccountSettingsHandler;
import app.account.UpdateController;
import androidx.core.content.ContextCompat;
// import app.demo.DemoFragment;  (a cut case)
// import app.engine.PlayerEngine;  (a cut case)
import player.EventPlayerSheet;
// import app.feedback.NoticeBar;  (a cut case)
// import app.ipc.ServiceConnector;  (case 7's first form)
import app.schedule.ui.ScheduleViewHolder;
// import app.logging.PlayCoreLogger;  (case 7's first form)
// import app.media.MediaPlayerHandle;  (a cut case)
import app.selection.SelectionHelper;
// import app.player.CommandAwarePlayer;  (a cut case)
import androidx.preference.PreferenceManager;
// import app.selection.SelectionParameters;  (a cut case)
// import app.selection.SelectionParametersBuilder;  (a cut case)
// import app.textfield.DropdownController;  (a cut case)
// import app.textfield.PasswordToggleController;  (a cut case)
// import app.textfield.PopupController;  (a cut case)
// import app.update.AppUpdateClient;  (case 7's first form)
// import app.update.UpdateService;
// import app.update.UpdateTask;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
// import com.google.android.material.datepicker.MaterialDatePicker;  (a cut case)
import com.google.android.play.core.install.InstallException;
import com.sylarel.nora.device.schedule.ScheduleEditorActivity;
import com.sylarel.nora.device.schedule.ScheduleListActivity;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;
import com.sylarel.nora.security.patternlock.SetupPatternActivity;
import com.sylarel.nora.signin.DeviceLimitActivity;
import com.sylarel.nora.signin.ResetPasswordActivity;
import com.sylarel.nora.signin.SignUpActivity;
import com.sylarel.nora.widget.preference.CustomSwitchPreference;

// import io.sentry.android.core.SentryLogcatAdapter;  (case 7's first form)

import ui.patternlock.LeftButtonMode;
import ui.patternlock.PatternStage;

/**
 * One listener class serves unrelated views: kind picks the branch and target is cast to the type
 * that branch expects, so a mismatched pair throws ClassCastException on click. Kinds without a
 * case do nothing.
 */
public final class ClickHandler implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      switch (this.kind) {
/* Cut (README, cut cases): cases 0-4 are media3-ui PlayerControlView's settings and track lists, constructed
   only by TrackListAdapter, itself a copy of its private insides, which stays out.
      case 0:
         FlowController.onSettingsClicked((FlowController) target);
         break;
      case 1: {
         FlowController owner = ((TrackListAdapter) target).owner;
         MediaPlayerHandle player = owner.player;
         // Nothing changes unless a player exists and reports command 29 as available.
         if (player != null && ((CommandAwarePlayer) player).isCommandAvailable(29)) {
            SelectionParameters parameters = ((PlayerEngine) owner.player).getSelectionParameters();
            MediaPlayerHandle engine = owner.player;
            // Throws NullPointerException here if the engine returns no selection parameters.
            parameters.getClass();
            SelectionParametersBuilder builder = new SelectionParametersBuilder(parameters);
            // Type 1 overrides are cleared and the type reset; the new parameters reach the engine
            // before the subtext at index 1 is updated and the window closed.
            builder.clearOverridesOfType(1);
            builder.resetTrackType(1);
            SelectionParameters updated = new SelectionParameters(builder);
            ((PlayerEngine) engine).setSelectionParameters(updated);
            String text = owner.getResources().getString(2132017443);
            ((String[]) owner.settingsAdapter.subTexts)[1] = text;
            owner.settingsWindow.dismiss();
         }
         break;
      }
      case 2: {
         AppComponents holder = (AppComponents) target;
         int position = holder.getItemPosition();
         FlowController owner = holder.owner;
         View anchor = owner.settingsButton;
         // Position 0 opens the speed list and 1 the audio track list, both anchored on the
         // settings button; any other position, including -1, only closes the window.
         if (position == 0) {
            anchor.getClass();
            owner.showSettingsWindow(owner.speedAdapter, anchor);
         } else if (position == 1) {
            anchor.getClass();
            owner.showSettingsWindow(owner.audioTrackAdapter, anchor);
         } else {
            owner.settingsWindow.dismiss();
         }
         break;
      }
      case 3: {
         FlowController owner = ((TrackListAdapter) target).owner;
         MediaPlayerHandle player = owner.player;
         if (player != null && ((CommandAwarePlayer) player).isCommandAvailable(29)) {
            SelectionParameters parameters = ((PlayerEngine) owner.player).getSelectionParameters();
            MediaPlayerHandle engine = owner.player;
            parameters.getClass();
            SelectionParametersBuilder builder = new SelectionParametersBuilder(parameters);
            builder.clearOverridesOfType(3);
            // -3 is ~2 in two's complement, so every text selection flag bit except the 2 bit is
            // ignored.
            builder.ignoredTextSelectionFlags = -3;
            SelectionParameters updated = new SelectionParameters(builder);
            ((PlayerEngine) engine).setSelectionParameters(updated);
            owner.settingsWindow.dismiss();
         }
         break;
      }
      case 4: {
         ControlsLayoutManager manager = (ControlsLayoutManager) target;
         manager.resetHideCallbacks();
         // Hide callbacks are reset for every click, but only the two overflow buttons start an
         // animation.
         if (view.getId() == 2131362168) {
            manager.overflowShowAnimator.start();
         } else if (view.getId() == 2131362167) {
            manager.overflowHideAnimator.start();
         }
         break;
      }
*/
      case 5: {
         ScheduleListActivity activity = (ScheduleListActivity) target;
         Intent intent = new Intent(activity, ScheduleEditorActivity.class);
         intent.putExtra("cameraUuid", activity.getViewModel().cameraUuid);
         activity.startActivity(intent);
         break;
      }
      case 6:
         ((EventPlayerSheet) target).dismissAllowingStateLoss();
         break;
      case 7: {
         UpdateController controller = (UpdateController) target;
         // Completes the downloaded update through Play's public AppUpdateManager; the inlined
         // service call, as first written, stays below out of the build.
         controller.manager.completeUpdate();
/*
         AppUpdateClient client = controller.updateManager;
         String packageName = client.context.getPackageName();
         UpdateService service = client.service;
         ServiceConnector connector = service.connector;
         // Without a service connector, error -9 is logged when level 6 (Log.ERROR) is enabled and
         // nothing is posted.
         if (connector == null) {
            Object[] args = {-9};
            PlayCoreLogger logger = UpdateService.logger;
            logger.getClass();
            if (Log.isLoggable("PlayCore", 6)) {
               SentryLogcatAdapter.c("PlayCore", PlayCoreLogger.format(logger.tag, "onError(%d)", args));
            }

            Tasks.forException(new InstallException(-9));
         } else {
            Object[] args = {packageName};
            UpdateService.logger.info("completeUpdate(%s)", args);
            TaskCompletionSource source = new TaskCompletionSource<>();
            // The completion task is wrapped in a second task so it runs on the connector's
            // handler; both share one completion source.
            UpdateTask completeTask = new UpdateTask(service, source, source, packageName, 1);
            UpdateTask postedTask = new UpdateTask(connector, source, source, completeTask, 2);
            connector.getHandler().post(postedTask);
            source.getTask();
         }
*/
         break;
      }
/* Cut (README, cut cases): cases 8-10 are Material TextInputLayout end-icon delegates; nothing constructs them.
      case 8: {
         PopupController popup = (PopupController) target;
         EditText editText = popup.editText;
         if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
               text.clear();
            }

            popup.refreshIconState();
         }
         break;
      }
      case 9:
         ((DropdownController) target).toggleDropdown();
         break;
      case 10: {
         PasswordToggleController toggle = (PasswordToggleController) target;
         EditText editText = toggle.editText;
         if (editText != null) {
            // Swapping the transformation method can move the cursor, so its position is saved
            // first and restored when there was one.
            int selectionEnd = editText.getSelectionEnd();
            EditText current = toggle.editText;
            if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
               toggle.editText.setTransformationMethod(null);
            } else {
               toggle.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (selectionEnd >= 0) {
               toggle.editText.setSelection(selectionEnd);
            }

            toggle.refreshIconState();
         }
         break;
      }
*/
      case 11: {
         ScheduleViewHolder holder = (ScheduleViewHolder) target;
         SelectionHelper selection = holder.getHelper();
         // While any item is selected, a click toggles this item instead of reaching the plain
         // click listener; a holder without a position (-1) is ignored.
         if (selection != null && selection.selectedCount > 0) {
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
               SelectionHelper current = holder.getHelper();
               SparseBooleanArray selectedItems = current.selectedItems;
               current.setItemSelected(position, !selectedItems.get(position));
               holder.bindChecked(position);
            }
         } else {
            View.OnClickListener listener = holder.getClickListener();
            if (listener != null) {
               listener.onClick(view);
            }
         }
         break;
      }
/* Cut (README, cut cases): MaterialDatePicker's input-mode toggle; nothing constructs it.
      case 12: {
         MaterialDatePicker picker = (MaterialDatePicker) target;
         picker.j1.setEnabled(picker.w0().d());
         picker.h1.toggle();
         picker.W0 = picker.W0 != 1 ? 1 : 0;
         picker.D0(picker.h1);
         picker.B0();
         break;
      }
*/
      case 13: {
         DeviceListFragment fragment = (DeviceListFragment) target;
         // Any exception from building or starting the chooser is caught, so the click then does
         // nothing.
         try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(2132017206));
            intent.putExtra("android.intent.extra.TEXT",
                    "Check out Sample App \n\nhttps://play.google.com/store/apps/details?id=com.example.sampleapp");
            fragment.startActivity(Intent.createChooser(intent, "Choose one"));
         } catch (Exception ignored) {
         }
         break;
      }
      case 14: {
         Activity activity = (ConfirmPatternActivity) target;
         // 0 is Activity.RESULT_CANCELED.
         activity.setResult(0);
         activity.finish();
         break;
      }
      case 15: {
         SetupPatternActivity activity = (SetupPatternActivity) target;
         PatternStage stage = activity.stage;
         LeftButtonMode confirm = LeftButtonMode.Confirm;
         // A Confirm left button saves the pattern only in ConfirmCorrect and otherwise shows a
         // message; a stage whose left button is neither Confirm nor Cancel, or a null stage,
         // throws IllegalStateException.
         if (stage.leftMode == confirm) {
            if (activity.stage != PatternStage.ConfirmCorrect) {
               TextView message = activity.messageText;
               if (message != null) {
                  message.setText(2132017763);
               }

               TextView messageView = activity.messageText;
               if (messageView != null) {
                  messageView.setTextColor(ContextCompat.getColor(activity, 2131100491));
               }
            } else {
               String encodedPattern = me.zhanghai.android.patternlock.PatternUtils.patternToSha1String(activity.pattern);
               app.ui.AppHelper.getInstance().getAccountSettingsHandler();
               // Seconds, not milliseconds: 1234567 ms is stored as 1234.
               long now = System.currentTimeMillis() / 1000;
               // The timestamp and pattern hash are stored before save persists them, and
               // RESULT_OK (-1) is set only after that.
               app.core.SharedPrefs.putLong2(app.core.MetricKey.SETTING_INFO, "AccountSettingsTimestamp", now);
               AccountSettingsHandler.setPatternLock(encodedPattern);
               AccountSettingsHandler.syncSettingsToServer();
               activity.setResult(-1);
               activity.finish();
            }
         } else {
            PatternStage current = activity.stage;
            if ((current != null ? current.leftMode : null) != LeftButtonMode.Cancel) {
               throw new IllegalStateException("left footer button pressed, but stage of " + activity.stage
                       + " doesn't make sense");
            }

            activity.onBackPressed();
         }
         break;
      }
      case 16: {
         Activity activity = (DeviceLimitActivity) target;
         activity.setResult(0, new Intent());
         activity.finish();
         break;
      }
      case 17: {
         ResetPasswordActivity activity = (ResetPasswordActivity) target;
         activity.startActivity(new Intent(activity, SignUpActivity.class));
         // The fade transition applies to the startActivity call just before it.
         activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
         activity.finish();
         break;
      }
      case 18: {
         Preference preference = (CustomSwitchPreference) target;
         PreferenceManager registry = preference.getPreferenceManager();
         // The click is forwarded only when both the registry and its listener exist.
         if (registry != null) {
            PreferenceManager.OnPreferenceTreeClickListener listener = registry.getOnPreferenceTreeClickListener();
            if (listener != null) {
               listener.onPreferenceTreeClick(preference);
            }
         }
         break;
      }
/* Cut (README, cut cases): a library demo's snackbar; nothing constructs it.
      default: {
         DemoFragment fragment = (DemoFragment) target;
         NoticeBar.make(fragment.rootView, "Clickety", -1).show();
      }
*/
      }
   }
}
