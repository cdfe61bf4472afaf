package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import color.ColorHelper;
import resources.Attributes;
import theme.ThemeUtils;

/**
 * Tints surface-colored values according to elevation. When disabled, colors come back unchanged.
 */
public class ElevationOverlay {
    // Alpha applied to the background color before it is composited over the overlay.
    private static final int SCRIM_ALPHA = Math.round(255 * 0.02f);

    private final boolean enabled;
    private final int overlayColor;
    private final int backgroundColor;
    private final int surfaceColor;
    private final float density;

    public ElevationOverlay(Context context) {
        this(
                ThemeUtils.resolveBoolean(context, Attributes.overlayEnabled, false),
                ColorHelper.resolveInt(context, Attributes.overlayColor, 0),
                ColorHelper.resolveInt(context, Attributes.backgroundColor, 0),
                ColorHelper.resolveInt(context, Attributes.surfaceColor, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int backgroundColor, int surfaceColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    private boolean isSurfaceColor(int color) {
        // Alpha is forced to opaque before comparing, so a translucent variant of the surface
        // color still counts as surface.
        return ColorUtils.setAlphaComponent(color, 0xFF) == surfaceColor;
    }

    // Overlay alpha grows logarithmically with the elevation in dp, capped at 1.
    public float calculateOverlayAlpha(float elevation) {
        // Zero or negative density or elevation yields no overlay, which also avoids dividing by
        // zero.
        if (density <= 0 || elevation <= 0) return 0;
        float elevationDp = elevation / density;
        // Example: elevation 8 px at density 2 is 4 dp, and 4.5 * ln(5) + 2 ≈ 9.24, giving alpha
        // about 0.092.
        float alpha = (4.5f * (float) Math.log1p(elevationDp) + 2f) / 100f;
        return Math.min(alpha, 1f);
    }

    public int blendOverlay(int color, float elevation) {
        float alpha = calculateOverlayAlpha(elevation);
        // Blending works on an opaque base, and the caller's alpha is put back at the end.
        int originalAlpha = Color.alpha(color);
        int base = ColorUtils.setAlphaComponent(color, 255);
        int blended = ColorHelper.blendColors(base, overlayColor, alpha);

        // The scrim is skipped when no overlay was applied or when the background resolved to 0,
        // the default for a missing attribute.
        if (alpha > 0 && backgroundColor != 0) {
            int scrim = ColorUtils.setAlphaComponent(backgroundColor, SCRIM_ALPHA);
            blended = ColorHelper.compositeColors(blended, scrim);
        }

        return ColorUtils.setAlphaComponent(blended, originalAlpha);
    }

    public int overlayIfSurface(int color, float elevation) {
        if (enabled && isSurfaceColor(color)) {
            return blendOverlay(color, elevation);
        }
        return color;
    }

    public int overlayForSurface(float elevation) {
        return overlayIfSurface(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
