/*
 * Paints a rounded control background and its focus ring from theme metrics and a FocusState.
 * paintWithOpacity is the entry point. It gets an opacity from getOpacityForSize and opens a layer
 * when that opacity is below 1. It then calls paintButtonBackground, which recomputes the same
 * opacity, insets the bounds by computeMinHeight, and draws two shadows, an edge, the surface and
 * a state overlay. The layer is popped in a finally block, so a failing paint still leaves the
 * layer stack balanced.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ControlBackgroundPainter {
    private static final int cornerRadius = 14;
    private static final int arrowAreaWidth = 12;
    private static final ArgbColor shadowColor;
    private static final ArgbColor highlightColor;

    private ControlBackgroundPainter() {
    }

    static boolean isDense(Theme theme) {
        return PlatformStyle.fromTheme(theme).isCompact();
    }

    /**
     * Returns the greater of a scaled 14 and blur plus spread plus offset plus 2, with blur and
     * spread capped at 32 as in paintShadowLayer. If scale returns its argument unchanged, 7 + 2 +
     * 2 + 2 = 13 loses to 14. At double scale, 14 + 4 + 4 + 2 = 24 loses to 28. Longs and
     * toIntExact make overflow throw rather than wrap.
     */
    static int computeMinHeight(Theme theme) {
        long minPadding = (long)ThemeMetrics.scale(theme, 14);
        long blur = (long)Math.min(32, ThemeMetrics.scale(theme, 7));
        long spread = (long)Math.min(32, ThemeMetrics.scale(theme, 2));
        long offset = (long)ThemeMetrics.scale(theme, 2);
        long rest = spread + offset + 2L;
        long padding = Math.max(minPadding, blur + rest);
        return Math.toIntExact(padding);
    }

    static int getIndicatorSize(Theme theme) {
        return ThemeMetrics.scale(theme, 12);
    }

    static Rect insetForPadding(Theme theme, Rect bounds) {
        int padding = computeMinHeight(theme);
        return BoxPainter.inset(bounds, padding);
    }

    /**
     * Enabled states are fully opaque. Disabled ones use the alpha of the disabledForeground
     * token, but never less than 0.4 in dark mode or 0.5 otherwise. In light mode the floor alpha
     * is round(127.5) = 128, so a token alpha of 100 gives 0.5 and an alpha of 200 gives 200 /
     * 255, about 0.78.
     */
    static float getDisabledOpacity(Theme theme, FocusState state) {
        if (state.isEnabled()) {
            return 1.0F;
        } else {
            boolean darkMode = theme.get(ThemeFlags.darkMode);
            float minOpacity = darkMode ? 0.4F : 0.5F;
            int minAlpha = Math.round(minOpacity * 255.0F);
            ArgbColor disabledColor = theme.get(ThemeTokens.disabledForeground);
            int alpha = disabledColor.alphaByte();
            return alpha <= minAlpha ? minOpacity : (float)alpha / 255.0F;
        }
    }

    static float getOpacityForSize(Theme theme, FocusState state, Rect bounds) {
        // Width and height are widened to long so their product cannot overflow before the
        // comparison. A 5000 by 4000 area (20,000,000) is over the limit and gets 1.0 even when
        // disabled.
        long width = (long)bounds.width();
        long height = (long)bounds.height();
        // Very large areas are painted fully opaque, without a layer
        if (width * height > 16777216L) {
            return 1.0F;
        } else {
            return getDisabledOpacity(theme, state);
        }
    }

    static void paintWithOpacity(PaintContext2 paint, Rect bounds, FocusState state) {
        if (!bounds.isEmpty()) {
            Theme theme = paint.getSkinContext().getTheme();
            float opacity = getOpacityForSize(theme, state, bounds);
            boolean layered = opacity < 1.0F;
            if (layered) {
                paint.pushLayer(bounds, 1.0F, 0.0, opacity);
            }

            try {
                paintButtonBackground(paint, bounds, state);
            } finally {
                if (layered) {
                    paint.popLayer();
                }

            }

        }
    }

    static ArgbColor paintButtonBackground(PaintContext2 paint, Rect bounds, FocusState state) {
        Theme theme = paint.getSkinContext().getTheme();
        Rect inner = insetForPadding(theme, bounds);
        boolean enabled = state.isEnabled();
        ArgbColor foreground = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        float opacity = getOpacityForSize(theme, state, bounds);
        if (opacity < 1.0F) {
            // Compensate for the layer opacity so the foreground keeps its alpha
            int alpha = foreground.alphaByte();
            int maxAlpha = 255;
            // For example, alpha 102 at opacity 0.5 becomes 204, and alpha 153 at 0.6 becomes 255.
            // Anything larger is capped at 255 by the next line.
            int compensated = Math.round((float)alpha / opacity);
            foreground = ColorMath2.withAlpha(foreground, Math.min(maxAlpha, compensated));
        }

        if (inner.isEmpty()) {
            return foreground;
        } else {
            int radius = getIndicatorSize(theme);
            // The wider shadow (blur 7, spread 2, offset 2) is drawn first, and the tighter one
            // (4, 1, 1) is drawn over it.
            paintShadowLayer(paint, theme, inner, radius, shadowColor, 7, 2, 2);
            paintShadowLayer(paint, theme, inner, radius, highlightColor, 4, 1, 1);
            ArgbColor edgeColor = shadowColor;
            boolean darkMode = theme.get(ThemeFlags.darkMode);
            if (darkMode) {
                ArgbColor textColor = theme.get(ThemeTokens.text);
                edgeColor = scaleColor(textColor, 0.5F);
            }

            // The edge rectangle grows by one scaled unit on every side and its radius grows by
            // the same unit. This keeps its corners concentric with the surface that is filled
            // over it next.
            int edge = ThemeMetrics.scale(theme, 1);
            int edgeX = inner.x() - edge;
            int edgeY = inner.y() - edge;
            SkinRenderer2.paintSquareEdge(paint, new Rect(edgeX, edgeY, inner.width() + 2 * edge, inner.height() + 2 * edge), radius + edge, edgeColor, edge);
            ArgbColor surface = theme.get(ThemeTokens.layeredSurfaceAppearance).background();
            paint.fillRoundRect(inner, radius, surface);
            boolean selected = state.isSelected();
            boolean pressed = enabled && state.isPressed();
            float hover = enabled ? state.getHoverProgress() : 0.0F;
            // Selected states get an accent overlay, from the state's accent or from the theme
            // when that is null. Its alpha factor is 0.39 when pressed, otherwise 0.25 plus 0.07
            // times hover, so full hover gives 0.32. Unselected states get a text-colored wash:
            // 0.08 when pressed, otherwise 0.03 times hover, so half hover gives 0.015.
            if (selected) {
                ArgbColor accent = state.getAccentColor();
                if (accent == null) {
                    accent = theme.get(ThemeTokens.accent);
                }

                float alphaFactor = pressed ? 0.39F : 0.25F + 0.07F * hover;
                ArgbColor overlay = scaleColor(accent, alphaFactor);
                paint.fillRoundRect(inner, radius, overlay);
            } else if (pressed || hover > 0.0F) {
                ArgbColor textColor = theme.get(ThemeTokens.text);
                float alphaFactor = pressed ? 0.08F : 0.03F * hover;
                paint.fillRoundRect(inner, radius, scaleColor(textColor, alphaFactor));
            }

            return foreground;
        }
    }

    private static void paintShadowLayer(PaintContext2 paint, Theme theme, Rect bounds, int radius, ArgbColor color, int blur, int spread, int offset) {
        int scaledBlur = Math.min(32, ThemeMetrics.scale(theme, blur));
        int scaledSpread = Math.min(32, ThemeMetrics.scale(theme, spread));
        int scaledOffset = ThemeMetrics.scale(theme, offset);
        paint.drawShadow(bounds, radius, color, scaledBlur, 0, scaledOffset, scaledSpread, true);
    }

    private static ArgbColor scaleColor(ArgbColor color, float factor) {
        // Only the alpha channel changes: alpha 200 with factor 0.5 becomes 100.
        int alpha = Math.round((float)color.alphaByte() * factor);
        return ColorMath2.withAlpha(color, alpha);
    }

    static void paintFocusRing(PaintContext2 paint, Theme theme, Rect bounds) {
        Rect inner = insetForPadding(theme, bounds);
        int radius = getIndicatorSize(theme);
        InteractionSkin.dispatchHit(paint, theme, inner, radius, -1);
    }

    static {
        shadowColor = new ArgbColor(134217734);
        highlightColor = new ArgbColor(301989894);
    }
}
