/*
 * Base painter for EditorViewport toggles. measure returns a square whose side is the subclass
 * diameter, scaled for the theme and fitted to the constraints. paint resolves the border with
 * SkinPainting2.buildBorderImage, using the subclass thumbSize as the radius, then passes the
 * returned colour and a 16-unit scaled slot to the subclass paintBody. It adds an interaction
 * overlay when SkinPaintHelper.canPaint allows. When the editor is not enabled, all of this
 * drawing goes into a composite layer with a dimmed style opacity.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

abstract class FixedSizeToggleSkin implements ControlPainter<EditorViewport> {

    private static final int LARGE_DIAMETER = 34;

    private static final int SMALL_DIAMETER = 26;

    static FixedSizeToggleSkin outlined() {
        return new OutlinedToggleSkin();
    }

    static FixedSizeToggleSkin filled() {
        return new FilledToggleSkin();
    }

    static FixedSizeToggleSkin small() {
        return new SmallToggleSkin();
    }

    @Override
    public Size measure(EditorViewport editor,
                         LayoutContext ctx,
                         Constraints constraints) {
        // Example: a diameter of 34 becomes its theme-scaled value, and constrain then fits that
        // square into the constraints.
        int dim = ThemeMetrics.scale(
                ctx.currentTheme(), diameter());
        return constraints.constrain(dim, dim);
    }

    @Override
    public void paint(EditorViewport editor,
                      PaintContext2 surface) {
        Theme theme = surface.getTheme().toBuilder();
        Rect bounds = editor.getGeometry();
        if (bounds.isEmpty()) return;

        // hasFocus holds the enabled state; when it is false the drawing is wrapped in a composite
        // layer.
        boolean hasFocus = editor.isEnabled();
        boolean borderActive = editor.isSelected();
        float borderWidth = editor.getScale();
        int radius = thumbSize(theme, bounds);

        if (!hasFocus) {
            surface.beginComposite(bounds, 1f, 0d,
                    SkinPainting2.styleOpacity(
                            theme, true, false));
        }
        // The finally block pops the composite layer even if painting throws, so the surface stack
        // stays balanced; it pops only when a layer was begun.
        try {
            ArgbColor outerBorder =
                    SkinPainting2.buildBorderImage(
                            surface, theme, bounds, radius,
                            hasFocus, borderActive,
                            true, false, borderWidth);
            Rect bodyRect = IconPaths.centerRect(
                    bounds,
                    ThemeMetrics.scale(theme, 16));
            // The border colour returned above doubles as the body's accent colour.
            paintBody(surface, bodyRect, outerBorder);
            if (SkinPaintHelper.canPaint(
                    surface, editor.isFocused(), borderActive)) {
                InteractionSkin.dispatchHit(
                        surface, theme, bounds, radius, -2);
            }
        } finally {
            if (!hasFocus) {
                surface.popSurface();
            }
        }
    }

    /**
     * Unscaled side length used by measure.
     */
    abstract int diameter();

    /**
     * Radius passed to the border painter and to the interaction overlay.
     */
    abstract int thumbSize(Theme theme, Rect bounds);

    abstract void paintBody(
            PaintContext2 surface,
            Rect slot, ArgbColor accentColor);
}
