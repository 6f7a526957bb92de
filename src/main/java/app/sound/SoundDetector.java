/*
 * Feeds raw 16-bit audio from the media handler into a spectrum analyzer on a dedicated handler
 * thread, switched on and off by the device's sound detection setting. The constructor starts the
 * thread, subscribes to device changes and joins the media handler's pending callbacks when
 * enabled locally. Cancelling leaves that list, drops queued work and posts a final task;
 * stopIfActive also ends the thread.
 */
package app.sound;

import app.audio.AudioAnalyzer;
import app.audio.AudioSampleListener;
import app.device.Device;
import app.device.DeviceCallback;
import app.device.LocalDevice;
import app.dispatch.DispatchRunnable;
import app.media.detection.CameraType;
import app.media.detection.DetectorBase;
import app.media.detection.DetectorManager;
import app.camera.media.MediaHandler;
import app.ui.AppHelper;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sylarel.nora.App;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashSet;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Detector which analyzes the audio samples it receives from the media handler
 * on a background thread.
 */
public final class SoundDetector extends DetectorBase implements AudioSampleListener, DeviceCallback
{
    public final String tag = "SoundDetector";
    public final CameraType detectionType = CameraType.DETECTION_SOUND;
    public final MediaHandler mediaHandler;
    /**
     * Tracks whether this detector is in the media handler's pending callbacks, so device changes
     * only add or remove it when the setting actually differs.
     */
    public boolean registered;
    public AudioAnalyzer spectrum;
    public double[] spectrumBuffer;
    public int bufferSize;
    public final double maxLevel = 10.0;
    public final double minLevel = -100.0;
    public double level;
    public long frameCount;
    public long sampleCount;
    public final LinkedHashSet activeDetections = new LinkedHashSet();
    /**
     * Ordered table of five presets; down the array the sensitivity values fall and the active
     * time shrinks from 350 to 150, while leeway rises from 200 to 250.
     */
    public final DetectionParameters[] detectionParameters =
        {
            new DetectionParameters(new FrequencyTrigger[] {
                new FrequencyTrigger(9999, 55), new FrequencyTrigger(22050, 50)
            }, 350L, 200L),
            new DetectionParameters(new FrequencyTrigger[] {
                new FrequencyTrigger('\u270f', 50), new FrequencyTrigger(22050, 50)
            }, 300L, 200L),
            new DetectionParameters(new FrequencyTrigger[] {
                new FrequencyTrigger('\u270f', 45), new FrequencyTrigger(22050, 45)
            }, 250L, 200L),
            new DetectionParameters(new FrequencyTrigger[] {
                new FrequencyTrigger('\u270f', 35), new FrequencyTrigger(22050, 35)
            }, 175L, 250L),
            new DetectionParameters(new FrequencyTrigger[] {
                new FrequencyTrigger('\u270f', 30), new FrequencyTrigger(22050, 30)
            }, 150L, 250L)
        };
    public final HandlerThread handlerThread;
    public final Handler handler2;

    public SoundDetector(MediaHandler mediaHandler, DetectorManager detectionManager)
    {
        super(detectionManager);
        Intrinsics.checkNotNullParameter(mediaHandler, "mediaHandler");
        this.mediaHandler = mediaHandler;

        this.handlerThread = new HandlerThread("AudioDetectionThread");
        this.handlerThread.start();
        Looper looper = this.handlerThread.getLooper();
        this.handler2 = new Handler(looper);

        App app = App.instance;
        AppHelper.getInstance().getDeviceHandler().attachListener(this);

        if (LocalDevice.get().getSoundDetectionEnabled())
        {
            mediaHandler.pendingCallbacks.add(this);
            registered = true;
        }

        register();
    }

    @Override
    public final void stopIfActive()
    {
        super.stopIfActive();
        App app = App.instance;
        AppHelper.getInstance().getDeviceHandler().detachListener(this);
        this.mediaHandler.pendingCallbacks.remove(this);
        // Once the looper quits it stops processing, so any work still queued or posted later on
        // handler2 is not run.
        this.handlerThread.quit();
    }

    @Override
    public final void stopDetection()
    {
        super.stopDetection();
        frameCount = 0L;
        sampleCount = 0L;
        activeDetections.clear();
    }

    public final void onSessionStart()
    {

    }

    @Override
    public final void onAudioSamples(JavaAudioDeviceModule.AudioSamples audioSample)
    {
        Intrinsics.checkNotNullParameter(audioSample, "audioSample");
        // Each sample is two little-endian bytes, so a 960-byte buffer yields 480 shorts; an odd
        // trailing byte is ignored.
        short[] samples = new short[audioSample.getData().length / 2];
        ByteBuffer.wrap(audioSample.getData()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);

        // The analyzer, buffer and size are built once from the first callback's format; later
        // changes in sample rate or channel count do not rebuild them.
        if (this.spectrum == null) {
            this.spectrum = new AudioAnalyzer(audioSample.getSampleRate());

            spectrumBuffer = new double[257];
            for (int i = 0; i < 257; i++) {
                spectrumBuffer[i] = minLevel;
            }

            // Bytes per second of 16-bit audio: 48000 Hz with one channel gives 48000 * 1 * 2 =
            // 96000.
            bufferSize = audioSample.getSampleRate() * audioSample.getChannelCount() * 2;
        }

        // Analysis runs on the handler thread so the audio callback returns quickly; each post
        // carries its own freshly decoded array.
        handler2.post(new DispatchRunnable(7, this, samples));
    }

    @Override
    public final void onDeviceAdded(Device device)
    {
        Intrinsics.checkNotNullParameter(device, "device");
        // Nothing to do when the registration already matches the device's setting, which also
        // keeps the callback from being added twice.
        if (this.registered == device.getSoundDetectionEnabled())
        {
            return;
        }

        if (device.getSoundDetectionEnabled())
        {
            this.mediaHandler.pendingCallbacks.add(this);

            registered = true;
        } else
        {
            cancelDetection();
        }
    }

    @Override
    public final void onDeviceUpdated(Device device)
    {
        Intrinsics.checkNotNullParameter(device, "device");
    }

    @Override
    public final void onDeviceRemoved(String deviceId)
    {
    }

    @Override
    public final CameraType getDetectorType()
    {
        return detectionType;
    }

    @Override
    public final void onRefresh()
    {

    }

    @Override
    public final void cancelDetection()
    {
        super.cancelDetection();
        this.mediaHandler.pendingCallbacks.remove(this);
        // Queued analysis tasks are dropped first, so the task posted next is the only one left
        // waiting on the thread.
        handler2.removeCallbacksAndMessages(null);
        this.registered = false;
        handler2.post(new app.dispatch2.DispatchRunnable(this, 6));
    }
}
