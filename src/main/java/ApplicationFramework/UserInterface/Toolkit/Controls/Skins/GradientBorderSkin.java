/*
 * Paints theme-driven checkbox borders through three overrides of BorderPainter5: a focus ring, a
 * face whose colours are blended between two CheckboxStateColors, and an indicator with shadow,
 * glow and face-shadow layers. Each override returns without drawing when the bounds it needs are
 * empty. The same scaledSize value sets both the focus-ring size and the indicator's corner
 * radius, so the ring follows the indicator's corners.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * State-aware border used by theme-driven checkbox skins.
 */
class GradientBorderSkin extends BorderPainter5 {

    @Override
    void paintSimple(PaintContext2 context, Theme theme, ControlLayout layout) {
        // The focus ring appears only when the control is both enabled and focused, and
        // SkinPaintHelper allows it.
        if (!SkinPaintHelper.isReadyWith(context, layout.isEnabled() && layout.isFocused())) {
            return;
        }
        final var indicator = layout.getIndicatorBounds();
        // An empty indicator gets no ring, even when the control is enabled and focused.
        if (indicator.isEmpty()) {
            return;
        }
        FocusRingPainter.drawRing(context, theme, indicator, scaledSize(theme, layout),
            theme.get(ThemeTokens.sliderFocusMargin));
    }

    /**
     * Every colour is blended from the from state to the to state by progress. The face bounds get
     * the top line and edge first, then the interior gets the bottom line and edge.
     */
    @Override
    void paintInterpolated(
        PaintContext2 canvas,
        Theme theme,
        ControlLayout layout,
        CheckboxStateColors from,
        CheckboxStateColors to,
        float progress) {
        final var faceBounds = layout.getFaceBounds();
        if (faceBounds.isEmpty()) {
            return;
        }
        // Both passes share this radius; integer division makes an edge thickness of 5 give 2.
        final int radius = layout.edgeThickness(faceBounds) / 2;

        var topFrom = from.getFaceTop();
        var topTo = to.getFaceTop();
        fillLine(canvas, faceBounds, radius, ColorInterpolator.INSTANCE.interpolate(topFrom, topTo, progress));

        var hiFrom = from.getFaceTopInner();
        var hiTo = to.getFaceTopInner();
        fillEdge(canvas, theme, faceBounds, radius, ColorInterpolator.INSTANCE.interpolate(hiFrom, hiTo, progress));

        final var interior = layout.getInteriorBounds();
        // With an empty interior, only the top pass has been painted when this returns.
        if (interior.isEmpty()) {
            return;
        }
        var bottomFrom = from.getFaceBottom();
        var bottomTo = to.getFaceBottom();
        fillLine(canvas, interior, radius, ColorInterpolator.INSTANCE.interpolate(bottomFrom, bottomTo, progress));

        var loFrom = from.getFaceBottomInner();
        var loTo = to.getFaceBottomInner();
        fillEdge(canvas, theme, interior, radius, ColorInterpolator.INSTANCE.interpolate(loFrom, loTo, progress));
    }

    /**
     * The layers are drawn in order, soft shadow, glow and face shadow, so each later fill covers
     * the earlier ones.
     */
    @Override
    void paintIndicator(
        PaintContext2 context,
        Theme theme,
        ControlLayout layout,
        CheckboxStateColors from,
        CheckboxStateColors to,
        float frac) {
        final var fill = layout.getIndicatorBounds();
        if (fill.isEmpty()) {
            return;
        }
        final int shadowSize = scaledSize(theme, layout);

        var soft = ColorInterpolator.INSTANCE.interpolate(from.getBlur(), to.getBlur(), frac);
        if (soft.alpha() > 0) {
            // The theme blur is capped, so a theme value of 48 becomes 32.
            final int softBlur = Math.min(RAIL_SHADOW_BLUR_CAP,
                theme.get(ThemeTokens.scrollRailShadowBlur));
            final int softVertical = theme.get(ThemeTokens.sliderShadowOffset);
            context.fillRoundedRect(fill, shadowSize, soft, softBlur, 0, softVertical);
        }

        var glow = ColorInterpolator.INSTANCE.interpolate(from.getGlow(), to.getGlow(), frac);
        final int ring = ThemeMetrics.scale(theme, theme.get(ThemeTokens.sliderEdgeThickness));
        // The glow is skipped if its blended colour is fully transparent or if the scaled ring is
        // not positive.
        if (glow.alpha() > 0 && ring > 0) {
            // The bounds grow by ring on each side and the radius grows by ring as well, so the
            // corners stay concentric; shadowSize 4 with ring 2 gives radius 6.
            context.fillRounded(inflateBounds(fill, ring), shadowSize + ring, glow);
        }

        var top = ColorInterpolator.INSTANCE.interpolate(from.getFaceShadow(), to.getFaceShadow(), frac);
        fillLine(context, fill, shadowSize, top);
    }

    /**
     * Expands bounds by ring.
     *
     * @param indicatorBounds bounds to expand.
     * @param glowRadius      amount added on every side.
     * @return the expanded bounds.
     */
    private static Rect inflateBounds(Rect indicatorBounds, int glowRadius) {
        // The sums are done in long so they cannot wrap before toIntSaturated narrows them; a
        // width of 10 with ring 2 becomes 14.
        long indicatorLeft = (long) indicatorBounds.x() - glowRadius;
        long indicatorTop = (long) indicatorBounds.y() - glowRadius;
        long indicatorWidth = (long) indicatorBounds.width() + (2L * glowRadius);
        long indicatorHeight = (long) indicatorBounds.height() + (2L * glowRadius);
        return new Rect(
            IndicatorPainter2.toIntSaturated(indicatorLeft),
            IndicatorPainter2.toIntSaturated(indicatorTop),
            IndicatorPainter2.toIntSaturated(indicatorWidth),
            IndicatorPainter2.toIntSaturated(indicatorHeight)
        );
    }

    /**
     * Maximum softened shadow blur in logical pixels.
     */
    private static final int RAIL_SHADOW_BLUR_CAP = 32;
}
