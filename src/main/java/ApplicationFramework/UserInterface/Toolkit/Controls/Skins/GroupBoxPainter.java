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
 * Paints one {@link GroupBoxPeer} container: the framed background around its inset content
 * area and, when titled, the title in the theme's title font, clipped to a band placed in the
 * space above the content area.
 *
 * <p>All metrics come from the active {@link Theme} via {@link ThemeMetrics#metric}.</p>
 */
final class GroupBoxPainter
    implements ControlPainter<GroupBoxPeer>
{
    @Override
    public Size layout(final GroupBoxPeer peer, final LayoutContext layoutContext, final Constraints constraints) {
        return peer.measure(layoutContext, constraints);
    }

    @Override
    public void render(final GroupBoxPeer peer, final PaintContext2 paintContext) {
        final Rect rect = peer.getGeometry();
        if (rect.isEmpty()) {
            return;
        }
        final Theme theme = paintContext.getTheme().toBuilder();
        final boolean enabled = peer.isEnabled();
        final Font2 titleFont = theme.get(ThemeTokens.titleFont);
        final TextMeasurer2 textMeasurer = paintContext.getTextMeasurer();
        final boolean titled = peer.isTitled();
        // An untitled group reserves neither ascent nor gap, so its content starts at the top of
        // the geometry.
        final int ascent = titled ? textMeasurer.measureLineHeight(titleFont) : 0;
        final int gap = titled ? theme.get(ThemeTokens.groupBoxTitleGap).intValue() : 0;
        // The content area is pushed down by the title ascent plus the theme's title gap.
        final Rect content = Bounds.insetTop(rect, Math.toIntExact(GroupBoxPeer.sumOf(ascent, gap)));
        GroupBoxPainter.paintGroupFrame(peer, paintContext, theme, content, ascent, enabled);
    }

    /**
     * Paints the background around the inset content area and then the title, if any.
     *
     * @param peer The group whose geometry reserves vertical space for the title.
     * @param paintContext Destination graphics
     * @param theme Active theme for every metric and colour.
     * @param shape Area below the title band.
     * @param titleHeight Title font ascent, or 0 when the group has no title.
     * @param enabled Whether the group is enabled; selects the background state and title colour.
     */
    private static void paintGroupFrame(final GroupBoxPeer peer, final PaintContext2 paintContext, final Theme theme, final Rect shape, final int titleHeight, final boolean enabled) {
        final int inset = ThemeMetrics.metric(theme, 12);
        final Rect containerBounds = BoxPainter.inset(shape, inset);
        // An empty container skips only the background. The title is still painted.
        if (!containerBounds.isEmpty()) {
            final int outset = ControlBackgroundPainter.computeMinHeight(theme);
            final int x = containerBounds.x();
            final int y = containerBounds.y();
            final int width = containerBounds.width();
            final int height = containerBounds.height();
            // The background grows by the outset on every side. For example, container
            // (10,10,100,50) with outset 3 becomes (7,7,106,56).
            final Rect background = new Rect(x - outset, y - outset, width + (2 * outset), height + (2 * outset));
            ControlBackgroundPainter.paintWithOpacity(paintContext, background, new FocusState(enabled, false, false, (float)0, null));
        }

        if (!peer.isTitled()) {
            return;
        }
        final Rect titleBand = Bounds.topStrip(peer.getGeometry(), titleHeight);
        final int bandX = titleBand.x();
        final int bandY = titleBand.y();
        final int bandWidth = titleBand.width();
        final int bandHeight = titleBand.height();
        // The indent is capped at the band width, so titleWidth is never negative for a
        // non-negative band.
        final int indent = Math.min(inset, bandWidth);
        final int titleX = Bounds.clampToInt((long)bandX + (long)indent);
        final int titleWidth = bandWidth - indent;
        final int minTitleHeight = ThemeMetrics.metric(theme, 34);
        final int freeSpace = Math.max(0, shape.y() - bandY - bandHeight);
        // The title moves down by half of what the minimum title height exceeds the band height,
        // but never below zero and never past the free space above the content. With unscaled
        // metrics, height 34 and band 20 give 7, which is limited to 4 when only 4 pixels are
        // free.
        final int centeredY = Math.max(0, (minTitleHeight - bandHeight) / 2);
        final int insetTitleY = Math.min(centeredY, freeSpace);
        final int titleY = Bounds.clampToInt((long)bandY + (long)insetTitleY);
        final Rect titleRect = new Rect(titleX, titleY, titleWidth, bandHeight);
        // A title rectangle that is empty or outside the clip is not drawn.
        if (titleRect.isEmpty() || !paintContext.intersectsClip(titleRect)) {
            return;
        }
        final Font2 titleFont = theme.get(ThemeTokens.titleFont);
        // The baseline is placed at titleY plus the font's descent.
        final int baselineY = Bounds.clampToInt((long)titleY + (long)paintContext.getTextMeasurer().measureBaseline(titleFont));
        final ArgbColor titleColor = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        final TextSource title = peer.getTitle();
        // The clip limits the title text to its rectangle, so a long title is cut at the band's
        // edge.
        paintContext.pushClip(titleRect);
        paintContext.drawText(title, titleX, baselineY, titleFont, titleColor);
        paintContext.popClip();
    }
}
