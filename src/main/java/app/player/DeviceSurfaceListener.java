/*
 * Forwards each of the four SurfaceTextureListener callbacks unchanged to the DeviceLiveView it
 * holds. This object is what gets registered on a TextureView, while the view itself handles its
 * own texture's lifecycle.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.sylarel.nora.device.liveview.DeviceLiveView;

/** Hands a live view's texture events to the view itself. */
public final class DeviceSurfaceListener implements TextureView.SurfaceTextureListener {
    public final DeviceLiveView view;

    public DeviceSurfaceListener(DeviceLiveView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        view.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        view.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The view's answer decides the texture's owner: true lets the TextureView release the
        // SurfaceTexture itself, false leaves releasing it to the view.
        return view.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        view.onSurfaceTextureUpdated(surface);
    }
}
