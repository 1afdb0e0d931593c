/*
 * Paints two label styles for a BaseSkin control. paintLabelWithDefaults lets a SliderTrackSkin
 * paint the track and its overlay and draws the label between them in the track's text color.
 * paintLabel draws a frame from the button face appearance token, the label, two chevrons near the
 * right edge and, when ErrorStateCheck allows, a focus ring. Both clip the label to the width left
 * after horizontal insets and skip the text when none is left; chevron centers are multiplied by
 * TICK_SCALE and passed to drawTicks as long values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class IconPainter extends BaseSkin {
    /**
     * The tick bases are passed to ThemeMetrics.metric in drawTicks; TICK_SCALE is the factor
     * applied to the chevron center.
     */
    private static final int TICK_OFFSET = 34;

    private static final int SHORT_TICK = 14;

    private static final int LONG_TICK = 47;

    private static final int TICK_STROKE = 13;

    private static final int TICK_SCALE = 10;

    /**
     * One track skin per painter, used both to paint and to compute colors, so the text color
     * follows the same state as the track.
     */
    private final SliderTrackSkin trackPainter = new SliderTrackSkin();

    @Override
    int getPreferredHeight(Theme theme) {
        // Preferred height is the sum of the SkinMetrics left and right insets.
        return SkinMetrics.leftInset(theme) + SkinMetrics.rightInset(theme);
    }

    @Override
    int getMinimumHeight(Theme theme) {
        return 2 * theme.get(ThemeTokens.fieldHorizontalPadding).intValue();
    }

    @Override
    void paintLabelWithDefaults(
            PaintContext2 canvas, Rect bounds, TextSource label, boolean enabled,
            boolean hovered, boolean pressed, boolean focused, float alpha) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        // The track counts as active only for an enabled control that is hovered or focused.
        boolean active = enabled && (hovered || focused);
        // Order matters: track first, text over it, and paintOverlay last so the overlay lies
        // above the label.
        trackPainter.paint(canvas, theme, bounds, enabled, active, 0.0f, 1.0f, false);
        ButtonColors colors = trackPainter.createPaints(theme, enabled, active, false, 0.0f, 1.0f);
        Integer padding = theme.get(ThemeTokens.fieldHorizontalPadding);
        int x = bounds.x();
        int y = bounds.y();
        int w = bounds.width();
        int h = bounds.height();
        // When the padding on both sides uses up the width, the text is skipped but the overlay is
        // still painted.
        int innerW = w - 2 * padding.intValue();
        if (innerW > 0) {
            Font2 font = theme.get(ThemeTokens.bodyFont);
            TextMeasurer2 measurer = canvas.getTextMeasurer();
            int ascent = measurer.measureLineHeight(font);
            int descent = measurer.measureBaseline(font);
            // Vertically centers the line: height 30, line height 16 and baseline 12 put the
            // baseline at y + 7 + 12 = y + 19.
            int baseline = y + (h - ascent) / 2 + descent;
            int innerX = x + padding.intValue();
            Rect clip = new Rect(innerX, y, innerW, h);
            ArgbColor color = colors.textColor();
            // The clip keeps long labels out of the padding, and popClip in finally keeps the clip
            // stack balanced if drawing throws.
            canvas.pushClip(clip);
            try {
                canvas.drawText(label, innerX, baseline, font, color);
            } finally {
                canvas.popClip();
            }
        }
        trackPainter.paintOverlay(canvas, theme, bounds, enabled, active, false);
    }

    @Override
    void paintLabel(
            PaintContext2 canvas, Rect bounds, TextSource text, boolean enabled, boolean hovered,
            boolean pressed, boolean focused, float alpha) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        // Here pressing counts as active instead of hovering, and a disabled control passes 0 as
        // the frame alpha.
        boolean active = enabled && (pressed || focused);
        ControlColors colors = SkinPainting2.selectFrame(theme.get(ThemeTokens.buttonFaceAppearance), enabled, active, enabled ? alpha : 0.0f);
        Integer radius = theme.get(ThemeTokens.buttonCornerRadius);
        SkinPainting2.paintBackgroundLayers(canvas, theme, bounds, 0, radius.intValue(), colors);
        ArgbColor color = colors.foreground();
        int x = bounds.x();
        int y = bounds.y();
        int w = bounds.width();
        int h = bounds.height();
        int leftInset = SkinMetrics.leftInset(theme);
        int rightInset = SkinMetrics.rightInset(theme);
        int labelX = x + leftInset;
        int innerW = w - leftInset - rightInset;
        if (innerW > 0) {
            Font2 font = theme.get(ThemeTokens.bodyFont);
            TextMeasurer2 measurer = canvas.getTextMeasurer();
            int ascent = measurer.measureLineHeight(font);
            int descent = measurer.measureBaseline(font);
            int baseline = y + (h - ascent) / 2 + descent;
            Rect clip = new Rect(labelX, y, innerW, h);
            canvas.pushClip(clip);
            try {
                canvas.drawText(text, labelX, baseline, font, color);
            } finally {
                canvas.popClip();
            }
        }
        // Centers are multiplied by TICK_SCALE in long: x 0, width 100 and an arrow inset of 12
        // give 880, and y 0 with height 31 gives 155, so an odd height keeps its half step.
        long centerX = (x + w - SkinMetrics.arrowInset(theme)) * (long) TICK_SCALE;
        long centerY = y * (long) TICK_SCALE + h * (long) TICK_SCALE / 2L;
        // Direction -1 draws the chevron above the center and 1 the one below.
        drawTicks(canvas, theme, color, centerX, centerY, -1);
        drawTicks(canvas, theme, color, centerX, centerY, 1);
        // The focus ring is drawn last so it lies over the frame, text and chevrons.
        if (enabled && ErrorStateCheck.isReadyWith(canvas, hovered)) {
            FocusRingSkin.drawFocusRing(canvas, theme, bounds, radius.intValue());
        }
    }

    // Draws one chevron above or below the center; positions are scaled by TICK_SCALE.
    static void drawTicks(PaintContext2 canvas, Theme theme, ArgbColor color, long centerX, long centerY, int direction) {
        int offset = ThemeMetrics.metric(theme, TICK_OFFSET);
        int shortTick = ThemeMetrics.metric(theme, SHORT_TICK);
        int longTick = ThemeMetrics.metric(theme, LONG_TICK);
        int strokeWidth = ThemeMetrics.metric(theme, TICK_STROKE);
        int[] xs =
            new int[3];
        int[] ys =
            new int[3];
        // With unscaled bases and center (880, 150), direction 1 gives (846, 164), (880, 197) and
        // (914, 164); direction -1 gives y values 136 and 103. Each long is narrowed through
        // IndicatorPainter2.toIntSaturated.
        xs[0] = IndicatorPainter2.toIntSaturated(centerX - offset);
        ys[0] = IndicatorPainter2.toIntSaturated(centerY + (long) direction * shortTick);
        xs[1] = IndicatorPainter2.toIntSaturated(centerX);
        ys[1] = IndicatorPainter2.toIntSaturated(centerY + (long) direction * longTick);
        xs[2] = IndicatorPainter2.toIntSaturated(centerX + offset);
        // The outer points share one y, so the middle point, longTick from the center, forms the
        // tip.
        ys[2] = ys[0];
        canvas.fillPolygon(xs, ys, 3, color, strokeWidth);
    }
}
