package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Configurable circle progress indicator skin.
 */
final class CircleIndicatorSkin implements ControlPainter<ProgressIndicatorView> {
    /**
     * Alpha ratio of the track ring.
     */
    private static final float LIGHT_SHADE_RATIO = 0.15f;
    /**
     * Default shade ratio.
     */
    private static final float DEFAULT_SHADE_RATIO = 0.5f;
    /**
     * Dark theme shade ratio.
     */
    private static final float PRESSED_SHADE_RATIO = 0.4f;

    @Override
    public Size layout(
        ProgressIndicatorView control,
        LayoutContext context,
        Constraints constraints) {
        return RadialPainter.layoutIcon(control, context, constraints);
    }

    @Override
    public void render(
        ProgressIndicatorView control,
        PaintContext2 context) {
        var theme = context.getTheme().toBuilder();
        // The ring is fitted into a square, and an empty square paints nothing.
        var bounds = RadialPainter.squareInside(control.getBounds());
        if (bounds.isEmpty()) {
            return;
        }
        // Stroke width in tenths of a pixel.
        var diameter = bounds.width();
        // The stroke is kept in tenths of a pixel, so a 40 px diameter gives 50 tenths, or 5 px.
        // The floor of 1 keeps the stroke from reaching zero on tiny bounds.
        var strokeWidth = Math.max(1, diameter * 10 / 8);
        // Arc radius leaves room for half the stroke.
        var arcBounds = RadialPainter.centeredSquare(bounds, strokeWidth, (diameter - (strokeWidth / 10.0)) / 2);

        var text = theme.get(ThemeTokens.text);
        var accent = theme.get(ThemeTokens.accent);
        var warning = theme.get(ThemeTokens.warning);
        var error = theme.get(ThemeTokens.error);
        // A paused indicator uses the text color instead of the accent as its base.
        var baseColor = control.isPaused() ? text : accent;
        var progressColors = new ProgressColors(baseColor, warning, error);
        var renderedColor = control.render(progressColors);
        var trackColor = text;
        var progressColor = renderedColor;

        // Faint track.
        trackColor = lightenColor(trackColor, LIGHT_SHADE_RATIO);
        // Fade track and progress further.
        if (control.isDisabled()) {
            // Disabled indicators fade a second time, less in dark mode. A text alpha of 255
            // becomes 38 after the track ratio, then 19 with the 0.5 factor.
            float factor = theme.get(ThemeFlags.DARK_MODE) ? PRESSED_SHADE_RATIO : DEFAULT_SHADE_RATIO;
            trackColor = lightenColor(trackColor, factor);
            progressColor = lightenColor(progressColor, factor);
        }

        // 360 degree arc
        RadialPainter.drawSweep(context, arcBounds, 0, 360, trackColor, strokeWidth);
        // Progress arc
        RadialPainter.paintRing(control, context, theme, arcBounds, progressColor, strokeWidth);
    }

    /**
     * Scales the alpha of a color.
     *
     * @param color    color to process.
     * @param darkness factor applied to the alpha.
     * @return color with the scaled alpha.
     */
    private static ArgbColor lightenColor(ArgbColor color, float darkness) {
        // The alpha is rounded to the nearest integer, so 200 at factor 0.4 gives 80.
        final var alpha = Math.round(color.alphaByte() * darkness);
        return ColorMath2.withAlpha(color, alpha);
    }
}
