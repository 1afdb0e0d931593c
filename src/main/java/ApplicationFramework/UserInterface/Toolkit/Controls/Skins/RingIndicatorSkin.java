/*
 * Paints a circular progress indicator inside the largest square that fits the view's geometry.
 * Ring sizes are kept in tenths of a pixel, and the ring thickness is five thirty-seconds of the
 * square's side. Colours come from the theme's progress appearance for the enabled or disabled
 * state, and the view picks its progress colour from them. When the theme sets a visible edge wash
 * and the ring is thick enough, both the track and the progress are drawn twice: a full-width
 * stroke tinted with the wash, then a narrower untinted stroke over it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

final class RingIndicatorSkin implements ControlPainter<ProgressIndicatorView> {
    private static final int RING_WIDTH_FACTOR = 5;
    private static final int RING_DIVISOR = 32;
    private static final int MIN_THICKNESS = 1;
    private static final int OPAQUE_ALPHA = 255;

    @Override
    public Size layout(
        ProgressIndicatorView view,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        // Layout is handed entirely to RadialPainter.layoutIcon.
        return RadialPainter.layoutIcon(view, layoutContext, constraints);
    }

    @Override
    public void render(ProgressIndicatorView view, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var geometry = view.getGeometry();
        var rect = RadialPainter.squareInside(geometry);
        // An empty square, for example from zero-size geometry, paints nothing.
        if (rect.isEmpty()) {
            return;
        }

        var width = rect.getWidth();
        // A 32-pixel square gives 32 * 10 * 5 / 32 = 50 tenths, that is 5 pixels. The floor of 1
        // tenth keeps a tiny square from getting zero thickness. For that case the third
        // centeredSquare argument is (32 - 5.0) / 2 = 13.5, in whole pixels.
        var ringThickness = Math.max(1, width * 10 * RING_WIDTH_FACTOR / RING_DIVISOR);
        var focusRect = RadialPainter.centeredSquare(
            rect,
            ringThickness,
            (width - ringThickness / 10.0) / 2.0
        );
        var accent = theme.get(ThemeTokens.progressFaceAppearance);
        var enabled = view.isEnabled();
        var appearance = enabled ? accent.enabled() : accent.disabled();
        var base = appearance.primaryColor();
        var foregroundColor = appearance.secondaryColor();
        var foreground = appearance.tertiaryColor();
        var palette = new ProgressColors(
            base,
            foregroundColor,
            foreground
        );
        // The view picks its colour from the three-colour palette.
        var color = view.render(palette);
        var background = theme.get(ThemeTokens.progressRingReading);
        // The reading colour replaces the chosen colour only when it is visible, the view is
        // enabled and the view chose the base colour.
        if (background.alphaByte() > 0 && enabled && color.equals(base)) {
            color = background;
        }

        var trackColor = appearance.trackColor();
        var ring = theme.get(ThemeTokens.progressRingEdgeWash);
        // Thickness is in tenths, so the scaled edge width is multiplied by ten
        var widthValue =
            ringThickness - 2 * ThemeMetrics.scaled(theme, MIN_THICKNESS) * 10;
        // With thickness 50 and a scaled edge of 1, the inner stroke is 50 - 20 = 30 tenths. If
        // the edges use up the whole thickness, or the wash is transparent, the plain two-stroke
        // path at the end runs instead.
        if (ring.alphaByte() != 0 && widthValue > 0) {
            var metric = theme.get(ThemeTokens.background);
            var themeTrack = theme.get(ThemeTokens.progressRingTrack);
            // The track is first made opaque over the theme background, so the wash and progress
            // blends below mix against a solid colour.
            var opaqueTrack = blendWithAlpha(
                themeTrack.alphaByte() > 0 ? themeTrack : trackColor,
                metric
            );
            // The wide strokes go first and the narrow ones over them; in the other order, the
            // tinted wide strokes would cover the untinted middle.
            RadialPainter.drawSweep(
                canvas,
                focusRect,
                0,
                360,
                blendWithAlpha(ring, opaqueTrack),
                ringThickness
            );
            RadialPainter.drawSweep(
                canvas,
                focusRect,
                0,
                360,
                opaqueTrack,
                widthValue
            );
            var baseColor = blendWithAlpha(color, opaqueTrack);
            RadialPainter.paintRing(
                view,
                canvas,
                theme,
                focusRect,
                blendWithAlpha(ring, baseColor),
                ringThickness
            );
            RadialPainter.paintRing(
                view,
                canvas,
                theme,
                focusRect,
                baseColor,
                widthValue
            );
            return;
        }

        RadialPainter.drawSweep(canvas, focusRect, 0, 360, trackColor, ringThickness);
        RadialPainter.paintRing(view, canvas, theme, focusRect, color, ringThickness);
    }

    /**
     * Mixes the overlay, forced to full opacity, with the under colour, using the overlay's alpha
     * over 255 as the weight: alpha 255 gives 1.0, alpha 0 gives 0.0 and alpha 51 gives 0.2.
     */
    private static ArgbColor blendWithAlpha(
        ArgbColor overlay,
        ArgbColor under
    ) {
        return ColorMath2.mix(
            under,
            ColorMath2.withAlpha(overlay, OPAQUE_ALPHA),
            overlay.alphaByte() / 255.0f
        );
    }
}
