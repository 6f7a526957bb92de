/*
 * Draws a straight shadow band along the segment from the offset point to the origin point. A
 * rectangle as long as that segment is placed at the offset point, rotated to the segment's angle,
 * and given a height of shadowAmount on the upper side of the line. A vertical linear gradient
 * fills it, fading from the end color at the outer edge to the start color on the line.
 */
package drawing.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import render.ShadowPaints;

public final class LinearShadowOp extends ShadowDrawOp {
    public final ShadowOrigin origin;
    public final float offsetX;
    public final float offsetY;

    public LinearShadowOp(final ShadowOrigin origin, final float offsetX,
                   final float offsetY) {
        this.origin = origin;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void draw(final Matrix matrix, final ShadowPaints paints, final int shadowAmount, final Canvas canvas) {
        float degrees = getAngle();
        // Width is the segment length: origin (3,4) and offset (0,0) give 5, and getAngle gives
        // about 53.13 degrees.
        RectF rectF = new RectF(0.0F, 0.0F, (float) Math.hypot(this.origin.x - this.offsetX, this.origin.y - this.offsetY), 0.0F);
        // The inherited matrix is overwritten by set on every call, so it holds no state between
        // draws.
        Matrix matrixRotated = this.renderMatrix;
        matrixRotated.set(matrix);
        // Pre-operations act on the rectangle first: it is rotated, then moved to the offset
        // point, then the caller's matrix applies.
        matrixRotated.preTranslate(this.offsetX, this.offsetY);
        matrixRotated.preRotate(degrees);
        // Growing the bottom and then shifting up places the band at y from -shadowAmount to 0,
        // i.e. on the upper side of the line.
        rectF.bottom += shadowAmount;
        rectF.offset(0.0F, -shadowAmount);
        // Shared static color array, rewritten before each gradient is built, so the gradient
        // takes the current paint colors.
        ShadowPaints.edgeColors[0] = paints.shadowEndColor;
        ShadowPaints.edgeColors[1] = paints.shadowMiddleColor;
        ShadowPaints.edgeColors[2] = paints.shadowStartColor;
        LinearGradient linearGradient = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, ShadowPaints.edgeColors, ShadowPaints.edgePositions, Shader.TileMode.CLAMP);
        Paint paint = paints.edgeShadowPaint;
        paint.setShader(linearGradient);
        // Save and restore keep the concatenated transform from leaking into later drawing on this
        // canvas.
        canvas.save();
        canvas.concat(matrixRotated);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    // Angle of the line from the offset point to the origin, in degrees.
    public final float getAngle() {
        // atan of dy/dx stays within -90 to 90 degrees; with dx 0 and dy nonzero the division
        // gives infinity, and atan maps that to ±90.
        return (float) Math.toDegrees(Math.atan((this.origin.y - this.offsetY) / (this.origin.x - this.offsetX)));
    }
}
