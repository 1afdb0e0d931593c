/*
 * Lays out and paints context-menu separators. layout and render each first ask SkinStyle for a
 * separator painter, and if one is returned the whole job is handed to it. Otherwise layout asks
 * the constraints for a zero-width size with the themed separator thickness as its height. render
 * picks a fill colour through FillSkin and draws a bar of that thickness centred vertically in the
 * item's bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class TextLabelSkin implements ControlPainter<ContextMenuSeparatorView> {
    @Override
    public Size layout(ContextMenuSeparatorView target, LayoutContext context, Constraints constraints) {
        // The style is looked up from the layout context here, whereas render looks it up from the
        // paint canvas.
        ControlPainter<ContextMenuSeparatorView> substitute = SkinStyle.forSource(context).getSeparatorPainter();
        if (substitute != null) {
            return substitute.layout(target, context, constraints);
        }
        int thickness = context.currentTheme().get(ThemeTokens.menuSeparatorThickness).intValue();
        // The requested width is 0, so the final width is whatever the constraints allow for that
        // request.
        return constraints.constrain(0L, thickness);
    }

    @Override
    public void render(ContextMenuSeparatorView target, PaintContext2 canvas) {
        ControlPainter<ContextMenuSeparatorView> substitute = SkinStyle.forSettings(canvas).getSeparatorPainter();
        if (substitute != null) {
            substitute.render(target, canvas);
            return;
        }
        ArgbColor paint = FillSkin.resolveFillPaint(canvas.getTheme().toBuilder());
        drawCentered(target, canvas, paint);
    }

    // Draws a bar of the separator thickness, centred vertically in the item bounds.
    static void drawCentered(ContextMenuSeparatorView target, PaintContext2 canvas, ArgbColor paint) {
        Rect region = target.getGeometry();
        Integer raw = canvas.getTheme().toBuilder().get(ThemeTokens.menuSeparatorThickness);
        // The gap above the bar is half the spare height, rounded down. For a height of 21 and a
        // thickness of 2 this gives 19 / 2 = 9, so the odd pixel falls below the bar. A region
        // shorter than the thickness gives a negative value, which is clamped to 0, and the bar
        // then starts at the top edge.
        int extra = Math.max(0, (region.getHeight() - raw.intValue()) / 2);
        // The sum is done in long so that Math.toIntExact throws ArithmeticException when the
        // result leaves the int range, rather than wrapping silently.
        int top = Math.toIntExact((long) region.getY() + extra);
        int left = region.getX();
        int width = region.getWidth();
        canvas.fillRect(new Rect(left, top, width, raw.intValue()), paint);
    }
}
