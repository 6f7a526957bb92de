/*
 * A view that draws object-detection results over its own content. On each draw it walks the
 * detections list and draws, for each entry, a stroked box at the bounding box multiplied by
 * scale. It then draws a black tag at the box's top-left corner holding the first category's label
 * and score in white. The list is only read here, and the bounds rectangle is reused for every
 * label.
 */
package com.sylarel.nora.camera.detection.objects;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import text.StringFormat;

import java.util.Iterator;
import java.util.LinkedList;

import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.vision.detector.Detection;

public final class DetectionOverlay extends View {
    public final Paint boxPaint;
    public final Rect bounds;
    /**
     * Holds Detection objects in the order they are drawn; an empty list leaves only the view's
     * own drawing.
     */
    public final LinkedList detections;
    public final Paint labelBackgroundPaint;
    public final Paint labelPaint;
    /**
     * Every box coordinate is multiplied by this; at 1 the detector's coordinates are used
     * unchanged.
     */
    public final float scale;



    public DetectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinkedList detectionList = new LinkedList();
        this.detections = detectionList;
        Paint box = new Paint();
        this.boxPaint = box;
        Paint labelBackground = new Paint();
        this.labelBackgroundPaint = labelBackground;
        Paint label = new Paint();
        this.labelPaint = label;
        this.scale = 1f;
        this.bounds = new Rect();
        // -16777216 is opaque black and -1 opaque white as ARGB ints. The text size on the
        // background paint matters because that paint measures the label.
        labelBackground.setColor(-16777216);
        labelBackground.setStyle(Paint.Style.FILL);
        labelBackground.setTextSize(50f);
        label.setColor(-1);
        label.setStyle(Paint.Style.FILL);
        label.setTextSize(50f);
        Context viewContext = this.getContext();
        Intrinsics.checkNotNull(viewContext);
        box.setColor(ContextCompat.getColor(viewContext, 2131100491));
        box.setStrokeWidth(8f);
        box.setStyle(Paint.Style.STROKE);
    }


    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.draw(canvas);
        Iterator iterator = this.detections.iterator();
        while(iterator.hasNext()) {
            Detection detection = (Detection)iterator.next();
            float top = detection.getBoundingBox().top * this.scale;
            float bottom = detection.getBoundingBox().bottom * this.scale;
            float left = detection.getBoundingBox().left * this.scale;
            float right = detection.getBoundingBox().right * this.scale;
            RectF box = new RectF(left, top, right, bottom);
            canvas.drawRect(box, this.boxPaint);

            // Only the first category is shown, so each detection needs at least one category or
            // get(0) throws. The score has two decimals, for example 0.8734 becomes "0.87", and
            // follows the default locale's decimal separator.
            String label = StringFormat.join(((Category)detection.getCategories().get(0)).getLabel(), " ", String.format("%.2f", new Object[] { ((Category)detection.getCategories().get(0)).getScore() }));
            Paint backgroundPaint = this.labelBackgroundPaint;
            // Measuring with the background paint works because it has the same 50f text size as
            // the label paint that draws the text.
            backgroundPaint.getTextBounds(label, 0, label.length(), this.bounds);
            int textWidth = this.bounds.width();
            int textHeight = this.bounds.height();
            float padding = 8f;

            // For a 120x36 label on a box whose top-left corner is (10, 20), the tag covers (10,
            // 20) to (138, 64), which is the text size plus 8 of padding.
            canvas.drawRect(left, top, ((float) textWidth) + left + padding, top + ((float) textHeight) + padding, backgroundPaint);

            // The baseline sits at top plus the text height, so the glyphs fall inside the tag
            // instead of above the box.
            canvas.drawText(label, left, top + ((float)this.bounds.height()), this.labelPaint);
        }
    }
}
