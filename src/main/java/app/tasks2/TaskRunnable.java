package app.tasks2;

import app.audio.AudioSampleListener;
import app.camera.media.MediaHandler;
import app.camera.recording.CameraRecorder;
import app.core.BatteryLevel;
import app.core.ChargingState;
import app.device.Device;
import app.dispatch.DispatchRunnable;
import app.ui.AppHelper;
import app.useraccess.UserAccessDialogClickListener;

import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.Task;
import com.sylarel.nora.camera.CameraActivity;
import com.sylarel.nora.camera.CameraFragment;
import com.sylarel.nora.signin.ResetPasswordActivity;
import com.sylarel.nora.signin.SignInQRPairingActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.jvm.internal.Ref;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * One Runnable shape for several posted callbacks: classId picks the body, and receiver and
 * argument must have the types that body casts them to, or run throws ClassCastException. Any
 * classId without a case of its own falls to the default body.
 */
public final class TaskRunnable implements Runnable {
    public final int classId;
    public final Object receiver;
    public final Object argument;

    public TaskRunnable(int classId, Object receiver, Object argument) {
        this.classId = classId;
        this.receiver = receiver;
        this.argument = argument;
    }

    // Runs the body selected by classId on the captured receiver and argument.
    @Override
    public final void run() {
        switch (this.classId) {
            case 1: {
                Task task = (Task) this.receiver;
                ResetPasswordActivity activity = (ResetPasswordActivity) this.argument;
                // On success the activity closes. On failure it stays open, focus returns to
                // focusView when one is set, and progress is hidden so the user can retry.
                if (task.isSuccessful()) {
                    Toast.makeText(activity, activity.getResources().getString(2132017487), 1).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(2132017486), 1).show();
                    View focusView = activity.focusView;
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                    activity.showProgress(false);
                }
                return;
            }
            case 2: {
                SignInQRPairingActivity activity = (SignInQRPairingActivity) this.receiver;
                String message = (String) this.argument;
                // 8 is View.GONE.
                activity.progressBar.setVisibility(8);
                TextView statusText = activity.statusText;
                statusText.setText(activity.getString(2132017164));
                String title = activity.getString(2132017163);
                SpannableString styledTitle = new SpannableString(title);
                int color = activity.getResources().getColor(2131100482);
                // The span runs from 0 to the full length, so the whole title takes the color.
                styledTitle.setSpan(new ForegroundColorSpan(color), 0, styledTitle.length(), 0);
                // getIdentifier returns 0 when no string has that name, and getString(0) throws
                // Resources.NotFoundException, a RuntimeException, so message keeps the raw text.
                try {
                    // The error may be the name of a string resource; fall back to the raw text otherwise.
                    message = activity.getResources()
                            .getString(activity.getResources().getIdentifier(message, "string", activity.getPackageName()));
                } catch (RuntimeException e) {
                }
                new AlertDialog.Builder(activity).setTitle(styledTitle).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new UserAccessDialogClickListener(activity, 3)).show();
                return;
            }
            // false tells JobScheduler the job does not need rescheduling.
            case 3:
                ((JobInfoSchedulerService) this.receiver).jobFinished((JobParameters) this.argument, false);
                return;
            case 10: {
                CameraActivity activity = (CameraActivity) this.receiver;
                String message = (String) this.argument;
                Toast previousToast = activity.toast;
                // The previous toast is cancelled so quick messages replace each other instead of
                // queueing. Length 1 is LENGTH_LONG.
                if (previousToast != null) {
                    previousToast.cancel();
                }
                Toast toast = Toast.makeText(activity, message, 1);
                activity.toast = toast;
                if (toast != null) {
                    toast.show();
                }
                return;
            }
            case 11: {
                CameraFragment fragment = (CameraFragment) this.receiver;
                Context context = (Context) this.argument;
                Device device = AppHelper.getInstance().getDeviceHandler().getSelfDevice();
                ImageView icon = fragment.batterySaveIcon;
                // The icon starts with the neutral tint under SRC_IN. The warning color replaces
                // it only at or below CRITICAL.
                int color = ContextCompat.getColor(context, 2131100531);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                icon.setColorFilter(color, mode);
                // Any exception while reading device state leaves the icon with the neutral tint
                // already applied.
                try {
                    ChargingState chargingState = device.chargingState;
                    // While charging or charged, the image level is fixed at 5. Otherwise it
                    // follows the reported battery level.
                    if (chargingState != ChargingState.CHARGING && chargingState != ChargingState.CHARGED) {
                        BatteryLevel batteryLevel = device.batteryLevel;
                        fragment.batterySaveIcon.setImageResource(2131230992);
                        fragment.batterySaveIcon.setImageLevel(batteryLevel.getCode());
                        if (batteryLevel.compareTo(BatteryLevel.CRITICAL) <= 0) {
                            fragment.batterySaveIcon.setColorFilter(ContextCompat.getColor(context, 2131100491), mode);
                        }
                    } else {
                        fragment.batterySaveIcon.setImageResource(2131230992);
                        fragment.batterySaveIcon.setImageLevel(5);
                    }
                } catch (Exception e) {
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                if (fragment.warningVisible) {
                    fragment.mWarningFl.setVisibility(0);
                    fragment.mWarningText.setText(context.getString(2132017162));
                } else {
                    fragment.mWarningFl.setVisibility(8);
                }
                return;
            }
            case 12: {
                MediaHandler mediaHandler = (MediaHandler) this.receiver;
                JavaAudioDeviceModule.AudioSamples audioSample = (JavaAudioDeviceModule.AudioSamples) this.argument;
                mediaHandler.frameCounter = audioSample.getSampleRate();
                mediaHandler.droppedFrames = audioSample.getData().length;
                LinkedBlockingQueue audioSampleQueue = mediaHandler.audioSampleQueue;
                // Queued samples are flushed before the live one is posted, so the recorder sees
                // them in order. With no recorder handler, the live sample is not forwarded.
                if (mediaHandler.detectionEnabled) {
                    if (!audioSampleQueue.isEmpty()) {
                        mediaHandler.flushAudioSamples(mediaHandler.nextSnapshotMs);
                    }
                    CameraRecorder recorder = mediaHandler.mediaRecorder;
                    Handler handler = recorder.encoderHandler;
                    if (handler != null) {
                        handler.post(new DispatchRunnable(9, recorder, audioSample));
                    }
                } else {
                    // The sample is buffered, and only samples within frameIntervalNanos of the
                    // newest are kept. With an interval of 2 s and the newest sample at 10 s,
                    // anything before 8 s is dropped. The loop stops at the first kept sample, so
                    // it relies on the queue being in time order.
                    audioSampleQueue.add(audioSample);
                    long cutoff = audioSample.getNanoTime() - mediaHandler.frameIntervalNanos;
                    Iterator it3 = audioSampleQueue.iterator();
                    // Drop the oldest samples until the first one inside the kept window.
                    while (it3.hasNext()
                            && ((JavaAudioDeviceModule.AudioSamples) it3.next()).getNanoTime() < cutoff) {
                        it3.remove();
                    }
                }
                // Listeners are notified in both branches. CopyOnWriteArrayList iteration
                // tolerates adds and removes during the loop.
                for (AudioSampleListener listener : (CopyOnWriteArrayList<AudioSampleListener>) mediaHandler.pendingCallbacks) {
                    listener.onAudioSamples(audioSample);
                }
                return;
            }
            // flashLight.element picks one of two messages. Length 0 is LENGTH_SHORT.
            default: {
                MediaHandler mediaHandler = (MediaHandler) this.receiver;
                Ref.BooleanRef flashLight = (Ref.BooleanRef) this.argument;
                CameraFragment fragment = mediaHandler.cameraFragment;
                Toast.makeText(fragment.requireContext(), fragment.getString(flashLight.element ? 2132017482 : 2132017481), 0).show();
                return;
            }
        }
    }
}
