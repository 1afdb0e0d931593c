package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Base skin for menu items: computes item layouts from theme tokens, paints the
 * trailing arrow, and declares the menu measuring and painting hooks.
 */
public class MenuSkins
{
    /**
     * Passed unchanged as the last argument of the fillPolygon call in paintArrow.
     */
    private static final int ARROW_SIZE = 16;

    /**
     * Package-private, so only code in this package can create MenuSkins or subclass it. Other
     * callers get an instance through forTheme.
     */
    MenuSkins()
    {
    }

    /**
     * Returns the skin base for the given theme.
     * @param theme The active theme
     * @return The MenuSkins instance selected for this theme
     */
    public static MenuSkins forTheme(Theme theme)
    {
        // The chosen instance depends only on what SkinStyle maps the theme to. MenuSkins itself
        // keeps no state.
        return SkinStyle.forThemeSetting(theme).getMenuSkins();
    }

    /**
     * Picks the paint to use. The base returns the passed fallback unchanged.
     */
    public Font2 pickPaint(Theme theme, Font2 fallback)
    {
        return fallback;
    }

    /**
     * Computes the natural item width. The base returns the font width unchanged.
     */
    public long computeWidth(Theme theme, int fontWidth, boolean hasCheck,
                              int leadingWidth, boolean hasArrow)
    {
        return fontWidth;
    }

    /**
     * Creates layout parameters for menus and context menus from the theme's
     * tokens and the item state.
     *
     * @param theme The current theme
     * @param state Decomposed item state (fonts, fit heights, content presence)
     * @return Fully computed layout with all dimensions, paddings, and widths
     */
    public ItemLayout createLayout(Theme theme, ItemState state)
    {
        // These tokens are Integer and are unboxed by the arithmetic below, so a null token value
        // throws NullPointerException.
        Integer cmdPad = theme.get(ThemeTokens.menuCommandItemPadding);
        Integer cmdSpacing = theme.get(ThemeTokens.spacing);
        Integer popHeight = theme.get(ThemeTokens.rowHeight);

        int fitHeight = state.fitHeight();

        // A present slot is min(rowHeight, fitHeight), but never below 1. An absent slot is 0.
        // Example: rowHeight 24 and fitHeight 18 give 18; fitHeight 0 gives 1.
        int leadingWidth = state.hasLeading() ? clampSize(popHeight, fitHeight) : 0;
        int trailingWidth = state.hasTrailing() ? clampSize(popHeight, fitHeight) : 0;

        // width expression: padding * 2 + textWidth
        long fontWidth = cmdPad * 2L + state.textWidth();

        // Each optional part adds its own width plus one spacing. Example: 116 + (18 + 4) for
        // leading + (4 + 18) for trailing = 160.
        if (leadingWidth > 0) fontWidth += (long)(leadingWidth + cmdSpacing);
        int valueLabelWidth = state.valueLabelWidth();
        if (valueLabelWidth > 0) fontWidth += (long)(cmdSpacing + valueLabelWidth);
        if (trailingWidth > 0) fontWidth += (long)(cmdSpacing + trailingWidth);

        // Padding is not added here. With no leading slot, textX equals the spacing alone.
        int textX = leadingWidth + cmdSpacing;

        // The callee's result is used as the item's minimum height, not a width.
        long minimumHeight = computeMinWidth(theme, fitHeight);

        Font2 textFont = state.textFont();
        Font2 menuFont = state.menuFont();
        int textY = state.textY();

        // The same cmdPad value fills three positions, so those paddings always match.
        return new ItemLayout(
            textFont, menuFont, fitHeight, textY,
            cmdPad, cmdSpacing,
            leadingWidth, cmdPad, textX,
            trailingWidth, cmdPad,
            fontWidth, minimumHeight);
    }

    /**
     * Creates default layout parameters; delegates to {@link #createLayout}.
     */
    public ItemLayout createDefaultLayout(Theme theme, ItemState state)
    {
        return createLayout(theme, state);
    }

    /**
     * Computes the label x position: the item's right edge minus the layout's
     * padding and, when present, the trailing area and its spacing.
     */
    public int computeLabelX(Rect r, ItemLayout layout)
    {
        // The right edge is computed in long, then narrowed at the end. Example: x 0, width 200,
        // padding 8, trailing 18, spacing 4 gives 200 - 8 - 22 = 170.
        long labelRight = (long) r.x() + r.width() - layout.padding();
        int trailingW = layout.trailingWidth();
        if (trailingW > 0)
        {
            labelRight -= (long) (trailingW + layout.spacing());
        }
        // Throws ArithmeticException if the result leaves the int range, rather than wrapping.
        return Math.toIntExact(labelRight);
    }

    /**
     * Draws a trailing arrow centered in the trailing area.
     *
     * @param canvas The canvas to draw into
     * @param r Item bounds
     * @param layout Layout parameters (padding, trailing width)
     * @param paint The paint for the arrow
     */
    public void paintArrow(PaintContext2 canvas, Rect r, ItemLayout layout, ArgbColor paint)
    {
        int trailingW = layout.trailingWidth();

        // This is the horizontal centre of the trailing slot, not a width. Example: x 0, width
        // 200, padding 8, trailing 18 gives 200 - 8 - 18 + 9 = 183.
        long width = computeLabelOffset(r, layout);
        long centerY = computeCenterY(r);
        // The minimum of 1 keeps a visible triangle even when the trailing width is under 4 or 0.
        // Example: trailing 18 gives a half-size of 4.
        int arrowHalf = Math.max(1, trailingW / 4);
        long tipX = width + arrowHalf;
        long cornerX = width - arrowHalf;

        // Right-pointing chevron; the canvas takes coordinates scaled by 10.
        canvas.fillPolygon(
            new int[]{ Math.toIntExact(cornerX * 10), Math.toIntExact(tipX * 10), Math.toIntExact(cornerX * 10) },
            new int[]{ Math.toIntExact((centerY - arrowHalf) * 10), Math.toIntExact(centerY * 10),
                Math.toIntExact((centerY + arrowHalf) * 10) },
            3, paint, ARROW_SIZE);
    }

    /**
     * Padding between a menu popup's border and its rows. The value comes from
     * ThemeTokens.popupPadding.
     */
    public int getPopupPadding(Theme theme)
    {
        return theme.get(ThemeTokens.popupPadding);
    }

    /**
     * Returns max(rowHeight, fitHeight + 2 * verticalPadding) in long. Example: fitHeight 18,
     * padding 3, rowHeight 24 gives max(24, 24) = 24.
     */
    static long computeMinWidth(Theme theme, int fitHeight)
    {
        Integer padY = theme.get(ThemeTokens.menuCommandItemVerticalPadding);
        Integer popHeight = theme.get(ThemeTokens.rowHeight);

        long minHeight = (long) fitHeight + padY * 2L;
        return Math.max(popHeight, minHeight);
    }

    static long computeLabelOffset(Rect r, ItemLayout layout)
    {
        int trailingW = layout.trailingWidth();
        // Adding trailing / 2 rounds down for odd widths. Example: a trailing width of 19 puts the
        // centre 9 past the slot's start.
        return (long) r.x() + r.width() - layout.padding() - trailingW + trailingW / 2L;
    }

    static long computeCenterY(Rect r)
    {
        // Integer division rounds down. Example: y 10 and height 25 give 22.
        return r.y() + r.height() / 2L;
    }

    /**
     * Clamps a theme height to the requested fit height and keeps a visible slot.
     */
    private static int clampSize(int popHeight, int fitHeight)
    {
        // The floor of 1 keeps a present slot visible even when either height is 0 or negative.
        return Math.max(1, Math.min(popHeight, fitHeight));
    }

    // Menu measuring and painting hooks; the toolkit's own materials use their own skins instead.

    Size measureMenu(MenuCheckItemPeer control, LayoutContext context, Constraints constraints)
    {
        // Every overload throws IllegalStateException. A skin asked to measure or paint a menu
        // must override the matching overload, and because these methods are package-private, that
        // override must live in this package.
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuCheckItemPeer control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(MenuRadioItemView control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuRadioItemView control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }



    Size measureMenu(MenuSeparatorView control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuSeparatorView control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(CommandItemView view, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(CommandItemView view, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(CheckItemView view, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(CheckItemView view, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(ContextMenuRadioItemView view, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(ContextMenuRadioItemView view, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(ControlDelegate delegate, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(ControlDelegate delegate, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(EditItemView control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(EditItemView control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(ContextMenuSeparatorView control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(ContextMenuSeparatorView control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(LabelControl control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(LabelControl control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(MenuBarItems control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuBarItems control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(MenuBarState control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuBarState control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(MenuCommandItemHandle control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuCommandItemHandle control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

    Size measureMenu(MenuSubmenuItemPeer control, LayoutContext context, Constraints constraints)
    {
        throw new IllegalStateException("the Toolkit's own materials measure their menus with their own skins");
    }

    void paintMenu(MenuSubmenuItemPeer control, PaintContext2 canvas)
    {
        throw new IllegalStateException("the Toolkit's own materials paint their menus with their own skins");
    }

}
