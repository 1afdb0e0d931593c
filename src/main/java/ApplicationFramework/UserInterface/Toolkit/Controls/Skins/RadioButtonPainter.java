/*
 * Paints a ProgressIndicatorView as a circular gauge inside the largest square that fits its
 * geometry. A full 360-degree track ring is drawn first, then RadialPainter draws the indicator's
 * own progress ring over it. Colours switch between the primary and secondary palette sets with
 * the enabled state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class RadioButtonPainter implements ControlPainter<ProgressIndicatorView> {
    /**
     * Alpha scale applied to the text colour before it is shaded over the base to make the track
     * colour.
     */
    private static final double blendFactor = 0.2;

    RadioButtonPainter() {
    }

    @Override
    public Size layout(final ProgressIndicatorView indicator, final LayoutContext context, final Constraints constraints) {
        return RadialPainter.layoutIcon(indicator, context, constraints);
    }

    @Override
    public void render(final ProgressIndicatorView indicator, final PaintContext2 canvas) {
        final Theme theme = canvas.getTheme().toBuilder();
        final Rect bounds = RadialPainter.squareInside(indicator.getGeometry());
        if (bounds.isEmpty()) {
            return;
        }
        final int side = bounds.width();
        // The stroke width is derived from the square's side and never drops below 1.
        final int strokeWidth = Math.max(1, side * 10 / 8);
        final Rect ringBounds = RadialPainter.centeredSquare(bounds, strokeWidth, (side - strokeWidth / 10.0) / 2.0);
        final ThemePalette palette = SkinPainter.getPalette(theme);
        final boolean enabled = indicator.isEnabled();
        final ArgbColor base = enabled ? palette.getPrimary() : palette.getSecondary();
        final ArgbColor text = enabled ? palette.getPrimaryText() : palette.getSecondaryText();
        final ArgbColor accent = enabled ? palette.getHighlight() : palette.getDisabled();
        final ArgbColor trackColor = SkinPainter.shadeOver(SkinPainter.withAlphaScale(text, blendFactor), base);
        // The indicator picks its progress colour from a colour set built around the accent, which
        // is the highlight colour when enabled and the disabled colour otherwise.
        final ArgbColor fillColor = indicator.colorFor(ProgressBarSkin.createColorSet(theme, accent));
        // The track is drawn first so that the progress ring, with the same bounds and stroke,
        // paints over it.
        RadialPainter.drawSweep(canvas, ringBounds, 0, 360,
                trackColor, strokeWidth);
        RadialPainter.paintRing(indicator, canvas, theme, ringBounds, fillColor, strokeWidth);
    }
}
