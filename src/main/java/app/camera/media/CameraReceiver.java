/*
 * A broadcast receiver bound to a CameraFragment whose mode selects the broadcast it handles. Mode
 * 0 reacts to the "device_info_update" action. It relaunches the device state job on the IO
 * dispatcher if no active job exists, then refreshes the fragment UI. Any other mode reads the int
 * extra "type". A value of 0 pauses motion detection and notifies the recorder on its encoder
 * thread, and 1 clears the pause and, when motion detection is enabled, refreshes the recording
 * config.
 */
package app.camera.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;

import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraFragment;

import app.camera.recording.CameraRecorder;
import app.camera.recording.UiActionTask;
import app.device.Device;
import app.device.DeviceStateLambda;
import app.tasks2.TaskRunnable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import app.device.LocalDevice;
import kotlin.jvm.internal.Intrinsics;

public final class CameraReceiver extends BroadcastReceiver {

    /**
     Selects which broadcast this receiver handles.
     **/
    public final int mode;

    public final CameraFragment fragment;

    public CameraReceiver(CameraFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        int mode = this.mode;
        CameraFragment fragment = this.fragment;
        Integer i;

        switch(mode) {

            case 0:

                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();

                // The hash is compared first as a cheap filter, and equals makes the final
                // decision, so only the exact action string proceeds.
                if(action != null && action.hashCode() == 1414626577 && action.equals("device_info_update")) {

                    fragment.getClass();

                    Device device = LocalDevice.get();
                    Job job = device.getJob();

                    // Restart the device info job unless it is still running
                    if(job == null || !job.isActive()) {
                        // Launches DeviceStateLambda in a new IO scope. The Job is stored on the
                        // device so the next broadcast can tell whether it is still active.
                        device.setJob(BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceStateLambda(device, null)));
                    }

                    // The UI refresh runs whether or not a new job was launched.
                    fragment.updateUi();
                }

                return;

            default:

                // i stays null only when the intent or its extras are missing. Bundle.getInt
                // returns 0 for an absent "type" key, so such a bundle takes the pause branch.
                if(intent != null) {
                    BaseBundle args = intent.getExtras();
                    i = args != null ? args.getInt("type") : null;
                } else {
                    i = null;
                }

                if(i != null && i == 0) {

                    // Sets the pause flag, then posts UiActionTask mode 0 with false to the
                    // recorder's encoder handler. checkNotNull throws if that handler was never
                    // created.
                    fragment.motionDetectionPaused = true;

                    MediaHandler handler = fragment.cameraController;
                    if(handler != null) {
                        CameraRecorder recorder = handler.getMediaRecorder();
                        Handler encoderHandler = recorder.encoderHandler;
                        Intrinsics.checkNotNull(encoderHandler);

                        encoderHandler.post(new UiActionTask(0, recorder, false));
                    }

                    fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(2132017929)));

                } else if(i != null && i == 1) {

                    fragment.motionDetectionPaused = false;

                    App app1 = App.instance;
                    // The pause flag is cleared in every case, but the recorder config and the
                    // message depend on motion detection being enabled.
                    if (LocalDevice.get().getMdEnabled()) {

                        MediaHandler handler = fragment.cameraController;
                        if(handler != null) {
                            handler.updateRecordingConfig();
                        }

                        fragment.getCameraActivity().runOnUiThread(new TaskRunnable(10, fragment.getCameraActivity(), fragment.getString(2132017834)));
                    }
                }
        }
    }
}
