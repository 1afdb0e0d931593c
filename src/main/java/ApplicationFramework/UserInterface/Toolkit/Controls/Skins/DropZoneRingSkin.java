/*
 * Draws a ring in the theme's accent colour around a drop zone, but only while a drag is active.
 * The ring is painted in release, while paint draws nothing. The corner radius comes from the
 * theme, and the stroke width is FOCUS_STROKE scaled for the theme. measure returns whatever the
 * drop zone's hitTest gives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class DropZoneRingSkin implements ControlPainter<DropZoneHost> {

    /**
     * Ring width in unscaled units; release scales it with the current theme.
     */
    private static final int FOCUS_STROKE = 2;

    @Override
    public Size measure(DropZoneHost dropZone,
            LayoutContext c, Constraints constraints) {
        return dropZone.hitTest(c, constraints);
    }

    /**
     * Nothing is painted here; the ring appears only through release.
     */
    @Override
    public void paint(DropZoneHost dropZone,
            PaintContext2 surface) {
    }

    @Override
    public void release(DropZoneHost dropZone,
            PaintContext2 surface) {
        // When no drag is active, release draws nothing.
        if (!dropZone.isDragActive()) return;
        Rect bounds = dropZone.getGeometry();
        Theme theme = surface.getTheme().toBuilder();
        ArgbColor accent = theme.get(ThemeTokens.accent);
        Integer corner = theme.get(ThemeTokens.cornerRadius);
        int fs = ThemeMetrics.scale(theme, FOCUS_STROKE);
        SkinRenderer2.paintSquareEdge(
                surface, bounds, corner, accent, fs);
    }
}
