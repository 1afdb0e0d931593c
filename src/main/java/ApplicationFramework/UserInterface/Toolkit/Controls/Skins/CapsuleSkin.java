package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Capsule-style {@link ControlSkin3} variant with an extra offset
 * reported by {@link #getOffset}.
 *
 * <p>Renders a capsule in the theme's {@code selectorFaceAppearance}
 * color for the current state, or the given color when pressed, and an
 * edge strip in the theme's {@code controlStrokeAppearance} color.
 */
final class CapsuleSkin extends AbstractSkin {

    @Override
    public int getHeight(Theme theme) {
        // The control size is 35 px, scaled for the theme.
        return ThemeMetrics.scaledMetric(theme, 35);
    }

    @Override
    public int getOffset(Theme theme) {
        // A 2 px offset, scaled for the theme. This is the only skin that reports a nonzero
        // offset.
        return ThemeMetrics.scaledMetric(theme, 2);
    }

    @Override
    void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        final DatePartTheme appearance = theme.get(ThemeTokens.selectorFaceAppearance)
                .forState(hovered, focused, false);
        // When pressed, the caller's edge color replaces the themed fill.
        final ArgbColor fill = pressed ? edge : appearance.fill();

        // Major and minor are scaled, then multiplied by 10; a metric scaling 8 to 12 passes 120.
        // The radius is not multiplied.
        final int capsuleMajor = ThemeMetrics.scaledMetric(theme, 8) * 10;
        final int capsuleMinor = ThemeMetrics.scaledMetric(theme, 4) * 10;
        final int radius = ThemeMetrics.scaledMetric(theme, 10);

        ControlSkinPainter.paintCapsule(canvas,
                centerX(bounds), centerY(bounds), false,
                fill, capsuleMajor, capsuleMinor, radius);
    }

    @Override
    void paintEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int padding, boolean hovered) {
        // Inset 1 px at the top and bottom, drawn in the control stroke color.
        fillStrip(canvas, bounds, padding, 1, theme.get(ThemeTokens.controlStrokeAppearance).color());
    }
}
