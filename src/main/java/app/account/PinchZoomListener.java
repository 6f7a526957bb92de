/*
 * Turns touch events on a view into pinch zoom, pan and double-tap zoom of a DeviceLiveView.
 * Touches go first to a GestureDetector for double taps. handleTouch then tracks finger positions,
 * updates scale and centre, and calls transform, which rebuilds or shifts one shared Matrix and
 * gives it to the live view while pinchActive is set. The BitMatrixDecoder listener is told when
 * gestures start and finish, and a zoom label on the card holder shows the scale. Subclasses must
 * be ZoomHost, because this object is cast to it to reach the live view.
 */
package app.account;

import app.liveview.DeviceCardHolder;
import app.liveview.LiveViewAction;

import app.action.ActionWrapper;

import app.zoom.BitMatrixDecoder;
import app.player.PinchListener;
import app.zoom.ZoomHost;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.sylarel.nora.device.liveview.DeviceLiveView;

import java.util.Arrays;

public abstract class PinchZoomListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public final View view;
    public BitMatrixDecoder listener;
    public final GestureDetector detector;
    /**
     * Scaled size of the content in view pixels. transform uses it to find the content edges when
     * clamping a pan.
     */
    public float contentWidth;
    public float contentHeight;
    /**
     * Finger spacing at the previous pinch step, or -1 when two pointers could not be read. Each
     * move divides by it to get a step-by-step ratio.
     */
    public float lastDistance;
    public final float minScale;
    public final float maxScale;
    /**
     * Current zoom. The pinch code keeps it within minScale and maxScale, 1 to 8, and a double tap
     * sets it to 2.
     */
    public float scale;
    public final PointF midPoint;
    public final PointF lastPoint;
    /**
     * Centre of the content in view coordinates once resetZoom or a rescale has set it. The
     * far-negative start value stays until then.
     */
    public float translateX;
    public float translateY;
    /**
     * Scale before the latest change. transform multiplies the centre offset by scale / prevScale.
     */
    public float prevScale;
    /**
     * One matrix shared by every transform call: a rescale resets it, and a pan adds to it.
     */
    public final Matrix matrix;

    public PinchZoomListener(View view) {
        this.view = view;
        this.minScale = 1.0f;
        this.maxScale = 8.0f;
        this.scale = 1.0f;
        this.midPoint = new PointF();
        this.lastPoint = new PointF();
        this.translateX = -50000.0f;
        this.translateY = -50000.0f;
        this.prevScale = 1.0f;
        this.matrix = new Matrix();
        GestureDetector gestureDetector = new GestureDetector(view != null ? view.getContext() : null, this);
        gestureDetector.setOnDoubleTapListener(this);
        this.detector = gestureDetector;
    }

    /**
     * Applies a zoom (rescale true) or a pan by dx, dy to the matrix and the centre fields. It
     * then passes the matrix to the live view if pinchActive is set. It expects a non-null view.
     */
    public final void transform(float dx, float dy, boolean rescale) {
        View view = this.view;
        Float valueOf = view != null ? Float.valueOf(view.getWidth()) : null;
        float width = valueOf.floatValue();
        float height = view.getHeight();
        Matrix matrix = this.matrix;
        // Set when zooming out, so the content is pushed back inside the view bounds.
        boolean settle = false;
        if (rescale) {
            // A rescale starts from identity: it scales about the view centre, then moves the
            // content by its old offset from the centre times scale / prevScale. For example,
            // width 1000, translateX 600, prevScale 2 and scale 4 give shiftX = 2 × 100 = 200, so
            // translateX becomes 700 and contentWidth becomes 4000.
            matrix.reset();
            float centerX = width / 2.0f;
            float centerY = height / 2.0f;
            float currentScale = this.scale;
            matrix.postScale(currentScale, currentScale, centerX, centerY);
            float offsetX = this.translateX - centerX;
            float newScale = this.scale;
            float oldScale = this.prevScale;
            float shiftX = (newScale / oldScale) * offsetX;
            float shiftY = (newScale / oldScale) * (this.translateY - centerY);
            if (newScale < oldScale) {
                settle = true;
            }
            matrix.postTranslate(shiftX, shiftY);
            this.translateX = centerX + shiftX;
            this.translateY = centerY + shiftY;
            float scaled = this.scale;
            this.contentWidth = width * scaled;
            this.contentHeight = height * scaled;
        } else {
            float oldX = this.translateX;
            float newX = oldX + dx;
            float oldY = this.translateY;
            float newY = oldY + dy;
            float halfWidth = this.contentWidth / 2.0f;
            float left = newX - halfWidth;
            float right = halfWidth + newX;
            float halfHeight = this.contentHeight / 2.0f;
            float top = newY - halfHeight;
            float bottom = halfHeight + newY;
            // Clamps the pan so no content edge moves inside the view. For example, contentWidth
            // 2000, width 1000, translateX 900 and dx 300 give left 200. dx then shrinks to 100,
            // and the left edge lands on 0.
            if (left > 0.0f && dx > 0.0f) {
                dx -= left;
            } else if (right < width && dx < 0.0f) {
                dx += width - right;
            }
            if (top > 0.0f && dy > 0.0f) {
                dy -= top;
            } else if (bottom < height && dy < 0.0f) {
                dy += height - bottom;
            }
            this.translateX = oldX + dx;
            this.translateY = oldY + dy;
            matrix.postTranslate(dx, dy);
        }
        DeviceLiveView deviceLiveView = ((ZoomHost) this).liveView;
        if (deviceLiveView.pinchActive) {
            deviceLiveView.setTransform(matrix);
            deviceLiveView.invalidate();
        }
        // After a zoom out, two opposite one-pixel pans run through the clamp, which pulls back
        // any edge that now lies inside the view. If nothing needs clamping, the two pans cancel
        // out.
        if (settle) {
            transform(1.0f, 1.0f, false);
            transform(-1.0f, -1.0f, false);
        }
    }


    public final boolean handleTouch(MotionEvent motionEvent) {
        // Events the detector reports as handled, such as a double tap, stop here.
        if (this.detector.onTouchEvent(motionEvent)) {
            return true;
        }
        // ACTION_DOWN: the first finger becomes the base for panning.
        if (motionEvent.getActionMasked() == 0) {
            this.lastPoint.x = motionEvent.getX();
            this.lastPoint.y = motionEvent.getY();
            return true;
        }
        // ACTION_POINTER_DOWN: a second finger may start a pinch. A spacing over 2 px counts as a
        // scale gesture, and the listener is told.
        if (motionEvent.getActionMasked() == 5) {
            try {
                this.lastDistance = motionEvent.getPointerCount() >= 2 ? (float) Math.sqrt(((motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1))) + ((motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1)))) : -1.0f;
            } catch (Throwable ignored) {
                this.lastDistance = -1.0f;
            }
            if (this.lastDistance > 2.0f) {
                PointF pointF = this.midPoint;
                try {
                    if (motionEvent.getPointerCount() >= 2) {
                        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                    }
                } catch (Throwable ignored) {

                }
                BitMatrixDecoder bitMatrixDecoder = this.listener;
                if (bitMatrixDecoder != null) {
                    bitMatrixDecoder.onScaleGesture(true);
                }
            }
            return true;
        }
        if (motionEvent.getActionMasked() == 2) {
            // One finger pans by the movement since the last event. The listener hears of a pan
            // only when the content is larger than the view in some direction.
            if (motionEvent.getPointerCount() == 1) {
                float x = motionEvent.getX() - this.lastPoint.x;
                float y = motionEvent.getY() - this.lastPoint.y;
                float currentWidth = this.contentWidth;
                Integer valueOf = this.view != null ? Integer.valueOf(this.view.getWidth()) : null;
                if (currentWidth > ((float) valueOf.intValue()) || this.contentHeight > ((float) this.view.getHeight())) {
                    BitMatrixDecoder panListener = this.listener;
                    if (panListener != null) {
                        panListener.onScaleGesture(false);
                    }
                }
                transform(x, y, false);
                this.lastPoint.x = motionEvent.getX();
                this.lastPoint.y = motionEvent.getY();
            } else {
                float distance = -1.0f;
                try {
                    distance = motionEvent.getPointerCount() >= 2 ? (float) Math.sqrt(((motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1))) + ((motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1)))) : -1.0f;
                } catch (Throwable ignored) {
                    distance = -1.0f;
                }

                // Two or more fingers zoom by the ratio of the new spacing to the previous one,
                // clamped to 1–8. For example, spacing 100 then 150 at scale 2 gives 3. Updating
                // lastDistance makes the next ratio relative to this step.
                if (distance > 2.0f) {
                    float ratio = distance / this.lastDistance;
                    this.prevScale = this.scale;
                    this.scale = this.prevScale * ratio;
                    float lowest = this.minScale;

                    if (this.scale < lowest) {
                        this.scale = lowest;
                    }
                    float highest = this.maxScale;

                    if (this.scale > highest) {
                        this.scale = highest;
                    }
                    this.lastDistance = distance;
                    transform(0.0f, 0.0f, true);

                    float zoom = this.scale;
                    PinchListener pinchListener = ((ZoomHost) this).liveView.getMPinchToZoomActionListener();
                    if (pinchListener != null) {
                        TextView zoomLabel = ((DeviceCardHolder) ((ActionWrapper) pinchListener).target).zoomLabel;
                        if (zoomLabel != null) {
                            // Shows the scale with two decimals and an x suffix, such as 3.00x,
                            // formatted in the default locale.
                            zoomLabel.setText(String.format("%.02f", Arrays.copyOf(new Object[]{Float.valueOf(zoom)}, 1)).concat("x"));
                        }
                    }
                }
            }
            return true;
        }
        // ACTION_POINTER_UP with two pointers moves the pan base to the finger that stays, so the
        // next one-finger move does not jump.
        if (motionEvent.getActionMasked() == 6 && motionEvent.getPointerCount() == 2) {
            PointF remaining = this.lastPoint;

            if (motionEvent.getPointerCount() != 2) {
                throw new IllegalArgumentException("Expected 2 pointers".toString());
            }
            MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

            // getActionIndex gives the finger that is leaving, so the other index is read.
            if (motionEvent.getActionIndex() == 0) {
                motionEvent.getPointerCoords(1, pointerCoords);

            } else {
                motionEvent.getPointerCoords(0, pointerCoords);
            }

            remaining.x = pointerCoords.x;
            remaining.y = pointerCoords.y;

            BitMatrixDecoder pointerUpListener = this.listener;

            if (pointerUpListener != null) {

                pointerUpListener.onGestureFinished(true);
            }

            return true;
        }
        // ACTION_UP reports the finish with false, where a pointer up reports true.
        if (motionEvent.getActionMasked() == 1) {
            BitMatrixDecoder upListener = this.listener;

            if (upListener != null) {
                upListener.onGestureFinished(false);
            }
            return true;
        }
        // Any action other than ACTION_CANCEL is left unhandled and returns false.
        if (motionEvent.getAction() != 3) {
            return false;
        }
        BitMatrixDecoder cancelListener = this.listener;

        if (cancelListener != null) {
            Object obj = cancelListener.owner;
            ((DeviceLiveView) obj).getMPinchToZoomActionListener();
        }
        return false;
    }

    /**
     * Returns to scale 1 centred in the view, with content the size of the view. The rescale in
     * transform then builds a matrix with unit scale and zero shift, and the listener is told the
     * gesture finished.
     */
    public final void resetZoom() {
        this.scale = 1.0f;
        this.prevScale = 1.0f;
        View view = this.view;
        Integer valueOf = view != null ? Integer.valueOf(view.getWidth()) : null;
        this.translateX = ((float) valueOf.intValue()) / 2.0f;
        this.translateY = ((float) view.getHeight()) / 2.0f;
        this.contentWidth = (float) view.getWidth();
        this.contentHeight = (float) view.getHeight();
        transform(0.0f, 0.0f, true);
        BitMatrixDecoder bitMatrixDecoder = this.listener;
        if (bitMatrixDecoder != null) {
            bitMatrixDecoder.onGestureFinished(true);
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        // Toggles the zoom: any scale above 1 resets, otherwise the scale becomes 2 about the view
        // centre. With prevScale 1, the content centre's offset from the view centre doubles.
        if (this.scale > 1.0f) {
            resetZoom();
        } else {
            this.scale = 2.0f;
            this.prevScale = 1.0f;
        }
        transform(0.0f, 0.0f, true);
        float zoom = this.scale;
        PinchListener pinchListener = ((ZoomHost) this).liveView.getMPinchToZoomActionListener();
        if (pinchListener != null) {
            DeviceCardHolder holder = (DeviceCardHolder) ((ActionWrapper) pinchListener).target;
            TextView zoomLabel = holder.zoomLabel;
            if (zoomLabel != null) {
                zoomLabel.setText(String.format("%.02f", Arrays.copyOf(new Object[]{Float.valueOf(zoom)}, 1)).concat("x"));
            }
            View labelView = holder.zoomLabel;
            if (labelView != null) {
                labelView.clearAnimation();
            }
            if (labelView != null) {
                labelView.setVisibility(View.VISIBLE);
            }
            Float alpha = null;
            ViewPropertyAnimator animator = labelView != null ? labelView.animate() : null;
            if (animator == null) {
                return true;
            }
            ViewPropertyAnimator fadeIn = animator.alpha(1.0f).setStartDelay(0L);
            if (labelView != null) {
                alpha = labelView.getAlpha();
            }
            // The label fades in over round((1 − alpha) × 400) / 4 whole milliseconds, so alpha 0
            // gives 100 and alpha 0.5 gives 50. A LiveViewAction for the holder runs at the end.
            fadeIn.setDuration(Math.round((1.0f - alpha) * 400.0f) / 4).withEndAction(new LiveViewAction(holder, 6));
        }

        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch goes through handleTouch.
        return handleTouch(motionEvent);
    }
}
