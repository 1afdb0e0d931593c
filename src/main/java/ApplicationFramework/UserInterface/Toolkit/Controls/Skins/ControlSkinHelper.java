/*
 * Paints control backgrounds with an optional accent bar, a clipped accent fill driven by
 * progress, and chooses text and border colours. paintSkin and its two variants all forward to
 * paintSkinInternal. There, the first flag only decides whether disabled dimming is applied, and
 * the second decides whether a hovered control gets the accent bar. Colours are faded in one of
 * two ways: dimPaintIfDisabled keeps 30 percent of the alpha, and scalePaintHeight multiplies
 * alpha by a progress value. The fill colour is a blend between the transparent, resting and hover
 * backgrounds, weighted by the transition factor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ControlSkinHelper {

    private static final int WIDTH_KEY = 3;
    private static final int HEIGHT_KEY = 16;
    private static final int BORDER_KEY = 2;

    /**
     * Fraction of the original alpha kept by dimPaintIfDisabled; for example, alpha 255 becomes
     * round(76.5) = 77.
     */
    private static final float DISABLED_ALPHA = 0.3F;

    private ControlSkinHelper() {}

    static void paintSkin(PaintContext2 canvas, Theme theme, Rect bounds, int radius,
            boolean enabled, boolean hovered, boolean pressed,
            float transition) {
        paintSkinInternal(canvas, theme, bounds, radius, enabled, hovered,
                pressed, transition, true, true);
    }

    /**
     * Keeps dimming but never paints the hover bar, because the right-edge flag is false.
     */
    static void paintSkinWithoutRightEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int radius, boolean enabled, boolean hovered, boolean pressed,
            float transition) {
        paintSkinInternal(canvas, theme, bounds, radius, enabled, hovered,
                pressed, transition, true, false);
    }

    /**
     * The bar keeps the rect's left x and is centred only vertically; each dimension is capped to
     * the rect. For example, a rect at y 0 with height 40 and a bar height of 16 puts the bar at y
     * 12.
     */
    static Rect fitCentered(Rect rect, Theme theme) {
        int barWidth = ThemeMetrics.resolve(theme, WIDTH_KEY);
        int barHeight = ThemeMetrics.resolve(theme, HEIGHT_KEY);
        int availableWidth = rect.width();
        int availableHeight = rect.height();
        int width = Math.min(barWidth, availableWidth);
        int height = Math.min(barHeight, availableHeight);
        int x = rect.x();
        int y = rect.y() + (availableHeight - height) / 2;
        return new Rect(x, y, width, height);
    }

    /**
     * Paints the hover bar but skips disabled dimming on both the surface and the bar, because the
     * left-edge flag is false.
     */
    static void paintSkinWithoutLeftEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int radius, boolean enabled, boolean hovered, boolean pressed,
            float transition) {
        paintSkinInternal(canvas, theme, bounds, radius, enabled, hovered,
                pressed, transition, false, true);
    }

    /**
     * Nothing is drawn for empty bounds, an empty clip rect, or a progress of zero or less.
     */
    static void paintClipped(PaintContext2 canvas, Theme theme, Rect bounds, Rect clip, float progress, boolean enabled) {
        if (bounds.isEmpty() || clip.isEmpty() || progress <= 0) {
            return;
        }
        int cornerRadius = ThemeMetrics.resolve(theme, BORDER_KEY);
        // Scales the accent alpha by progress first and then dims it. For example, alpha 200 at
        // progress 0.5 gives 100, and a disabled control then gets round(30.0) = 30.
        ArgbColor color = dimPaintIfDisabled(scalePaintHeight(theme.get(ThemeTokens.accentFillAppearance).base(), progress), enabled);
        // The clip is popped in finally so that an exception from the fill cannot leave the pushed
        // clip active for later painting.
        canvas.pushClip(bounds);
        try {
            canvas.fillRoundRect(clip, cornerRadius, color);
        } finally {
            canvas.popClip();
        }
    }

    static ArgbColor selectFillPaint(Theme theme, boolean enabled, boolean hovered) {
        // Hover switches text to muted; either colour is then dimmed by alpha when disabled.
        ArgbColor paint = hovered
                ? theme.get(ThemeTokens.muted)
                : theme.get(ThemeTokens.text);
        return dimPaintIfDisabled(paint, enabled);
    }

    static ArgbColor selectBorderPaint(Theme theme, boolean enabled, boolean hovered) {
        // Unlike selectFillPaint, a disabled state picks the dedicated disabledForeground token
        // instead of dimming the text colour.
        if (!enabled) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return hovered
                ? theme.get(ThemeTokens.muted)
                : theme.get(ThemeTokens.text);
    }

    static ArgbColor selectPlainPaint(Theme theme, boolean enabled) {
        ArgbColor paint = theme.get(ThemeTokens.text);
        return dimPaintIfDisabled(paint, enabled);
    }

    // Blends between the transparent, resting and hover backgrounds by the transition factor.
    private static ArgbColor computeFillPaint(BorderTheme frameTheme, boolean enabled, boolean hovered, boolean pressed, float transition) {
        ArgbColor restBackground = frameTheme.restColor();
        ArgbColor hoverBackground = frameTheme.hoverColor();
        // A hovered control that is disabled or pressed stays at the resting background with no
        // animation.
        if (hovered) {
            if (!enabled || pressed) {
                return restBackground;
            }
            return SkinRenderer2.blendColors(restBackground, hoverBackground, transition);
        }
        // The transparent end keeps the resting RGB channels and only sets alpha to zero.
        ArgbColor transparent = ArgbColor.ofArgb(restBackground.redByte(), restBackground.greenByte(), restBackground.blueByte(), 0);
        if (!enabled) {
            return transparent;
        }
        // When not hovered, a pressed control jumps straight to the hover background, and an idle
        // one blends from transparent toward rest.
        if (pressed) {
            return hoverBackground;
        }
        return SkinRenderer2.blendColors(transparent, restBackground, transition);
    }

    /** {@link #scalePaintHeight} under the name the tab strip's indicator fade uses. */
    static ArgbColor fadeColor(ArgbColor baseColor, float progress) {
        return scalePaintHeight(baseColor, progress);
    }

    /**
     * {@link #selectBorderPaint} under the name the segmented tabs read their label colour by;
     * like {@link #paintSkin}, they pass the selected state where the helper says enabled.
     */
    static ArgbColor segmentTextColor(Theme theme, boolean selected, boolean pressed) {
        return selectBorderPaint(theme, selected, pressed);
    }

    /**
     * Alpha scales linearly with progress, which is clamped below at zero. Progress of 1 or more
     * returns the colour unchanged. For example, alpha 255 at 0.4 gives 102.
     */
    static ArgbColor scalePaintHeight(ArgbColor baseColor, float progress) {
        if (progress >= 1f) {
            return baseColor;
        }
        int scaledAlpha = Math.round(baseColor.alphaByte() * Math.max(0f, progress));
        return ArgbColor.ofArgb(baseColor.redByte(), baseColor.greenByte(), baseColor.blueByte(), scaledAlpha);
    }

    private static void paintSkinInternal(PaintContext2 canvas, Theme theme, Rect bounds,
            int radius, boolean enabled, boolean hovered, boolean pressed,
            float transition, boolean drawLeftEdge, boolean drawRightEdge) {
        if (bounds.isEmpty()) {
            return;
        }
        ArgbColor controlPaint = computeFillPaint(
                theme.get(ThemeTokens.controlFillAppearance),
                enabled, hovered, pressed, transition);
        // Dimming is applied only when the left-edge flag is set.
        ArgbColor surface = drawLeftEdge
                ? dimPaintIfDisabled(controlPaint, enabled) : controlPaint;
        // A fully transparent surface is not filled, which covers the not-hovered, disabled case
        // where computeFillPaint returns alpha 0.
        if (surface.alphaByte() > 0) {
            canvas.fillRoundRect(bounds, radius, surface);
        }
        // The accent bar appears only when the control is hovered and the right-edge flag is set,
        // and it is drawn on top of the surface.
        if (!hovered || !drawRightEdge) {
            return;
        }
        int cornerRadius = ThemeMetrics.resolve(theme, BORDER_KEY);
        Rect barBounds = fitCentered(bounds, theme);
        ArgbColor paint = theme.get(ThemeTokens.accentFillAppearance).base();
        canvas.fillRoundRect(barBounds, cornerRadius, drawLeftEdge
                ? dimPaintIfDisabled(paint, enabled) : paint);
    }

    private static ArgbColor dimPaintIfDisabled(ArgbColor paint,
            boolean enabled) {
        if (enabled) {
            return paint;
        }
        int alpha = Math.round(paint.alphaByte() * DISABLED_ALPHA);
        return ArgbColor.ofArgb(paint.redByte(), paint.greenByte(),
                paint.blueByte(), alpha);
    }
}
