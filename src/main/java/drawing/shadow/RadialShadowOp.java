/*
 * Draws a corner shadow along an elliptical arc using a radial gradient on a pie-shaped arc. A
 * negative sweep takes the first branch: the oval keeps its size and the colors run from end to
 * start toward the rim. Otherwise the arc's wedge is built in the shared scratch path, the oval is
 * grown by shadowAmount, colors run from start to end, and the wedge is clipped out so the shadow
 * shows only outside it. The circular gradient is stretched into the oval by scaling the canvas
 * vertically.
 */
package drawing.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import render.ShadowPaints;

public final class RadialShadowOp extends ShadowDrawOp {
    public final ArcBounds bounds;

    public RadialShadowOp(final ArcBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    public final void draw(final Matrix matrix, final ShadowPaints paints, final int shadowAmount, final Canvas canvas) {
        final float startAngle = bounds.startAngle;
        final float sweepAngle = bounds.sweepAngle;
        final RectF oval = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        final boolean isUmbra = sweepAngle < 0.0F;
        final Path arcOval = paints.scratchPath;
        final int[] colors = ShadowPaints.cornerColors;
        if (isUmbra) {
            colors[0] = Color.TRANSPARENT;
            colors[1] = paints.shadowEndColor;
            colors[2] = paints.shadowMiddleColor;
            colors[3] = paints.shadowStartColor;
        } else {
            // rewind clears the shared scratch path left by earlier draws before the wedge is
            // rebuilt.
            arcOval.rewind();
            arcOval.moveTo(oval.centerX(), oval.centerY());
            arcOval.arcTo(oval, startAngle, sweepAngle);
            arcOval.close();
            // Negative inset grows the oval outward by shadowAmount on every side, e.g. 40 wide
            // with shadowAmount 4 becomes 48.
            oval.inset(-shadowAmount, -shadowAmount);
            colors[0] = Color.TRANSPARENT;
            colors[1] = paints.shadowStartColor;
            colors[2] = paints.shadowMiddleColor;
            colors[3] = paints.shadowEndColor;
        }
        // A zero or negative width leaves nothing to draw, and the early return also keeps the
        // division below from using a zero radius.
        final float radius = oval.width() / 2.0F;
        if (radius <= 0.0F) {
            return;
        }
        // The fade occupies the outer shadowAmount of the radius, e.g. radius 20 and shadowAmount
        // 4 give stops 0.8 and 0.9.
        final float stop = 1.0F - shadowAmount / radius;
        final float[] stops = ShadowPaints.cornerPositions;
        stops[1] = stop;
        stops[2] = stop + (1.0F - stop) / 2.0F;
        final RadialGradient gradient = new RadialGradient(oval.centerX(), oval.centerY(), radius, colors, stops, Shader.TileMode.CLAMP);
        final Paint paint = paints.cornerShadowPaint;
        paint.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        // The y scale by height/width turns the circle of radius width/2 into the oval, e.g. 40×20
        // gives 0.5.
        canvas.scale(1.0F, oval.height() / oval.width());
        if (!isUmbra) {
            // The DIFFERENCE clip removes the wedge, so the later drawArc paints only the ring
            // outside it.
            canvas.clipPath(arcOval, Region.Op.DIFFERENCE);
            canvas.drawPath(arcOval, paints.arcPathPaint);
        }
        // useCenter true makes a pie slice from the center, filled by the radial gradient.
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
        canvas.restore();
    }
}
