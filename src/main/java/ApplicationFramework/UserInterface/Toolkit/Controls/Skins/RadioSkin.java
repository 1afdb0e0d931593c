package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Selector-face style {@link ControlSkin3} variant.
 *
 * <p>Paints a square figure at the skin's indicator size, using the
 * fill resolved from the theme's {@code selectorFaceAppearance} for the
 * current state, or the given color when pressed.
 */
final class RadioSkin extends AbstractSkin {

    @Override
    public int getHeight(Theme theme) {
        return SkinMetrics.indicatorSize(theme);
    }

    @Override
    void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        // Focus and the third state flag are passed as false, so only hover changes the looked-up
        // appearance.
        final DatePartTheme appearance = theme.get(ThemeTokens.selectorFaceAppearance)
                .forState(hovered, false, false);
        // When pressed, the caller's edge color replaces the themed fill.
        final ArgbColor fill = pressed ? edge : appearance.fill();
        // The indicator square uses the same size that getHeight reports.
        final Rect indicator = centeredSquare(bounds, SkinMetrics.indicatorSize(theme));
        SkinPainter.paintChevron(canvas, theme, indicator, fill, true);
    }
}
