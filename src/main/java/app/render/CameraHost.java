/*
 * Lets render code get a host's EGL context and renderer, read or replace its texture listener,
 * and hand it a media handler.
 */
package app.render;

import org.webrtc.EglBase;

import app.camera.media.MediaHandler;

public interface CameraHost {

    EglBase.Context getEglBaseContext();

    CameraTextureListener getCameraTextureListener();

    void setCameraTextureListener(CameraTextureListener listener);
    CameraController getRenderer();

    void setController(MediaHandler controller);
}
