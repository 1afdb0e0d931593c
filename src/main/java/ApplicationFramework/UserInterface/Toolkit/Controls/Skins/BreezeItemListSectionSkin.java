/*
 * Measures a ToolbarSplitMenuItemBase as a strip one scaled inset wide and one theme row high,
 * limited by the given constraints, and paints it as a thin vertical line. The line colour is
 * mixed from the palette's start and end colours at the palette's blend factor, using the active
 * pair when the item is active.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSplitMenuItemBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BreezeItemListSectionSkin implements ControlPainter<ToolbarSplitMenuItemBase> {

    private static final int DEFAULT_INSET = 8;

    @Override
    public Size measure(ToolbarSplitMenuItemBase item, LayoutContext lc, Constraints constraints) {
        final Theme th = lc.getTheme();
        final long insetTotal = ThemeMetrics.scale(th, DEFAULT_INSET);
        // constrain fits the scaled inset width and the rowHeight token into the caller's limits.
        return constraints.constrain(insetTotal, th.get(ThemeTokens.rowHeight).intValue());
    }

    @Override
    public void paint(ToolbarSplitMenuItemBase item, PaintContext2 pc) {
        Rect bounds = item.getGeometry();
        // Empty bounds paint nothing, so no theme or palette lookup is done.
        if (bounds.isEmpty()) return;
        Theme th = pc.getContext().getTheme();
        ThemePalette pal = SkinPainter.getPalette(th);
        boolean expanded = item.isActive();
        ArgbColor fillStart = expanded ? pal.activeStartColor() : pal.inactiveStartColor();
        ArgbColor fillEnd = expanded ? pal.activeEndColor() : pal.inactiveEndColor();
        double amount = pal.blendFactor();
        ArgbColor fill = SkinPainter.mixColors(fillStart, fillEnd, amount);
        // A one-unit wide vertical line through the horizontal middle of the bounds
        int w = ThemeMetrics.scale(th, 1);
        // The half width is worked out in long, and toIntExact throws ArithmeticException if the
        // sum leaves the int range; x 10 and width 9 give 10 + 4 = 14.
        int cardX = Math.toIntExact(bounds.x() + bounds.width() / 2L);
        int cardY = bounds.y();
        int cardH = bounds.height();
        Rect card = new Rect(cardX,cardY,w, cardH);
        pc.fill(card, fill);
    }
}
