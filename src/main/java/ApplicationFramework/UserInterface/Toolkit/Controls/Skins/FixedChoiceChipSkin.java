/*
 * Measures and paints a fixed-choice option whose look varies through a PlacementStrategy given at
 * construction. measure sums the label width, scaled paddings and the strategy's extra space, and
 * takes the second size value from computeMinWidth. paint first resolves state colors, which also
 * draws the face, then draws the label, then an arrow if its color is visible, and finally the
 * strategy's indicator. The static helpers share insetBounds and computeOffsetX, so face, text and
 * arrow line up from one content rectangle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.OptionLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class FixedChoiceChipSkin implements ControlPainter<FixedChoiceOptionView> {
    /**
     * Strategy that supplies extra width, indicator width, active state, centering, and the
     * drawing of face, arrow and indicator.
     */
    private final PlacementStrategy sizer;

    FixedChoiceChipSkin(PlacementStrategy variant) {
        this.sizer = variant;
    }

    @Override
    public Size measure(FixedChoiceOptionView control, LayoutContext layoutContext, Constraints constraints) {
        Theme theme = layoutContext.theme();
        OptionLayout layout = theme.get(ThemeTokens.optionLayout);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int lineHeight = layoutContext.textMeasurer().measureLineHeight(font);
        SizeRange widthRange = constraints.width();
        // For a fixed width range the minimum is used directly and the label is never measured.
        long preferredWidth = widthRange.getMinimum();
        if (!widthRange.isFixed()) {
            int labelWidth = layoutContext.measureText(control.getLabel(), font);
            int inset = ThemeMetrics.scale(theme, layout.horizontalPadding());
            int imageInset = ThemeMetrics.scale(theme, layout.labelMargin());
            int leadingInset = ThemeMetrics.scale(theme, layout.arrowLeading());
            int trailingInset = ThemeMetrics.scale(theme, layout.arrowBottom());
            // The long cast keeps the doubled insets from overflowing int. Example: label 40,
            // inset 4, image inset 2 and extra space 10 give 40 + 6 * 2 + 10 = 62.
            preferredWidth = labelWidth + (long)(inset + imageInset) * 2L + sizer.extraSpace(leadingInset, trailingInset);
        }
        return constraints.constrain(preferredWidth, computeMinWidth(theme, lineHeight, sizer));
    }

    /**
     * Returns the larger of the scaled minimum height and text height plus vertical padding plus
     * indicator width. Example: min 24, font 16, min text 14, padding 3, indicator 0 gives max(24,
     * 16 + 6 + 0) = 24.
     */
    static int computeMinWidth(Theme theme, int fontHeight, PlacementStrategy variant) {
        OptionLayout layout = theme.get(ThemeTokens.optionLayout);
        int minHeight = ThemeMetrics.scale(theme, layout.minHeight());
        int minTextHeight = ThemeMetrics.scale(theme, layout.minTextHeight());
        int margin = ThemeMetrics.scale(theme, layout.verticalPadding());
        return Math.max(minHeight, Math.max(fontHeight, minTextHeight) + margin * 2 + variant.indicatorWidth(theme, layout));
    }

    @Override
    public void paint(FixedChoiceOptionView control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        Rect contentBounds = control.getGeometry();
        // The local named hovered holds the enabled flag; pressed and current can only be true
        // when it is.
        boolean hovered = control.isEnabled();
        boolean pressed = hovered && control.isPressed();
        boolean strong = control.isCurrent();
        boolean active = control.isSelected();
        // Both interaction and active read the selected flag before going to the strategy.
        boolean interaction = control.isSelected();
        boolean current = hovered && sizer.isActive(canvas, interaction, active);
        // resolveState paints the face as a side effect, so it must run before the text is drawn
        // over it.
        BorderColors stateColors = resolveState(canvas, theme, contentBounds, sizer, hovered, strong, current,
                pressed);
        OptionLayout layout = canvas.getTheme().keys().optionLayout();
        Rect contentRect = insetBounds(contentBounds, layout);
        int leadingOffset = computeOffsetX(layout, contentBounds);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        Bitmap textBitmap = canvas.layoutText(control.getLabel());
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int textHeight = measurer.measureLineHeight(font);
        int topMargin = layout.textTopMargin();
        int bottomMargin = layout.textBottomMargin();
        int contentHeight = contentRect.height();
        // The strategy gives the text's vertical offset inside the content rect. With content y
        // 10, offset 4 and baseline 12, the text baseline lands at 26; toIntExact throws if the
        // sum leaves int range.
        int indicatorY = sizer.centerOffset(contentHeight, textHeight, topMargin, bottomMargin);
        int baselineOffset = measurer.measureBaseline(font);
        int baselineY = Math.toIntExact(contentRect.y() + (long) indicatorY + baselineOffset);
        canvas.drawText(textBitmap, leadingOffset, baselineY, font, stateColors.textColor());
        ArgbColor indicatorColor = stateColors.arrowColor();
        // A fully transparent arrow color skips the arrow, and with it the text layout measurement
        // that only the arrow needs.
        if (indicatorColor.alphaByte() > 0) {
            int indicatorWidth = canvas.measureLayout(textBitmap, font);
            paintIcon(canvas, theme, contentBounds, sizer, indicatorWidth, indicatorColor);
        }

        int indicatorSize = layout.indicatorSize();
        // The indicator is painted last, so it sits above the face, text and arrow.
        sizer.paintIndicator(canvas, theme, contentRect, indicatorSize, hovered, active, pressed);
    }

    static BorderColors resolveState(PaintContext2 canvas, Theme theme, Rect bounds, PlacementStrategy variant,
                                     boolean hovered, boolean strong, boolean current, boolean pressed) {
        BorderColors stateColors = theme.get(ThemeTokens.optionFaceAppearance)
                .forState(strong, hovered, pressed, current);
        OptionLayout layout = canvas.getTheme().keys().optionLayout();
        Rect contentRect = insetBounds(bounds, layout);
        int indicatorSize = layout.indicatorSize();
        int gap = layout.indicatorGap();
        // An empty content rect skips face painting, but the state colors are still returned for
        // text and arrow.
        if (!contentRect.isEmpty()) {
            variant.paintFace(canvas, theme, contentRect, indicatorSize, gap, stateColors);
        }
        return stateColors;
    }

    /**
     * Adds the theme-scaled padding and label margin to the left edge; computeOffsetX below adds
     * the same two values unscaled.
     */
    static int computeLeadingOffset(Theme theme, Rect geometry) {
        OptionLayout layout = theme.get(ThemeTokens.optionLayout);
        int inset = ThemeMetrics.scale(theme, layout.horizontalPadding());
        int margin = ThemeMetrics.scale(theme, layout.labelMargin());
        return Math.toIntExact(geometry.x() + (long) inset + (long) margin);
    }

    static int computeOffsetX(OptionLayout layout, Rect geometry) {
        int inset = layout.horizontalPadding();
        int margin = layout.labelMargin();
        return Math.toIntExact(geometry.x() + (long) inset + (long) margin);
    }

    static void paintIcon(PaintContext2 canvas, Theme theme, Rect geometry, PlacementStrategy variant, int textWidth,
                          ArgbColor arrowColor) {
        OptionLayout layout = canvas.getTheme().keys().optionLayout();
        Rect contentRect = insetBounds(geometry, layout);
        int arrowLeading = layout.arrowLeading();
        int arrowTrailing = layout.arrowTrailing();
        int arrowTop = layout.arrowTop();
        int arrowBottom = layout.arrowBottom();
        int arrowOffsetX = computeOffsetX(layout, geometry);
        variant.paintArrow(canvas, contentRect, arrowOffsetX, textWidth, arrowLeading, arrowTrailing, arrowTop,
                arrowBottom, arrowColor);
    }

    /**
     * Shrinks the rect by the padding on each side and clamps the size at zero. Example: 50 by 20
     * with paddings 8 and 6 gives 34 by 8 at x + 8, y + 6; a width of 10 clamps to 0. Position
     * sums throw on int overflow.
     */
    private static Rect insetBounds(Rect geometry, OptionLayout layout) {
        int horizontal = layout.horizontalPadding();
        int vertical = layout.verticalPadding();
        int x = geometry.x();
        int y = geometry.y();
        int width = geometry.width();
        int height = geometry.height();
        int newWidth = Math.max(0, width - 2 * horizontal);
        int newHeight = Math.max(0, height - 2 * vertical);
        int newX = Math.toIntExact((long) x + horizontal);
        int newY = Math.toIntExact((long) y + vertical);
        return new Rect(newX, newY, newWidth, newHeight);
    }
}
