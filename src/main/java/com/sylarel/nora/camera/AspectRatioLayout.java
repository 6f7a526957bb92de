/*
 * A FrameLayout that reshapes its measured size to match aspectRatio (width over height) according
 * to a resize mode read from the resize_mode attribute. onMeasure measures once, then measures
 * again with exact sizes when the ratio is off by more than 1%. When its size changes, it checks
 * the registered listener's MediaHandler and turns the preview on once the view's ratio matches
 * the preview's ratio.
 */
package com.sylarel.nora.camera;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.camera.media.MediaHandler;
import app.camera.media.SizeChangeListener;

import com.sylarel.nora.R;

import app.camera.media.PendingRequest;

public final class AspectRatioLayout extends FrameLayout {
    /**
     * Width divided by height. 1.0 is square. Zero or a negative value turns the adjustment off.
     */
    public float aspectRatio = 1.0f;
    /**
     * Starts at -1 so the constructor's setResizeMode(0) counts as a change and requests a layout.
     */
    public int resizeMode = -1;
    public SizeChangeListener sizeChangeListener;

    public AspectRatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");

        int[] iArr = {R.attr.resize_mode};

        // Mode 0 stays in effect when there are no attributes or when resize_mode is absent.
        setResizeMode(0);

        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, iArr, 0, 0);
            Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");

            try {
                setResizeMode(obtainStyledAttributes.getInt(0, 0));
            } finally {
                // Recycling in finally releases the TypedArray even if getInt throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    private void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 3 keeps the parent's measurement unchanged.
        if (this.resizeMode != 3 && this.aspectRatio > 0.0f) {
            float measuredWidth = (float) getMeasuredWidth();
            float measuredHeight = (float) getMeasuredHeight();

            float aspectRatioMeasured = measuredWidth / measuredHeight;
            // Relative mismatch between the target and measured ratios. Example: a target of 1.0
            // on a 200x100 measure gives a measured ratio of 2.0 and a diff of -0.5. A diff within
            // ±0.01 is left alone.
            float aspectRatioDiff = (this.aspectRatio / aspectRatioMeasured) - 1.0f;

            if (Math.abs(aspectRatioDiff) > 0.01f) {

                // Mode 1 keeps the width, and mode 2 keeps the height. Mode 4 grows one side, so
                // 200x100 with a target of 1.0 becomes 200x200. Mode 0 and any other mode shrink
                // one side instead, so the same input becomes 100x100.
                switch (this.resizeMode) {
                    case 1:
                        measuredHeight = measuredWidth / this.aspectRatio;
                        break;
                    case 2:
                        measuredWidth = this.aspectRatio * measuredHeight;
                        break;
                    case 4:
                        if (aspectRatioDiff > 0.0f) {
                            measuredWidth = this.aspectRatio * measuredHeight;
                        } else {
                            measuredHeight = measuredWidth / this.aspectRatio;
                        }
                        break;
                    default:
                        if (aspectRatioDiff <= 0.0f) {
                            measuredWidth = this.aspectRatio * measuredHeight;
                        } else {
                            measuredHeight = measuredWidth / this.aspectRatio;
                        }
                        break;
                }

                // 1073741824 is MeasureSpec.EXACTLY, so children are measured at the corrected
                // size. Fractions are cut off by the int cast.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) measuredWidth, 1073741824),
                        MeasureSpec.makeMeasureSpec((int) measuredHeight, 1073741824));
            }
        }
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        SizeChangeListener listener = this.sizeChangeListener;

        if(listener == null) return;

        // Assumes the listener is a PendingRequest whose target is a MediaHandler. Any other
        // listener type throws ClassCastException.
        MediaHandler handler = (MediaHandler) ((PendingRequest) listener).target;
        int previewWidth = handler.getDisplayWidth();
        // A zero width means there is no preview size yet, and the check also prevents division by
        // zero.
        if (previewWidth != 0) {
            float previewRatio = (float) handler.getDisplayHeight() / previewWidth;
            float viewRatio;
            // The view ratio is always short side over long side, so 1080x1920 and 1920x1080 both
            // give 0.5625.
            if (w > h) {
                viewRatio = (float) h / w;
            } else {
                viewRatio = (float) w / h;
            }
            // Start the preview once the view matches the preview's aspect ratio.
            if (previewRatio == viewRatio || Math.abs(previewRatio - viewRatio) < 0.01f) {
                // Throws if the camera view is still null when the ratios match.
                Intrinsics.checkNotNull(handler.getCameraHost());
                handler.setPreviewEnabled(true);
            }
        }
    }

    public final void setOnSizeChangedListener(SizeChangeListener sizeChangeListener) {
        Intrinsics.checkNotNullParameter(sizeChangeListener, "sizeChangeListener");
        this.sizeChangeListener = sizeChangeListener;
    }


}
