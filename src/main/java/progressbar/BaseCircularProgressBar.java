/*
 * Draws a fixed translucent ring with a white arc over it whose sweep follows progress, both using
 * the same stroke width.
 */
package progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100. "progress" is a float
 * property so an ObjectAnimator can drive it.
 */
public class BaseCircularProgressBar extends View {
    public float progress = 0.0F;
    public float strokeWidth;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public BaseCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, converted to pixels for this screen.
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.argb(77, 255, 255, 255));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Values are clamped before the redraw, so 120 shows as a full ring and -5 as none.
        this.progress = Math.max(0.0F, Math.min(100.0F, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view: an 8 px stroke on a 100
        // px view draws from 4 to 96.
        float half = strokeWidth / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, backgroundPaint);
        // Progress 25 sweeps 90 degrees, from the top to the right-hand side.
        canvas.drawArc(bounds, -90.0F, 360.0F * progress / 100.0F, false, foregroundPaint);
    }
}
