/*
 * Sizes and paints radio choice card content as two lines centered horizontally: a caption-font
 * label over a display-font description. measure and paintText stack the lines the same way:
 * resolved PADDING, the caption line, the rowGap token, then the value line. The three
 * SkinRenderer icon methods are adapters that cast the view to TabHostWrapper and route to
 * background painting, text painting and the background color. fillBackground paints the border
 * and returns the fill color for the caller to use.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabHostWrapper;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Radio choice card content: a small caption line above a larger value
 * line, both centered horizontally.
 */
final class RadioChoiceCardLabelSkin extends CardSkin<TabHostWrapper> implements SkinRenderer {
    RadioChoiceCardLabelSkin() {
        super(CardFace.LARGE_GRADIENT_SHEEN);
    }

    public Size measure(TabHostWrapper context, LayoutContext layoutContext,
                        Constraints constraints) {
        Theme theme = layoutContext.theme();
        // Integer tokens are unboxed in the arithmetic below, so a null from the theme throws
        // NullPointerException there.
        Integer padding = theme.get(ThemeTokens.cardInset);
        Integer space = theme.get(ThemeTokens.rowGap);
        int paddingPx = ThemeMetrics.resolve(theme, RadioChoiceCardSkin.PADDING);
        Font2 caption = theme.get(ThemeTokens.captionFont);
        Font2 value = theme.get(ThemeTokens.displayFont);
        // The wider line sets the width: a 60-pixel label and a 90-pixel description give 90, and
        // an inset of 8 then yields 106.
        int width = Math.max(
                layoutContext.measureText(TextSource.of(context.getLabel()), caption),
                layoutContext.measureText(TextSource.of(context.getDescription()), value));
        TextMeasurer2 meter = layoutContext.textMeasurer();
        // The top uses the resolved PADDING constant and the bottom the cardInset token; with 10,
        // a caption line of 14, a gap of 4, a value line of 28 and an inset of 8, the height is
        // 64.
        int height = paddingPx
                + meter.measureLineHeight(caption)
                + space
                + meter.measureLineHeight(value)
                + padding;
        // Inset is added on both sides of the width, but only once to the height.
        return constraints.fit(width + padding * 2, height);
    }

    protected void paintText(TabHostWrapper context, PaintContext2 paintContext,
                             ArgbColor inActiveColor) {
        Rect bounds = context.getGeometry();
        if (bounds.isEmpty()) return;
        Theme theme = paintContext.getTheme().toBuilder();
        Integer space = theme.get(ThemeTokens.rowGap);
        int paddingPx = ThemeMetrics.resolve(theme, RadioChoiceCardSkin.PADDING);
        TextMeasurer2 meter = paintContext.getTextMeasurer();
        Font2 caption = theme.get(ThemeTokens.captionFont);
        TextSource labelSource = TextSource.of(context.getLabel());
        int labelWidth = paintContext.measureText(labelSource, caption);
        int captionDescent = meter.measureBaseline(caption);
        // Integer halving centers the caption: width 100 and label 61 leave 39, so it starts 19
        // from the left; a label wider than the bounds gives a negative gap and starts left of the
        // bounds.
        int gapX = bounds.width() - labelWidth;
        // The y offset adds the caption font's measured baseline to the top padding, so the text
        // is placed by its baseline.
        paintContext.drawText(labelSource,
                bounds.left() + gapX / 2,
                bounds.top() + paddingPx + captionDescent,
                caption,
                context.isEnabled() ? theme.get(ThemeTokens.muted) : inActiveColor);

        Font2 value = theme.get(ThemeTokens.displayFont);
        TextSource inkSource = TextSource.of(context.getDescription());
        int inkWidth = paintContext.measureText(inkSource, value);
        int inkDescent = meter.measureBaseline(value);
        int captionAscent = meter.measureLineHeight(caption);
        int inkGapX = bounds.width() - inkWidth;
        // The value line sits below the full caption line height plus the row gap, as in measure,
        // and always uses the passed color whether or not the card is enabled.
        paintContext.drawText(inkSource,
                bounds.left() + inkGapX / 2,
                bounds.top() + paddingPx + captionAscent + space + inkDescent,
                value,
                inActiveColor);
    }

    /**
     * The border is painted first; the returned color depends only on whether the card is enabled.
     */
    public ArgbColor fillBackground(TabHostWrapper context, PaintContext2 paintContext) {
        Theme theme = paintContext.getTheme().toBuilder();
        SkinPainter2.paintBorder(paintContext, context.getGeometry(),
                theme.get(ThemeTokens.cornerRadius));
        return SkinPainter2.pickBackgroundColor(theme, context.isEnabled());
    }

    @Override
    public void paintSkin(TabHostWrapper context, PaintContext2 paintContext, ArgbColor inActiveColor) {
        paintText(context, paintContext, inActiveColor);
    }

    /**
     * Painting is handed to paintIfEnabled together with the view, the geometry and the corner
     * radius token.
     */
    public void drawBackground(TabHostWrapper context, PaintContext2 paintContext) {
        Theme theme = paintContext.getTheme().toBuilder();
        SkinPainter2.paintIfEnabled(paintContext, context, context.getGeometry(),
                theme.get(ThemeTokens.cornerRadius));
    }

    @Override
    public void paintIcon(ControlSkinView ctx, PaintContext2 textMetrics) {
        // The casts throw ClassCastException if the view is not a TabHostWrapper.
        drawBackground((TabHostWrapper) ctx, textMetrics);
    }

    @Override
    public void setIconPaint(ControlSkinView ctx, PaintContext2 textMetrics, ArgbColor inActiveColor) {
        paintSkin((TabHostWrapper) ctx, textMetrics, inActiveColor);
    }

    @Override
    public ArgbColor getIconPaint(ControlSkinView ctx, PaintContext2 textMetrics) {
        return fillBackground((TabHostWrapper) ctx, textMetrics);
    }
}
