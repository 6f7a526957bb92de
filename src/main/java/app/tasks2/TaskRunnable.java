package app.tasks2;

import app.audio.AudioSampleListener;
import app.camera.media.MediaHandler;
import app.camera.recording.CameraRecorder;
import app.core.BatteryLevel;
import app.core.ChargingState;
import app.device.Device;
import app.dispatch.DispatchRunnable;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.events.EventData;
import app.events.EventDispatcher;
import app.filestreams.FileStreamFactory;
import app.frames.FrameBuffer;
import app.futures.FutureHolder;
import app.listener.Listener;
import app.registry.ListenerRegistry;
import app.requests.PendingRequest;
import app.scanner.ScanFrame;
import app.scanner.ScanFrameHolder;
import app.scanner.ScanRequest;
import app.tracing.LifecycleEvent;
import app.tracing.LifecycleSource;
import app.tracing.LifecycleTrigger;
*/
import app.ui.AppHelper;
import app.useraccess.UserAccessDialogClickListener;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import app.work.CancellationToken;
import app.work.WorkerHolder;
import app.workfuture.CancellationException2;
import app.workfuture.ForegroundFuture;
import app.workinfo.WorkerInfo;
*/

import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.content.Context;
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
*/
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

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import io.sentry.android.core.r_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
*/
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 0: {
                AppStartTrace appStartTrace = (AppStartTrace) this.receiver;
                LifecycleSource components = (LifecycleSource) this.argument;
                appStartTrace.b.c((LifecycleEvent) components.build(), LifecycleTrigger.FOREGROUND_BACKGROUND);
                return;
            }
*/
            case 1: {
                Task task = (Task) this.receiver;
                ResetPasswordActivity activity = (ResetPasswordActivity) this.argument;
                // On success the activity closes. On failure it stays open, focus returns to
                // the email field when one is set, and progress is hidden so the user can retry.
                if (task.isSuccessful()) {
                    Toast.makeText(activity, activity.getResources().getString(2132017487), 1).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(2132017486), 1).show();
                    View focusView = activity.emailField;
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                    activity.setProgressVisible(false);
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
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            case 4: {
                WorkerHolder workerHolder = (WorkerHolder) this.receiver;
                Future future = (FutureHolder) this.argument;
*/
                // Only a cancelled result is passed on, and it cancels with interruption. Any
                // other outcome leaves the held future running.
/*
                if (workerHolder.resultFuture.value instanceof CancellationException2) {
                    future.cancel(true);
                }
                return;
            }
            case 5: {
                ScanRequest request = (ScanRequest) ((PendingRequest) this.receiver).request;
                ScanFrameHolder scanFrame = (ScanFrameHolder) this.argument;
                String imagePath = null;
                Activity activity = request.activity;
*/
                // Without returnImage, imagePath stays null and no SCAN_RESULT_IMAGE_PATH extra is
                // sent.
/*
                if (request.returnImage) {
                    ScanFrame frame = scanFrame.frame;
                    FrameBuffer input = frame.buffer;
                    Rect inputRect = new Rect(0, 0, input.width, input.height);
                    YuvImage yuvImage = new YuvImage(input.data, frame.imageFormat, input.width, input.height, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
*/
                    // YuvImage can only encode JPEG, so the whole frame goes through JPEG at
                    // quality 90 before it is decoded to a Bitmap.
/*
                    yuvImage.compressToJpeg(inputRect, 90, baos);
                    byte[] imageData = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
*/
                    // inSampleSize 2 halves each side, so a 1280x720 frame decodes to 640x360, a
                    // quarter of the pixels.
/*
                    options.inSampleSize = 2;
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                    int rotation = frame.rotation;
*/
                    // rotation is in degrees. At 90 or 270 the sides swap, so 640x360 becomes
                    // 360x640.
/*
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) rotation);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                    }
                    try {
*/
                        // If the file cannot be written, the error is logged and the result is
                        // still delivered without an image path.
/*
                        File fileFactory = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        io.sentry.instrumentation.file.f_2 outputStream = FileStreamFactory.create(new FileOutputStream(fileFactory), fileFactory);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
*/
                        // The stream is closed before the path is published, so the file is
                        // complete when the caller reads it.
/*
                        outputStream.close();
                        imagePath = fileFactory.getAbsolutePath();
                    } catch (IOException e) {
                        r_2.s("i", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
*/
                // 524288 is Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
/*
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", scanFrame.result.text);
                BarcodeResult result = scanFrame.result;
                intent.putExtra("SCAN_RESULT_FORMAT", result.format.toString());
                byte[] rawBytes = result.rawBytes;
*/
                // Empty raw bytes are left out, the same as null.
/*
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map metadata = result.metadata;
                if (metadata != null) {
*/
                    // Each metadata extra is added only when its key has a value.
/*
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable byteSegments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
*/
                        // Segments are numbered from 0 in iteration order:
                        // SCAN_RESULT_BYTE_SEGMENTS_0, _1 and so on.
/*
                        int index = 0;
                        for (byte[] segment : (Iterable<byte[]>) byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, segment);
                            index++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
*/
                // -1 is Activity.RESULT_OK. The result is set before finish so the caller receives
                // it.
/*
                activity.setResult(-1, intent);
                request.finish();
                return;
            }
            case 6: {
                AuthStateHolder authStateHolder = (AuthStateHolder) this.receiver;
                CancellationToken token = (CancellationToken) this.argument;
                ((AuthListener) authStateHolder.listener).stop(token, 3);
                return;
            }
            case 7: {
                EventDispatcher dispatcher = (EventDispatcher) this.receiver;
                EventData msg = (EventData) this.argument;
                dispatcher.dispatch(msg.tag, msg.data);
                return;
            }
            case 8: {
                List listeners = (List) this.receiver;
                ListenerRegistry registry = (ListenerRegistry) this.argument;
*/
                // currentState is read on every pass, so a change during the loop reaches only the
                // listeners that come after it.
/*
                for (Listener listener : (List<Listener>) listeners) {
                    listener.onChanged(registry.currentState);
                }
                return;
            }
            case 9: {
                WorkerInfo workerInfo = (WorkerInfo) this.receiver;
                ForegroundFuture foreground = (ForegroundFuture) this.argument;
*/
                // This mirrors case 4. A cancelled worker cancels the foreground future; otherwise
                // that future follows the worker's getForegroundInfoAsync.
/*
                if (!(workerInfo.future.value instanceof CancellationException2)) {
                    foreground.setFuture(workerInfo.worker.getForegroundInfoAsync());
                } else {
                    foreground.cancel(true);
                }
                return;
            }
*/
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
                    ChargingState chargingState = device.getPowerState();
                    // While charging or charged, the image level is fixed at 5. Otherwise it
                    // follows the reported battery level.
                    if (chargingState != ChargingState.CHARGING && chargingState != ChargingState.CHARGED) {
                        BatteryLevel batteryLevel = device.getBatteryState();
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
                if (fragment.storageFull) {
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
                mediaHandler.audioSampleRate = audioSample.getSampleRate();
                mediaHandler.maxAudioInputSize = audioSample.getData().length;
                LinkedBlockingQueue audioSampleQueue = mediaHandler.getAudioSampleQueue();
                // Queued samples are flushed before the live one is posted, so the recorder sees
                // them in order. With no recorder handler, the live sample is not forwarded.
                if (mediaHandler.detectionEnabled) {
                    if (!audioSampleQueue.isEmpty()) {
                        mediaHandler.flushAudioSamples(mediaHandler.recordingStartNanos);
                    }
                    CameraRecorder recorder = mediaHandler.getMediaRecorder();
                    Handler handler = recorder.encoderHandler;
                    if (handler != null) {
                        handler.post(new DispatchRunnable(9, recorder, audioSample));
                    }
                } else {
                    // The sample is buffered, and only samples within maxFrameGapNanos of the
                    // newest are kept. With an interval of 2 s and the newest sample at 10 s,
                    // anything before 8 s is dropped. The loop stops at the first kept sample, so
                    // it relies on the queue being in time order.
                    audioSampleQueue.add(audioSample);
                    long cutoff = audioSample.getNanoTime() - mediaHandler.getMaxFrameGapNanos();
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
                CameraFragment fragment = mediaHandler.getCameraFragment();
                Toast.makeText(fragment.requireContext(), fragment.getString(flashLight.element ? 2132017482 : 2132017481), 0).show();
                return;
            }
        }
    }
}
