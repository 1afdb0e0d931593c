/*
 * Lays out and paints a one-line label in a bold form of the theme's body font. layout and render
 * each rebuild that font through createTextStyle from the theme they are given, so measuring and
 * drawing use the same family, size and weight as long as both themes agree. layout sizes the
 * label to one line plus a theme-derived extra height. render puts the text on a baseline below
 * the top edge and leaves drawing and alignment within the bounds width to the label's overflow
 * policy.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextOverflow;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public final class BoldLabelSkin implements ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter<LabelAccessor> {
    /**
     * A base value, not the final size: createTextStyle passes it through ThemeMetrics.getMetric,
     * so the point size used is whatever that yields for the theme.
     */
    public static final int LABEL_FONT_SIZE = 13;
    public static final int PADDING = 8;
    public static final int ICON_SPACING = 4;

    /**
     * Only the family of the theme's bodyFont is kept; the size comes from the LABEL_FONT_SIZE
     * metric and the style is always BOLD.
     */
    public static Font2 createTextStyle(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 baseFont = theme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyFont);
        String family = baseFont.getFamily();
        int size = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.getMetric(theme, LABEL_FONT_SIZE);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle boldStyle = ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle.BOLD;
        return new Font2(family, size, boldStyle);
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size layout(LabelAccessor label, LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = context.getTheme();
        Font2 font = createTextStyle(theme);
        int height = context.getMeasurer().lineHeight(font);
        int padding = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.getMetric(theme, 12);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange widthRange = constraints.widthRange();
        long width = widthRange.getMinimum();
        if (!widthRange.isExact()) {
            TextSource textSource = label.getText();
            width = context.measureText(textSource, font);
        }
        return constraints.fit(width, (long) height + padding);
    }

    @Override
    public void render(LabelAccessor label, PaintContext2 context) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = label.getGeometry();
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme activeTheme = context.getTheme().getActive();
        Font2 font = createTextStyle(activeTheme);
        int height = context.getTextMeasurer().baseline(font);
        int padding = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.getMetric(activeTheme, PADDING);
        // the baseline sits at the top edge plus the metric padding plus the font's baseline offset
        int y = bounds.getY() + padding + height;
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor foreground = activeTheme.get(label.getBackground());
        TextSource textSource = label.getText();
        TextOverflow overflow = label.getOverflow();
        HorizontalAlignment alignment = label.getAlignment();
        // The text starts at the left edge with the whole bounds width available; placement within
        // that width is left to the overflow policy.
        overflow.drawAligned(context, textSource, bounds.getX(), y, font, foreground, bounds.getWidth(), alignment);
    }
}
