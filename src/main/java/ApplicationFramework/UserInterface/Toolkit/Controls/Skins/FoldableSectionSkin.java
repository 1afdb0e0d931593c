/*
 * Paints a foldable section's header in two passes: render draws the hover or focus background, a
 * check mark or right-pointing chevron, and the label before the section's content, and release
 * draws a divider along the bottom edge and the focus accent after it. Each pass first asks
 * SkinStyle for a replacement appearance and hands the whole pass to it when one exists. Measuring
 * is left entirely to the view. Colors and sizes come from the context's theme, scaled through
 * ThemeMetrics, and flat themes use opaque colors where other themes use translucent ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Holds only static final fields, so one instance can paint any number of views; all state lives
 * in the view, the context and the theme.
 */
public class FoldableSectionSkin implements ControlPainter<FoldableSectionView> {

    static final int lineWidth = 3;
    /**
     * The unscaled outline width for flat headers, doubled on hover; release also uses it unscaled
     * as the height of the bottom divider.
     */
    static final int strokeWidth = 1;

    static final float shadowRatio = 0.03F;
    private static final int glyphLarge = 28;
    private static final int glyphSmall = 14;
    static final float pressRatio = 0.08F;
    static final ArgbColor shadowColor = new ArgbColor(301989894);
    static final int tinyGap = 4;
    static final int barLength = 20;

    private static final int alphaHover = 190;
    private static final int alphaDisabled = 160;

    static final float halfScale = 0.5f;
    static final int alphaDisabled2 = 160;
    static final ArgbColor focusColor = new ArgbColor(1543503878);
    static final int padding = 8;
    static final int radius = 10;
    private static final int strokeTwo = 2;
    static final int sizeHint = 30;
    static final int alphaLow = 80;
    static final int alphaFaint = 55;
    private static final int borderWidth = 1;
    private static final int strokeOne = 1;
    static final int alphaSoft = 105;
    private static final int tickSpacing = 8;

    @Override
    public Size measure(FoldableSectionView control, LayoutContext ctx, Constraints constraints) {
        // The painter adds nothing to the size for its own decorations.
        return control.measure(ctx, constraints);
    }

    /// The header, painted before the content: hover/focus background, tick or chevron, label.
    @Override
    public void render(FoldableSectionView control, PaintContext2 ctx) {
        // An appearance supplied by the style replaces this painter completely. release() makes
        // the same check.
        ControlPainter appearance = SkinStyle.forSettings(ctx).checkedToggleFaceAppearance();
        if (appearance != null) {
            appearance.render(control, ctx);
            return;
        }
        Rect bounds = control.getBounds();
        Theme theme = ctx.getTheme().toBuilder();
        // A header with no area, or one lying wholly outside the clip, draws nothing, so
        // off-screen sections cost only this check.
        if (bounds.isEmpty() || !ctx.intersectsClip(bounds)) {
            return;
        }
        boolean enabled = control.isEnabled();
        boolean hovered = control.isHovered();
        boolean focused = control.isFocused();
        boolean flat = ThemeFlags.isFlat(theme);

        // The background appears only when enabled. Flat themes outline the header in the text
        // color, twice as thick on hover. Other themes tint with the text color at alpha 28 on
        // hover or 14 on focus alone; hover wins when both hold.
        if (enabled && (hovered || focused)) {
            ArgbColor textAccent = theme.get(ThemeTokens.text);
            if (flat) {
                int stroke = ThemeMetrics.scaled(theme, strokeWidth);
                // If the scale maps 1 to 2, focus alone draws a 2-wide outline and hover a 4-wide
                // one.
                ctx.strokeRect(bounds, textAccent, hovered ? stroke * 2 : stroke);
            } else {
                int alpha = hovered ? 28 : 14;
                ctx.fillRect(bounds, ColorMath2.withAlpha(textAccent, alpha));
            }
        }
        // isExpanded selects the glyph: expanded shows the check mark and collapsed shows the
        // chevron, and an empty arrow rect skips the glyph while the label still paints.
        paintTick(ctx, theme, control.getArrowBounds(theme), control.isExpanded(), enabled, flat);
        // compact is false here, so the label uses the bold body font, the caption font for the
        // indicator and the scaled 8 gap before it.
        paintLabel(control, ctx, theme, enabled, false);
    }

    /**
     * Draws two strokes anchored at r's left edge and centered vertically; r's width is never
     * read, so the glyph's extent comes only from the scaled offsets.
     */
    private static void paintTick(PaintContext2 ctx, Theme theme, Rect r, boolean checked, boolean enabled, boolean flat) {
        if (r.isEmpty()) {
            return;
        }
        ArgbColor base = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        // Non-flat themes draw the glyph at alpha 190; flat themes keep the base color's own
        // alpha.
        ArgbColor color = flat ? base : ColorMath2.withAlpha(base, 190);

        int stroke = ThemeMetrics.scaled(theme, 2);
        int x = r.x();
        // Integer division: y 100 and height 15 give centerY 107.
        int centerY = r.y() + r.height() / 2;

        if (checked) {
            // check mark
            int checkMidX = x + ThemeMetrics.scaled(theme, 4);
            // At unit scale the check runs down from (x, c-2) to (x+4, c+2), then up to (x+8,
            // c-2).
            int checkEndX = x + ThemeMetrics.scaled(theme, 8);
            int checkHighY = centerY - ThemeMetrics.scaled(theme, 2);
            int checkLowY = centerY + ThemeMetrics.scaled(theme, 2);
            ctx.strokeLine(x, checkHighY, checkMidX, checkLowY, color, stroke);
            ctx.strokeLine(checkMidX, checkLowY, checkEndX, checkHighY, color, stroke);
        } else {
            // chevron pointing right
            int chevronLeftX = x + ThemeMetrics.scaled(theme, 2);
            // At unit scale the chevron runs from (x+2, c-4) to its tip at (x+6, c) and back to
            // (x+2, c+4).
            int chevronTipX = x + ThemeMetrics.scaled(theme, 6);
            int chevronTopY = centerY - ThemeMetrics.scaled(theme, 4);
            int chevronBottomY = centerY + ThemeMetrics.scaled(theme, 4);
            ctx.strokeLine(chevronLeftX, chevronTopY, chevronTipX, centerY, color, stroke);
            ctx.strokeLine(chevronTipX, centerY, chevronLeftX, chevronBottomY, color, stroke);
        }
    }

    /// The overlay, painted after the content: the header's bottom divider and the focus accent.
    @Override
    public void release(FoldableSectionView control, PaintContext2 ctx) {
        ControlPainter appearance = SkinStyle.forSettings(ctx).checkedToggleFaceAppearance();
        if (appearance != null) {
            appearance.release(control, ctx);
            return;
        }
        Rect bounds = control.getBounds();
        if (bounds.isEmpty() || !ctx.intersectsClip(bounds)) {
            return;
        }
        Theme theme = ctx.getTheme().toBuilder();
        ArgbColor border = theme.get(ThemeTokens.border);
        // Non-flat themes soften the divider to alpha 160.
        ArgbColor lightened = ThemeFlags.isFlat(theme) ? border : ColorMath2.withAlpha(border, 160);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        // The divider sits on the last row inside the bounds; the long sum keeps y + height from
        // overflowing, and toIntExact throws if the row does not fit an int. Example: y 40 and
        // height 24 give row 63.
        int bottomY = Math.toIntExact((long) y + bounds.height() - 1L);
        ctx.fillRect(x, bottomY, width, strokeWidth, lightened);

        if (control.isFocused()) {
            // Drawn last, so the accent lies over the divider and over the content painted between
            // the two passes.
            SkinPaintHelper.paintAccent(ctx, bounds);
        }
    }

    /**
     * enabled chooses the enabled or disabled colors, and compact chooses the smaller fonts and
     * the spacing-token gap.
     */
    static void paintLabel(FoldableSectionView control, PaintContext2 ctx, Theme theme, boolean enabled, boolean compact) {
        Rect labelBounds = control.getLabelBounds(theme);
        int width = labelBounds.width();
        // A label area with no width skips both the label and the indicator.
        if (width <= 0) {
            return;
        }
        Font2 font = theme.get(compact ? ThemeTokens.bodyFont : ThemeTokens.bodyBoldFont);

        TextMeasurer2 measurer = ctx.getTextMeasurer();
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        int startX = labelBounds.x();
        // ascent holds the measured line height and descent the measured baseline: the line box is
        // centered, then the baseline is added. Example: y 10, height 30, line height 16 and
        // baseline 12 give 10 + 7 + 12 = 29.
        int y = labelBounds.y() + (labelBounds.height() - ascent) / 2 + descent;
        ArgbColor textColor = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);

        // The fitted width, not the area width, decides where the indicator starts.
        FittedText layout = ctx.fitText(control.getText(), font, width);
        int labelW = layout.getWidth();
        // With zero fitted width the label is skipped but the indicator still follows at startX +
        // gap.
        if (labelW > 0) {
            ctx.drawText(layout.getLines(), startX, y, font, textColor);
        }
        if (!control.hasIndicator()) {
            return;
        }
        int gap = compact ? theme.get(ThemeTokens.spacing) : ThemeMetrics.scaled(theme, 8);
        int indicatorX = startX + labelW + gap;
        // The indicator gets what is left of the label area: startX 20, width 200, labelW 90 and
        // gap 8 put it at 118 with 102 to spare; a label filling the area leaves zero or less.
        int indicatorW = startX + width - indicatorX;
        Font2 indicatorFont = theme.get(compact ? ThemeTokens.detailFont : ThemeTokens.captionFont);
        ArgbColor indicatorColor = theme.get(enabled ? ThemeTokens.muted : ThemeTokens.disabledForeground);
        // The indicator text comes from getLabel, not getText, and indicatorW is passed as its
        // width limit.
        ctx.drawText(control.getLabel(), indicatorX, y, indicatorFont, indicatorColor, indicatorW);
    }
}
