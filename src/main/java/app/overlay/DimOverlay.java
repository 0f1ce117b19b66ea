/*
 * Builds a Paint whose colour comes from the Leanback theme's dim mask colour and whose alpha
 * moves between two levels. fromAttributes reads the colour and both fractions from the theme,
 * falling back to app resources. The constructor clamps the levels and drops the colour's own
 * alpha, then starts at progress 1.
 */
package app.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;

import com.braveno.R;

public final class DimOverlay {
    public final float fromAlpha;
    public final Paint paint;
    public final float toAlpha;

    public static DimOverlay fromAttributes(Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(androidx.leanback.R.styleable.LeanbackTheme);
        int color = obtainStyledAttributes.getColor(androidx.leanback.R.styleable.LeanbackTheme_overlayDimMaskColor, context.getResources().getColor(R.color.lb_view_dim_mask_color));
        float fraction = obtainStyledAttributes.getFraction(androidx.leanback.R.styleable.LeanbackTheme_overlayDimActiveLevel, 1, 1, context.getResources().getFraction(R.fraction.lb_view_active_level, 1, 0));
        float fraction2 = obtainStyledAttributes.getFraction(androidx.leanback.R.styleable.LeanbackTheme_overlayDimDimmedLevel, 1, 1, context.getResources().getFraction(R.fraction.lb_view_dimmed_level, 1, 1));
        obtainStyledAttributes.recycle();
        return new DimOverlay(color, fraction, fraction2);
    }

    /**
     * f becomes fromAlpha, used at progress 1, and f2 becomes toAlpha, used at progress 0. Each is
     * clamped to 0..1, so 1.4 stores 1.0 and -0.2 stores 0.0.
     */
    public DimOverlay(int i, float f, float f2) {
        if (f > 1.0f) {
            f = 1.0f;
        }
        this.fromAlpha = f < 0.0f ? 0.0f : f;
        this.toAlpha = f2 > 1.0f ? 1.0f : f2 < 0.0f ? 0.0f : f2;
        this.paint = new Paint();
        this.paint.setColor(Color.rgb(Color.red(i), Color.green(i), Color.blue(i)));
        setProgress(1.0f);
    }

    public void setProgress(float f) {
        // Example: fromAlpha 0.5, toAlpha 0.2 and progress 0.5 give (0.2 + 0.3 * 0.5) * 255 =
        // 89.25, which is truncated to alpha 89.
        this.paint.setAlpha((int) ((this.toAlpha + ((this.fromAlpha - this.toAlpha) * f)) * 255.0f));
    }
}
