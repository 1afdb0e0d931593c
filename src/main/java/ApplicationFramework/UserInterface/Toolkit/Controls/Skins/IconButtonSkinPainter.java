package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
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
 * Paints {@link GroupBoxPeer} controls: the content-well fill and, for titled
 * boxes, the title text.
 *
 * <p><b>Invariants:</b>
 * <ul>
 *   <li>Well fill uses {@link ThemeTokens#wellSurface} with the group box corner radius
 *       and is skipped when fully transparent.</li>
 *   <li>Title uses {@link ThemeTokens#text} when enabled, disabled text color when not.</li>
 *   <li>The title is indented by at most 11 scaled pixels, never more than the area width.</li>
 *   <li>{@link #layout} delegates measurement to the control.</li>
 *   <li>Stateless — no mutable fields.</li>
 * </ul>
 * </p>
 */
final class IconButtonSkinPainter implements ControlPainter<GroupBoxPeer> {
    private static final int ICON_SPACING = 11;

    @Override
    public Size layout(GroupBoxPeer p, LayoutContext ctx, Constraints cons) {
        return p.measure(ctx, cons);
    }

    @Override
    public void render(GroupBoxPeer p, PaintContext2 g) {
        Rect bounds = p.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }

        Theme theme = g.getTheme().toBuilder();
        boolean enabled = p.isEnabled();

        Font2 iconFont = theme.get(ThemeTokens.titleFont);
        TextMeasurer2 tm = g.getTextMeasurer();

        boolean hasTitle = p.isTitled();
        // Untitled boxes reserve no band, so the well covers the whole bounds.
        int iconHeight = hasTitle ? tm.measureLineHeight(iconFont) : 0;
        int gap = hasTitle ? theme.get(ThemeTokens.groupBoxTitleGap).intValue() : 0;
        int off = Math.toIntExact(GroupBoxPeer.sumOf(iconHeight, gap));
        // The well starts below the title band plus the gap.
        Rect content = Bounds.cutTop(bounds, off);

        ArgbColor wellFill = theme.get(ThemeTokens.wellSurface);
        Integer wellRadius = theme.get(ThemeTokens.groupBoxCornerRadius);
        // Filling is skipped for an empty well or a fully transparent surface.
        if (!content.isEmpty() && wellFill.alphaByte() > 0) {
            g.fillRoundRect(content, wellRadius.intValue(), wellFill);
        }

        if (!hasTitle) {
            return;
        }

        // The title band covers only the ascent rows; the gap is excluded.
        Rect titleBand = Bounds.topStrip(bounds, iconHeight);
        int bandX = titleBand.getX();
        int bandWidth = titleBand.getWidth();
        // The indent is clamped to the band width so the text area width never goes negative. An
        // 8-wide band with an 11 indent leaves width 0, and the title is skipped.
        int indent = Math.min(ThemeMetrics.scale(theme, ICON_SPACING), bandWidth);
        int textX = Bounds.toInt((long) bandX + indent);
        int bandY = titleBand.getY();
        int bandHeight = titleBand.getHeight();
        Rect textArea = new Rect(textX, bandY, bandWidth - indent, bandHeight);

        // Nothing is drawn when the text area is empty or lies fully outside the clip.
        if (textArea.isEmpty() || !g.intersectsClip(textArea)) {
            return;
        }

        int descent = tm.measureBaseline(iconFont);
        // The text y is the band top offset by the font descent.
        int textY = Bounds.toInt((long) bandY + descent);
        ArgbColor textColor = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        TextSource title = p.getTitle();
        // Keep drawText between pushClip and popClip; the three calls run in this order on
        // every titled render that gets this far.
        g.pushClip(textArea);
        g.drawText(title, textX, textY, iconFont, textColor);
        g.popClip();
    }
}
