package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabHostWrapper;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a control's two-line label block inside the shared frame:
 * <ul>
 *   <li><b>Caption</b> -- the label, drawn in {@code captionFont};</li>
 *   <li><b>Value line</b> -- {@code Description3}, drawn below it in a scaled bold font.</li>
 * </ul>
 * Both lines use the colour returned by the frame painter.
 */
public class LabelPairSkin implements ControlPainter<TabHostWrapper> {

    /**
     * The paddings and row spacing are unscaled; measure and paint both pass them through
     * ThemeMetrics.scaled and add the frame inset to the paddings, so the two agree on layout.
     */
    public static final int VERTICAL_PADDING   = 10;
    public static final int HORIZONTAL_PADDING = 12;
    public static final int ROW_SPACING        = 4;

    /** The value line's font is the bold font scaled by SCALED_FONT_SIZE / BASE_FONT_SIZE (1.5x). */
    private static final int SCALED_FONT_SIZE = 18;
    private static final int BASE_FONT_SIZE   = 12;

    @Override
    public Size measure(TabHostWrapper tabPage, LayoutContext ctx, Constraints constraints) {
        var theme = ctx.theme();
        var labelFont = theme.get(ThemeTokens.captionFont);
        var descFont = scaledLabelStyle(theme);

        int captionWidth = ctx.measureText(TextSource.of(tabPage.getLabel()), labelFont);
        int descWidth    = ctx.measureText(TextSource.of(tabPage.getDescription()), descFont);

        var tm = ctx.textMeasurer();
        int captionH = tm.measureLineHeight(labelFont);
        int descH    = tm.measureLineHeight(descFont);
        int rowSp    = ThemeMetrics.scaled(theme, ROW_SPACING);
        int frame    = FrameSkin.getFrameInset(theme);
        int vPad     = frame + ThemeMetrics.scaled(theme, VERTICAL_PADDING);
        int hPad     = frame + ThemeMetrics.scaled(theme, HORIZONTAL_PADDING);

        // The wider line decides the width. Example: caption 80, value 120 and hPad 14 give 120 +
        // 28 = 148.
        long preferredW = Math.max(captionWidth, descWidth) + 2 * hPad;
        // Each line contributes only its ascent. Example: ascents 10 and 15, row spacing 4 and
        // vPad 12 give 10 + 4 + 15 + 24 = 53.
        long preferredH = captionH + rowSp + descH + 2 * vPad;
        return constraints.fit(preferredW, preferredH);
    }

    @Override
    public void paint(TabHostWrapper tabPage, PaintContext2 ctx) {
        var b = tabPage.getGeometry();
        // Empty bounds paint nothing, not even the frame.
        if (b.isEmpty()) return;
        // The shared frame outline; the colour it returns is used for both text lines.
        var frameColor = FrameSkin.drawFrameWithFocus(ctx, b, tabPage.isSelected(), tabPage.isActive());

        var theme = ctx.getTheme().toBuilder();
        var tm = ctx.textMeasurer();
        int frame = FrameSkin.getFrameInset(theme);
        int vPad = frame + ThemeMetrics.scaled(theme, VERTICAL_PADDING);
        int hPad = frame + ThemeMetrics.scaled(theme, HORIZONTAL_PADDING);

        int x     = b.x() + hPad;
        int captionY = b.y() + vPad;             // top of the caption line
        // Clamped so that bounds narrower than the two paddings give a wrap width of 0 rather than
        // a negative one.
        int wrapW = Math.max(0, b.width() - 2 * hPad);

        // Each line is drawn only while it fits above the content area's bottom edge.
        var content = FrameSkin.getContentBounds(b, theme);
        int bottom  = content.y() + content.height();

        // ── Caption line
        var captionFont = theme.get(ThemeTokens.captionFont);
        int captionAsc = tm.measureLineHeight(captionFont);
        // A line that does not fit is skipped as a whole rather than clipped.
        if (captionY + captionAsc <= bottom) {
            int captionBase = captionY + tm.measureBaseline(captionFont);
            ctx.drawText(TextSource.of(tabPage.getLabel()), x, captionBase, captionFont, frameColor, wrapW);
        }

        // ── Value line: Description3 in the scaled bold font, below the caption and the row spacing.
        var descFont = scaledLabelStyle(theme);
        // The value line's top follows the caption's ascent and the scaled spacing whether or not
        // the caption was drawn, matching the stacking in measure.
        int descY   = captionY + captionAsc + ThemeMetrics.scaled(theme, ROW_SPACING);
        int descAsc = tm.measureLineHeight(descFont);
        if (descY + descAsc <= bottom) {
            int descBase = descY + tm.measureBaseline(descFont);
            ctx.drawText(TextSource.of(tabPage.getDescription()), x, descBase, descFont, frameColor, wrapW);
        }
    }

    /** The bold body font scaled by {@link #SCALED_FONT_SIZE} / {@link #BASE_FONT_SIZE}. */
    private static Font2 scaledLabelStyle(Theme theme) {
        var base = theme.get(ThemeTokens.bodyBoldFont);
        String name = base.name();
        // The size is rounded half up. Example: base 12 gives 18, and base 11 gives 16.5, which
        // rounds to 17.
        long size = Math.round(base.size() * (double) SCALED_FONT_SIZE / BASE_FONT_SIZE);
        // The result is always bold, whatever the base font's style.
        return new Font2(name, size, FontStyle.BOLD);
    }
}
