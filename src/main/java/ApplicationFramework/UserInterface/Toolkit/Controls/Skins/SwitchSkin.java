/*
 * Paints a button face clipped to its content rectangle, with an optional hover or pressed fill, a
 * leading strip and a centred horizontal bar that shouldBold crosses into a plus. paintSwitch sets
 * up the clip and, when disabled, a translucent layer, then delegates to paintSwitchParts and
 * undoes both in reverse order. The static getters expose sizes drawn from StepperInsets,
 * SkinPaints and the theme's row height.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a button with a leading strip and a centred minus sign, optionally
 * crossed into a plus sign, using {@link StepperInsets} metrics.
 */
final class SwitchSkin {

    private SwitchSkin() {
    }

    static int getLeftPadding(Theme theme) {
        return StepperInsets.getTop(theme);
    }

    static int getRightPadding(Theme theme) {
        return StepperInsets.getLeft(theme);
    }

    static float getRadius(Theme theme) {
        return SkinPaints.getBorderWidth(theme);
    }

    /**
     * Compares in long so shouldBold plus the offset cannot overflow before the larger value is
     * picked.
     */
    static long getThumbExtent(Theme theme, int shouldBold) {
        int offset = StepperInsets.getOuterTop(theme);
        return Math.max((long) theme.get(ThemeTokens.rowHeight).intValue(), (long) shouldBold + offset);
    }

    static void paintBackground(PaintContext2 canvas, Theme theme, Rect visible) {
        SkinPaints.paintFocusRing(canvas, theme, visible);
    }

    static void paintSwitch(PaintContext2 canvas, Theme theme, Rect content, boolean shouldBold,
            boolean enabled, boolean itemValue, boolean fill_rect_group, ArgbColor itemsControl) {
        // Empty content returns before any clip is pushed, so nothing needs popping.
        if (content.isEmpty()) {
            return;
        }
        Rect clipRegion = content;
        canvas.pushClip(clipRegion);
        try {
            if (!enabled) {
                BorderStyle appearance = theme.get(ThemeTokens.spinButtonFaceAppearance);
                canvas.beginComposite(clipRegion, 1.0F, 0.0, appearance.getDisabledAlpha());
            }
            // The inner finally pops the disabled layer before the outer finally pops the clip,
            // undoing them in the opposite order to how they were pushed.
            try {
                paintSwitchParts(canvas, theme, content, shouldBold, enabled, itemValue, fill_rect_group, itemsControl);
            } finally {
                if (!enabled) {
                    canvas.popSurface();
                }
            }
        } finally {
            canvas.popClip();
        }
    }

    private static void paintSwitchParts(PaintContext2 canvas, Theme theme, Rect content, boolean shouldBold,
            boolean enabled, boolean itemValue, boolean fill_rect_group, ArgbColor itemsControl) {
        BorderStyle appearance = theme.get(ThemeTokens.spinButtonFaceAppearance);
        // The face fill is skipped when disabled; if both flags are set, the pressed alpha wins
        // over the hover alpha.
        if (enabled && (itemValue || fill_rect_group)) {
            canvas.fillRect(content, tint(itemsControl, fill_rect_group ? appearance.getPressedAlpha() : appearance.getHoverAlpha()));
        }
        int x = content.getX();
        int y = content.getY();
        int w = content.getWidth();
        int h = content.getHeight();
        int outerRightWidth = StepperInsets.getOuterRight(theme);
        // The strip is capped at the content width, so narrow content is covered by the strip
        // alone.
        int trackW = Math.min(outerRightWidth, w);
        Rect track = new Rect(x, y, trackW, h);
        canvas.fillRect(track, tint(itemsControl, appearance.getStripAlpha()));
        int thumbW = StepperInsets.getOuterBottom(theme);
        int thumbH = StepperInsets.getOuterLeft(theme);
        // Centre of the area right of the strip, e.g. x 0, w 40 and trackW 10 give 10 + 15 = 25;
        // with thumbW 10 the bar then starts at x 20.
        long maskOffset = (long) x + trackW + (w - trackW) / 2;
        long chartOffset = (long) y + h / 2;
        int thumbX = Math.toIntExact(maskOffset - thumbW / 2);
        int thumbY = Math.toIntExact(chartOffset - thumbH / 2);
        Rect thumb = new Rect(thumbX, thumbY, thumbW, thumbH);
        canvas.fillRect(thumb, itemsControl);
        if (shouldBold) {
            // Vertical bar above and below the horizontal one.
            int crossX = Math.toIntExact(maskOffset - thumbH / 2);
            int screenY = Math.toIntExact(chartOffset - thumbW / 2);
            // With thumbW 10, thumbH 2 and centre y 20, the bar sits at y 19 and the vertical arm
            // starts at y 15, so the upper piece is 4 tall.
            int trailingGap = thumbY - screenY;
            int lowerY = Math.toIntExact((long) thumbY + thumbH);
            // The lower piece takes what remains of thumbW (10 - 4 - 2 = 4 in the example), making
            // the plus as tall as the bar is wide.
            int leadingGap = thumbW - trailingGap - thumbH;
            canvas.fillRect(new Rect(crossX, screenY, thumbH, trailingGap), itemsControl);
            canvas.fillRect(new Rect(crossX, lowerY, thumbH, leadingGap), itemsControl);
        }
    }

    /**
     * Scales the existing alpha rather than replacing it, e.g. alpha 200 at opacity 0.5 becomes
     * 100.
     */
    private static ArgbColor tint(ArgbColor base, float opacity) {
        int alpha = Math.round(base.getAlpha() * opacity);
        return ColorMath2.withAlpha(base, alpha);
    }
}
