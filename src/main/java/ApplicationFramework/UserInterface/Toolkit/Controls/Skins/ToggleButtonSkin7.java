/*
 * A FieldSkin variant that reports itself selectable and animated, takes its minimum length and
 * track painting from TrackSkin, and routes paint creation to the base class's border and fill
 * helpers. paintFrame does nothing when not visible; otherwise it draws an arc gauge sized to the
 * view's preferred size in the palette base colour, then over non-empty bounds a rounded fill and
 * a poly-mark border. The palette chooses both from the view's visibility and field-selection
 * state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Palette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ToggleButtonSkin7 extends FieldSkin {

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    long computeMinLength(Theme theme, int capacity, long step) {
        // The step argument is ignored; the minimum depends only on the theme and capacity.
        return TrackSkin.computeTrackLength(theme, capacity);
    }

    @Override
    void paint(PaintContext2 context, Theme theme, Rect rect,
                              boolean phase, boolean axis,
                              float quality, float centerX, boolean opacity) {
        // Only phase, axis and quality reach TrackSkin; centerX and opacity do not affect the
        // track.
        TrackSkin.paintTrack(context, theme, rect, phase, axis, quality);
    }

    @Override
    ButtonColors createPaints(Theme theme, boolean visible, boolean pressed,
                             boolean selected, float opacity, float strength) {
        return createBorderPaints(theme, visible, pressed, selected, opacity);
    }

    @Override
    ArgbColor getDefaultPaint(Theme theme, boolean visible, boolean pressed,
                                    boolean selected, float opacity) {
        return resolveFillPaint(theme, visible, pressed, selected, opacity);
    }

    @Override
    void paintFrame(TextFieldView view, PaintContext2 context, Theme theme,
                               ArgbColor background, boolean visible, float opacity) {
        if (!visible) {
            return;
        }

        Palette palette = context.getTheme().keys().getPalette();
        ArgbColor surface = palette.getBase().getColor();

        // The gauge is drawn before the bounds check, so it still appears when the bounds are
        // empty.
        GaugeSkinPainter.drawArcGauge(context, theme, view.getPreferredSize(), surface);

        Rect bounds = view.getBounds();
        if (bounds.isEmpty()) {
            return;
        }

        int radius = TrackSkin.getBorderWidth(theme);
        boolean compact = view.isFieldSelected();
        ButtonPaints paints = palette.pick(view.isVisible(), compact);
        ArgbColor fill = paints.getFill();
        // A fully transparent fill is skipped, but the border mark below is still drawn.
        if (fill.getAlphaByte() > 0) {
            context.fillRoundedRect(bounds, radius, fill);
        }

        ArgbColor border = paints.getBorder();
        GaugeSkinPainter.drawPolyMark(context, theme, bounds, border);
    }
}
