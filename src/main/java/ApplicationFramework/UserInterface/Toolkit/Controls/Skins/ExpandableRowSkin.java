/*
 * Paints a group-box card: a rounded fill and border, then, for a titled peer, a bold title with a
 * one-pixel divider under it. Colors depend on whether the theme background is dark and whether
 * the peer is enabled. Every color and metric is read from theme tokens and the canvas text
 * measurer on each paint, and the title block is placed from the card's top edge.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static java.lang.Math.max;
import static java.lang.Math.min;

import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Paints a group box: a card with an optional bold title and a divider line under it. */
final class ExpandableRowSkin extends Bounds {
    /** How far the enabled border leans toward the accent. */
    private static final float HOVER_BLEND = 0.25F;

    /** How much the fill is darkened on dark themes. */
    private static final float DARKEN_AMOUNT = 0.18F;

    /** Lower bound of the brightest channel, as a fraction of full scale. */
    private static final float HIGHLIGHT_ALPHA = 0.76F;

    /** The thickness of the divider line drawn under the title. */
    private static final int SEPARATOR_WIDTH = 1;

    @Override
    public void paint(GroupBoxPeer peer, PaintContext2 canvas) {
        final var bounds = peer.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        final var theme = canvas.getEnvironment().getTheme();
        // Darkness is judged from the background token rather than the surface, so the surface is
        // darkened whenever the background counts as dark.
        final var dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        final var enabled = peer.isEnabled();

        final var accent = theme.get(ThemeTokens.accent);
        final var disabledForeground = theme.get(ThemeTokens.disabledForeground);
        final var surface = theme.get(ThemeTokens.surface);
        // Light themes keep the surface color as is, while dark ones shade it toward black by
        // DARKEN_AMOUNT.
        final var darkenedSurface = dark ? ColorMath2.shadeBlack(surface, DARKEN_AMOUNT) : surface;

        final var surfaceColor = enabled ? darkenedSurface : theme.get(ThemeTokens.disabledSurface);
        // The enabled border sits a quarter of the way from the border token toward the accent.
        final var highlightedBorder = ColorMath2.blend(theme.get(ThemeTokens.border), accent, HOVER_BLEND);
        final var disabledBorder = ForegroundPaintPicker.selectForegroundPaint(theme, false);
        final var border = enabled ? highlightedBorder : disabledBorder;
        final var cornerRadius = theme.get(ThemeTokens.groupBoxCornerRadius);
        final var borderThickness = theme.get(ThemeTokens.groupBoxBorderThickness);

        // The card fill and its border; an enabled card blends the accent into the border.
        canvas.fillRoundRect(bounds, cornerRadius, surfaceColor);
        canvas.strokeRoundRect(bounds, cornerRadius, border, borderThickness);

        // An untitled peer ends here with only the card painted.
        if (!peer.isTitled()) {
            return;
        }

        // The bold title and a divider line under it.
        final var bodyFont = theme.get(ThemeTokens.bodyFont);
        final var labelFont = new FontFamily(bodyFont).bold();
        final var textMeasurer = canvas.getTextMeasurer();
        final var labelAscent = textMeasurer.measureLineHeight(labelFont);
        final var spacing = theme.get(ThemeTokens.spacing);
        final var titleGap = theme.get(ThemeTokens.groupBoxTitleGap);
        final var padding = theme.get(ThemeTokens.groupBoxPadding);
        final var verticalPadding = theme.get(ThemeTokens.groupBoxVerticalPadding);

        final var totalWidth = bounds.getWidth();
        final var totalHeight = bounds.getHeight();
        // The inset is capped at the card width so the title never starts past the right edge;
        // with width 10 and padding 16, the title starts at x + 10.
        final var left = bounds.getX() + min(totalWidth, padding);
        final var capHeight = textMeasurer.measureLineHeight(theme.get(ThemeTokens.titleFont));
        final var gap = max(0, spacing + SEPARATOR_WIDTH - (capHeight - labelAscent));
        final var labelLowerBound = bounds.getY() + min(totalHeight, verticalPadding) - gap;
        // The lift never raises the title above the inside of the top border; with y 0, vertical
        // padding 8, gap 1 and border 1, the top is 7.
        final var labelTop = max(labelLowerBound, bounds.getY() + borderThickness);
        // This is the width between both paddings, or 0 when the card is narrower than twice the
        // padding.
        final var width = max(0, totalWidth - (2 * padding));
        final var dividerTop = labelTop + labelAscent + titleGap;
        final var dividerStart = new Rect(left, dividerTop, width, SEPARATOR_WIDTH);
        final var enabledDividerColor = titleRuleColor(theme);
        final var dividerColor = enabled ? enabledDividerColor : disabledForeground;
        final var labelColor = enabled ? theme.get(ThemeTokens.text) : disabledForeground;
        final var titleClip = new Rect(left, labelTop, width,
                                       labelAscent + titleGap + SEPARATOR_WIDTH);

        // The strip covers the label line, the title gap and the divider; if it is not visible,
        // neither the text nor the divider is drawn.
        if (!canvas.isVisible(titleClip)) {
            return;
        }
        final var title = peer.getTitle();
        // Baseline of the title text.
        final var baseline = labelTop + textMeasurer.measureBaseline(labelFont);

        // Clipping to the card stops a long title from drawing past it; this push must stay paired
        // with the pop below.
        canvas.pushClip(bounds);

        canvas.drawText(title, left, baseline, labelFont, labelColor);
        canvas.fillRect(dividerStart, dividerColor);

        canvas.popClip();
    }

    private static ArgbColor boostBrightness(ArgbColor color) {
        final var red = color.redByte();
        final var green = color.greenByte();
        final var blue = color.blueByte();
        final var maxChannel = max(max(red, green), blue);
        final var target = Math.round(HIGHLIGHT_ALPHA * 255.0F);
        final var brightenedMinimum = max(maxChannel, target);
        final var scale = maxChannel == 0 ? 0.0F : (float) brightenedMinimum / maxChannel;
        final var r = maxChannel == 0 ? brightenedMinimum : Math.round(red * scale);
        final var g = maxChannel == 0 ? brightenedMinimum : Math.round(green * scale);
        final var b = maxChannel == 0 ? brightenedMinimum : Math.round(blue * scale);
        return ArgbColor.ofRgb(r, g, b);
    }
}
