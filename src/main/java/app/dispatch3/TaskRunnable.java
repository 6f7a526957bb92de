package app.dispatch3;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.core.util.Consumer;

import com.sylarel.nora.App;
import com.sylarel.nora.security.patternlock.PatternView;
import com.sylarel.nora.services.CameraBackgroundJobService;

import app.device.DeviceType;
import logging.Logger2;
import ui.patternlock.CellState;
import logging.LogLevel;
import app.ui.AppHelper;
import text.StringFormat;

/**
 * One Runnable type serves many unrelated tasks, selected by opcode. What primary and secondary
 * hold depends on the opcode, and a mismatched pair fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {
    public final int opcode;
    public Object primary;
    public final Object secondary;

    public TaskRunnable(int opcode, Object obj1, Object obj2) {
        this.opcode = opcode;
        this.primary = obj1;
        this.secondary = obj2;
    }

    // the flag only selects this overload, which takes its objects in reverse order
    public TaskRunnable(Object obj2, Object obj1, int opcode, boolean marker) {
        this.opcode = opcode;
        this.primary = obj1;
        this.secondary = obj2;
    }

    public TaskRunnable(CameraBackgroundJobService service, JobParameters params) {
        this.opcode = 25;
        this.secondary = service;
        this.primary = params;
    }

    @Override
    public final void run() {
        // Opcodes without a case do nothing.
        switch (this.opcode) {
            case 17:
                ((Consumer) this.primary).accept(this.secondary);
                return;
            case 24: {
                PatternView patternView = (PatternView) this.secondary;
                float centerX = patternView.viewWidth / 2;
                float centerY = patternView.viewHeight / 2;
                CellState cell = (CellState) this.primary;
                patternView.animateCell(centerX, centerY, 192L, patternView.animationFlag, cell, null);
                return;
            }
            case 25: {
                JobService service = (CameraBackgroundJobService) this.secondary;
                try {
                    // lets javac accept the catch below; the callees may throw it undeclared
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    App app = App.instance;
                    // Relaunches the landing screen only on a CAMERA device whose helper has not
                    // been initialized.
                    if (AppHelper.getInstance().getDeviceHandler().getSelfDevice().getRole() == DeviceType.CAMERA
                            && !AppHelper.getInstance().isInitialized()) {
                        Logger2.log("CameraBackgroundJobService", "Relaunching the camera side", LogLevel.INFO);
                        AppHelper.openLanding(service, "crash");
                    }
                } catch (InterruptedException interruptedException) {
                    Logger2.log("CameraBackgroundJobService",
                            StringFormat.concat("Relauncher InterruptedException ", interruptedException.getMessage()), LogLevel.CRITICAL);
                }
                // Always reports the job finished with a reschedule request, whether or not a
                // relaunch happened or an interrupt was logged.
                service.jobFinished((JobParameters) this.primary, true);
                return;
            }
        }
    }
}
