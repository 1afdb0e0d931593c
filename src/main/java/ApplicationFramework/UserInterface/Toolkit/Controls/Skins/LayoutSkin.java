/*
 * A platform style with end-default-first button order and rails placed beside the content without
 * arrows. Its focus width is 4 scaled by the theme, and resolveColor ignores its colour argument
 * and returns the palette's base colour. Labeled items are painted by LabeledItemPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

final class LayoutSkin
        extends PlatformStyle {
    private static final int gap = 4;

    LayoutSkin(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public ButtonOrder getLayout() {
        return ButtonOrder.endDefaultFirst;
    }

    @Override
    public int getFocusWidth(final Theme theme) {
        return ThemeMetrics.scale(theme, gap);
    }

    @Override
    public ScrollRailPlacement getViewportMode() {
        return ScrollRailPlacement.BESIDE_CONTENT_WITHOUT_ARROWS;
    }

    @Override
    public ArgbColor resolveColor(final Theme theme, final ArgbColor color) {
        return SkinPainter.getPalette(theme).base();
    }

    @Override
    boolean paintLabeledItem(
            final PaintContext2 canvas, final Rect valueBounds,
            final Rect markOrTabBounds,
            final ScrollRailOrientation orientation, final boolean hovered, final boolean pressed, final boolean disabled) {
        // The painter takes an enabled flag, so the disabled argument is inverted here. The method
        // returns true to report that it painted the item.
        LabeledItemPainter.paintLabeledItem(canvas, valueBounds, markOrTabBounds, orientation,
                !disabled, hovered,
                pressed);
        return true;
    }
}
