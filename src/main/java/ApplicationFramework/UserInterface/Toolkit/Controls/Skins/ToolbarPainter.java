package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Painter for SliderControl drawn as a separator line.
 *
 * If the skin style supplies its own painter, measuring and painting are
 * delegated to it; otherwise the control takes the theme's separator
 * thickness and is painted as a line of that thickness, vertically centered
 * in its bounds.
 */
public class ToolbarPainter implements ControlPainter<MenuSeparatorView>
{
    @Override
    public Size layout(MenuSeparatorView slider, LayoutContext layoutContext,
        Constraints constraints)
    {
        // A painter from the skin style takes precedence over the default line. Layout looks the
        // style up from the layout context, while render looks it up from the canvas.
        ControlPainter inner = SkinStyle.forSource(layoutContext).separatorPainter();
        if (inner != null)
        {
            return inner.layout(slider, layoutContext, constraints);
        }
        int thickness = layoutContext.theme().get(ThemeTokens.menuSeparatorThickness);
        // Requests zero width and the separator thickness as height, so the width is left to what
        // the constraints allow.
        return constraints.constrain(0L, thickness);
    }
    
    @Override
    public void render(MenuSeparatorView slider, PaintContext2 canvas)
    {
        ControlPainter inner = SkinStyle.forSettings(canvas).separatorPainter();
        if (inner != null)
        {
            inner.render(slider, canvas);
            // Returning here keeps the default line from being drawn over the inner painter's
            // output.
            return;
        }
        ArgbColor paint = FillSkin.resolveFillPaint(canvas.getTheme().toBuilder());
        paintCentered(slider, canvas, paint);
    }

    /**
     * Paints a horizontal line of the separator thickness at
     * {@code y + max(0, (height - thickness) / 2)}.
     */
    static void paintCentered(MenuSeparatorView slider, PaintContext2 canvas, ArgbColor paint)
    {
        Rect bounds = slider.getGeometry();
        // The thickness is read again from the theme, not taken from the measured size. A null
        // token value throws NullPointerException when unboxed below.
        Integer thickness = canvas.getTheme().toBuilder()
            .get(ThemeTokens.menuSeparatorThickness);
        // The offset is clamped at 0, so when bounds are shorter than the thickness the line
        // starts at the top and extends below. Example: height 9 and thickness 2 give an offset of
        // 3.
        int offset = Math.max(0, (bounds.height() - thickness) / 2);
        canvas.fillRect(new Rect(
            bounds.x(), Math.toIntExact((long) bounds.y() + offset),
            bounds.width(), thickness.intValue()), paint);
    }
}
