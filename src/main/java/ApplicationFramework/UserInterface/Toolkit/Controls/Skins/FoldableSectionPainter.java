package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints one {@link FoldableSectionView}: its background, a hover/pressed wash and an optional
 * divider inside the rounded content clip, the disclosure arrow and the label.
 *
 * <p>The disclosure arrow's corner coordinates are computed at ten times the scale of the
 * view's bounds.</p>
 */
final class FoldableSectionPainter
    implements ControlPainter<FoldableSectionView>
{
    @Override
    public Size layout(final FoldableSectionView peer, final LayoutContext layoutContext, final Constraints constraints) {
        return peer.measure(layoutContext, constraints);
    }

    @Override
    public void render(final FoldableSectionView peer, final PaintContext2 paintContext) {
        final Rect bounds = peer.getBounds();
        final Theme theme = paintContext.getTheme().toBuilder();
        // Empty bounds skip all painting, including the background.
        if (bounds.isEmpty()) {
            return;
        }
        paintSection(peer, paintContext, theme);
    }

    @Override
    public void release(final FoldableSectionView peer, final PaintContext2 paintContext) {
        final Rect bounds = peer.getBounds();
        // Only non-empty bounds that intersect the current clip are considered. Even then, only a
        // selected section dispatches a hit.
        if (bounds.isEmpty() || !paintContext.intersectsClip(bounds)) {
            return;
        }
        final Theme theme = paintContext.getTheme().toBuilder();
        if (peer.isSelected()) {
            InteractionSkin.dispatchHit(paintContext, theme, bounds, ControlBackgroundPainter.getIndicatorSize(theme), -1);
        }

    }

    /**
     * Draws the background, wash, divider, disclosure arrow and label of one section.
     *
     * @param peer View whose state and geometry drive the painting.
     * @param paintContext Destination graphics
     * @param theme Active theme for metrics, colour tokens and fonts.
     */
    private static void paintSection(final FoldableSectionView peer, final PaintContext2 paintContext, final Theme theme) {
        final Rect geometry = peer.getGeometry();
        final Rect contentBounds = peer.getBounds();
        final boolean enabled = peer.isEnabled();
        final boolean expanded = peer.isExpanded();
        // A disabled section is never treated as hovered or pressed, so it never gets a wash.
        final boolean hovered = enabled && peer.isHovered();
        final boolean pressed = enabled && peer.isPressed();
        // The background covers the full geometry and is painted before the rounded clip is
        // pushed, so the clip does not trim it.
        ControlBackgroundPainter.paintWithOpacity(paintContext, geometry, new FocusState(enabled, false, false, (float)0, null));
        final Rect contentArea = ControlBackgroundPainter.insetForPadding(theme, geometry);
        final int clipRadius = ControlBackgroundPainter.getIndicatorSize(theme);
        // The divider colour depends on whether the theme background is dark.
        final ArgbColor bar = ColorMath2.isDark(theme.get(ThemeTokens.background)) ? FoldableSectionSkin.focusColor : FoldableSectionSkin.shadowColor;
        final ArgbColor textColor = theme.get(ThemeTokens.text);
        final int alpha = textColor.alphaByte();
        // The pop sits in finally so the clip stack stays balanced if the wash or the divider
        // throws. The arrow and label are painted after the pop, outside the rounded clip.
        paintContext.pushRoundClip(contentArea, clipRadius);
        try {
            if (hovered || pressed) {
                // A press takes precedence over a hover. With text alpha 255, pressed gives
                // round(20.4) = 20 and hovered gives round(7.65) = 8.
                paintContext.fillRectangle(contentBounds, ColorMath2.withAlpha(textColor, Math.round(((float)alpha * (pressed ? 0.08F : 0.03F)))));
            }
            if (peer.isBodyVisible()) {
                paintDivider(paintContext, theme, contentBounds, contentArea, bar);
            }
        }

        finally {
            paintContext.popClip();
        }

        paintDisclosureArrow(paintContext, theme, peer.getArrowBounds(theme), expanded, enabled);
        FoldableSectionSkin.paintLabel(peer, paintContext, theme, enabled, true);
    }

    /**
     * Draws a divider line under {@code outer} and fills the rest of the content area below it
     * with the divider colour at half alpha.
     *
     * @param paintContext Destination graphics
     * @param theme Active theme used to resolve the border thickness.
     * @param outer Band whose bottom edge hosts the divider.
     * @param contentArea Content area whose bottom edge ends the half-alpha fill.
     * @param bar Divider colour when the theme does not use border styling; also the fill colour.
     */
    private static void paintDivider(final PaintContext2 paintContext, final Theme theme, final Rect outer, final Rect contentArea, final ArgbColor bar) {
        // The rule is as thick as the theme-scaled metric of 1.
        final int border = ThemeMetrics.metric(theme, 1);
        final ArgbColor borderColor = ThemeFlags.usesBorderTheme(theme) ? theme.get(ThemeTokens.border) : bar;
        final int outerX = outer.x();
        final int outerWidth = outer.width();
        // The rule starts at the outer band's bottom edge, y + height.
        final int ruleY = outer.y() + outer.height();
        paintContext.fillBar(outerX, ruleY, outerWidth, border, borderColor);
        final int shadowY = ruleY + border;
        final int shadowHeight = contentArea.y() + contentArea.height() - shadowY;
        // When the rule already reaches or passes the content area's bottom, no fill is drawn.
        if (shadowHeight <= 0) {
            return;
        }
        // The fill uses the divider colour at half its alpha, for example 255 becomes round(127.5)
        // = 128.
        paintContext.fillBar(outerX, shadowY, outerWidth, shadowHeight, ColorMath2.withAlpha(bar, Math.round((bar.alphaByte() * 0.5f))));
    }

    /**
     * Draws the disclosure arrow, a filled triangle on a 10× integer grid that points up while
     * the section is expanded and down while it is collapsed.
     *
     * @param paintContext Destination graphics
     * @param theme Active theme used to resolve the arrow's color role.
     * @param bounds Region whose origin anchors the arrow.
     * @param expanded Whether the section is expanded; selects direction and color.
     * @param enabled Whether the color resolves to an enabled role.
     */
    private static void paintDisclosureArrow(final PaintContext2 paintContext, final Theme theme, final Rect bounds, final boolean expanded, final boolean enabled) {
        if (bounds.isEmpty()) {
            return;
        }
        final ArgbColor color;
        if (!enabled) {
            color = theme.get(ThemeTokens.disabledForeground);
        }
        else if (expanded) {
            color = theme.get(ThemeTokens.accentFillAppearance).fillColor();
        }
        else {
            color = theme.get(ThemeTokens.muted);
        }

        // The bounds origin is multiplied by 10 and the offsets are added in the same units. For
        // example, x 12 becomes 120, and with an unscaled inset the left corner is at 150.
        final int scale = 10;
        final int boundsX = bounds.x();
        final int boundsY = bounds.y();
        final long scaledX = (long)boundsX * (long)scale;
        final long scaledY = (long)boundsY * (long)scale;
        final int sideInset = ThemeMetrics.metric(theme, 30);
        final int tipOffsetX = ThemeMetrics.metric(theme, 80);
        final int tipOffsetY = ThemeMetrics.metric(theme, 55);
        final int baseOffsetY = ThemeMetrics.metric(theme, 105);
        final int size = ThemeMetrics.metric(theme, 20);
        final int extent = ThemeMetrics.metric(theme, 160);
        int tipY;
        int baseY;
        // With unscaled metrics, expanded puts the tip at 55 above the base at 105, so the arrow
        // points up. Collapsed mirrors both within 160: tip at 105 and base at 55, so it points
        // down.
        if (expanded) {
            tipY = tipOffsetY;
            baseY = baseOffsetY;
        }
        else {
            tipY = extent - tipOffsetY;
            baseY = extent - baseOffsetY;
        }

        // Math.toIntExact throws ArithmeticException instead of wrapping. Because coordinates are
        // ten times the origin, an origin beyond about ±214 million pixels fails here.
        final int leftX = Math.toIntExact(scaledX + (long)sideInset);
        final int leftY = Math.toIntExact(scaledY + (long)baseY);
        final int tipX = Math.toIntExact(scaledX + (long)tipOffsetX);
        final int tipYScaled = Math.toIntExact(scaledY + (long)tipY);
        // The right corner mirrors the left across the extent. The x offsets do not depend on the
        // direction.
        final int rightX = Math.toIntExact(scaledX + (long)extent - (long)sideInset);
        final int rightY = Math.toIntExact(scaledY + (long)baseY);
        paintContext.fillPolygon(new int[] {leftX, tipX, rightX}, new int[] {leftY, tipYScaled, rightY}, 3, color, size);
    }
}
