/*
 * Paints labelled buttons: a border image from SkinPainting2, then text vertically centred in the
 * bounds, a trailing glyph near the right edge and, when an indicator color is given, a square
 * indicator box before the text. paintSkin and paintTextSkin differ only in whether that box is
 * requested, and both go through paintLayeredInner; paintLayered is a separate route with its own
 * layer and text-color rules. Each route opens a composite layer only in one case and closes it in
 * a finally block. The padding getters report the same widths paintContent reserves, so layout and
 * painting agree.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DateMetricsTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints labelled buttons with an optional leading indicator box and a
 * trailing glyph.
 */
final class ToggleButtonSkin3 {

    private ToggleButtonSkin3() {
    }

    /**
     * addExact throws ArithmeticException instead of wrapping if the paddings overflow int.
     */
    static int getPadding(Theme theme) {
        return Math.addExact(SkinMetrics.getLeadingPadding(theme), SkinMetrics.getTrailingPadding(theme));
    }

    static int getTotalPadding(Theme theme) {
        return Math.addExact(getPadding(theme), getIndicatorWidth(theme));
    }

    /**
     * A non-null indicatorKnockout makes paintContent draw the indicator box and shift the text
     * right by its width.
     */
    static void paintSkin(PaintContext2 canvas, Theme theme, Rect bounds, TextSource label,
            ArgbColor indicatorKnockout, boolean shouldPaintFill, boolean shouldPaintBorder,
            boolean enabled, boolean highlighted, float shadow) {
        paintLayeredInner(canvas, theme, bounds, label, indicatorKnockout, shouldPaintFill, shouldPaintBorder,
                enabled, highlighted, shadow);
    }

    /**
     * Passes a null indicator, so no box is drawn and the text keeps only the leading padding.
     */
    static void paintTextSkin(PaintContext2 canvas, Theme theme, Rect bounds, TextSource label,
            boolean shouldPaintFill, boolean shouldPaintBorder, boolean enabled, boolean highlighted,
            float shadow) {
        paintLayeredInner(canvas, theme, bounds, label, null, shouldPaintFill, shouldPaintBorder,
                enabled, highlighted, shadow);
    }

    static void paintLayered(PaintContext2 canvas, Theme theme, Rect bounds, TextSource label,
            boolean shouldPaintFill, boolean shouldPaintBorder, boolean hovered, boolean enabled,
            boolean highlighted, float shadow) {
        if (bounds.isEmpty()) {
            return;
        }
        // The layer opens only when no border is painted and is popped in the finally block under
        // the same condition.
        boolean shouldPaintInner = !shouldPaintBorder;
        if (shouldPaintInner) {
            canvas.beginComposite(bounds, 1.0F, 0.0, SkinPainting2.styleOpacity(theme, true, highlighted));
        }
        try {
            Integer radius = theme.get(ThemeTokens.cornerRadius);
            int cornerRadius = radius.intValue();
            ArgbColor outline = SkinPainting2.buildBorderImage(canvas, theme, bounds, cornerRadius, shouldPaintBorder, enabled, true,
                    highlighted, shadow);
            // With a fill, the text uses the theme's muted color; otherwise it takes the color
            // returned with the border image.
            paintContent(canvas, theme, bounds, label, shouldPaintFill ? theme.get(ThemeTokens.muted) : outline, outline, null);
            if (shouldPaintBorder && hovered) {
                InteractionSkin.dispatchHit(canvas, theme, bounds, cornerRadius, -2);
            }
        } finally {
            if (shouldPaintInner) {
                canvas.popSurface();
            }
        }
    }

    private static void paintLayeredInner(PaintContext2 canvas, Theme theme, Rect bounds, TextSource label,
            ArgbColor indicatorKnockout, boolean shouldPaintFill, boolean shouldPaintBorder, boolean enabled,
            boolean highlighted, float shadow) {
        if (bounds.isEmpty()) {
            return;
        }
        // Here the fill flag, not the border flag, decides whether the content is drawn into a
        // translucent layer.
        boolean shouldPaintInner = !shouldPaintFill;
        if (shouldPaintInner) {
            canvas.beginComposite(bounds, 1.0F, 0.0, SkinPainting2.styleOpacity(theme, false, highlighted));
        }
        try {
            Integer radius = theme.get(ThemeTokens.cornerRadius);
            int cornerRadius = radius.intValue();
            ArgbColor outline = SkinPainting2.buildBorderImage(canvas, theme, bounds, cornerRadius, shouldPaintFill, enabled, false,
                    highlighted, shadow);
            paintContent(canvas, theme, bounds, label, outline, outline, indicatorKnockout);
            if (shouldPaintFill && shouldPaintBorder) {
                InteractionSkin.dispatchHit(canvas, theme, bounds, cornerRadius, -2);
            }
        } finally {
            if (shouldPaintInner) {
                canvas.popSurface();
            }
        }
    }

    private static void paintContent(PaintContext2 canvas, Theme theme, Rect bounds, TextSource label,
            ArgbColor textColor, ArgbColor outline, ArgbColor indicatorKnockout) {
        int textInset = SkinMetrics.getLeadingPadding(theme);
        int outerRight = getPadding(theme);
        // The indicator width is added to both the text start and the reserved right space, so the
        // text's maximum width shrinks by the same amount.
        if (indicatorKnockout != null) {
            paintIndicator(canvas, theme, bounds, indicatorKnockout);
            int indicatorExtent = getIndicatorWidth(theme);
            textInset = Math.addExact(textInset, indicatorExtent);
            outerRight = Math.addExact(outerRight, indicatorExtent);
        }
        int w = bounds.getWidth();
        int h = bounds.getHeight();
        int x0 = bounds.getX();
        int y0 = bounds.getY();
        // Clamped so that bounds narrower than the padding give -1 rather than a larger negative
        // width.
        int maxWidth = Math.max(-1, w - outerRight);
        int textX = Math.toIntExact((long) x0 + textInset);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int line = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        int top = Math.max(0, (h - line) / 2);
        int baseline = Math.toIntExact((long) y0 + top + descent);
        canvas.drawText(label, textX, baseline, font, textColor, maxWidth);
        int glyphInset = SkinMetrics.getGlyphInset(theme);
        int glyphOffsetY = SkinMetrics.getGlyphOffsetY(theme);
        // The glyph position is given in fixed-point coordinates scaled by 10.
        ControlSkinPainter.paintGradientEdge(canvas, (long) x0 * 10L + (long) w * 10L - glyphInset * 10L,
                (long) y0 * 10L + (long) h * 10L / 2L + glyphOffsetY * 10L, false, outline,
                ThemeMetrics.scale(theme, 80), ThemeMetrics.scale(theme, 40),
                ThemeMetrics.scale(theme, 20));
    }

    private static int getIndicatorWidth(Theme theme) {
        DateMetricsTheme layout = theme.get(ThemeTokens.selectorLayout);
        return ThemeMetrics.scale(theme, layout.getBoxSize() + layout.getBoxGap());
    }

    private static void paintIndicator(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor shouldChecked) {
        int start = SkinMetrics.getLeadingPadding(theme);
        int trailing = SkinMetrics.getTrailingPadding(theme);
        int maxSize = SkinMetrics.getIndicatorSize(theme);
        int w = bounds.getWidth();
        int h = bounds.getHeight();
        int x0 = bounds.getX();
        int y0 = bounds.getY();
        // The box is at most maxSize but shrinks to the free width and the height, e.g. w 100, h
        // 24, paddings 8 and maxSize 16 give 16 placed 4 pixels down.
        int indicatorExtent = Math.min(maxSize, Math.min(w - start - trailing, h));
        if (indicatorExtent <= 0) {
            return;
        }
        int boxX = Math.toIntExact((long) x0 + start);
        int boxY = Math.toIntExact((long) y0 + (h - indicatorExtent) / 2);
        Rect indicator = new Rect(boxX, boxY, indicatorExtent, indicatorExtent);
        int cornerRadius = SkinMetrics.getIndicatorRadius(theme);
        int borderWidth = SkinMetrics.getIndicatorBorderWidth(theme);
        ArgbColor borderColor = theme.get(ThemeTokens.selectorFaceAppearance).getBorderColor();
        // The face is painted first so the ring drawn afterwards stays visible on top of it.
        BevelPainter.paintFace(canvas, theme, indicator, cornerRadius, shouldChecked);
        canvas.drawRing(indicator, cornerRadius, borderColor, borderWidth);
    }
}
