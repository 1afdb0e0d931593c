/*
 * Supplies menu item metrics and the measuring and painting of each kind of menu and context menu
 * item. The metric overrides build widths and positions from MenuMetrics values read off the
 * theme, and buildLayout turns an item's label, shortcut, check, icon and submenu state into one
 * ItemLayout. Most measureMenu overloads hand the work to the item itself, while both separator
 * kinds ask for zero width and the theme's separator height. Each item paintMenu overload first
 * works out state flags, then lets SkinDrawing.resolveStyle fill any highlight background and
 * return that state's colours, then draws a check mark if the item is marked, and only after that
 * has the item draw its text over the background.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ControlSkinDispatcher extends MenuSkins {
    /**
     * These two constants only set the ratio of the submenu arrow's width to its height in
     * paintArrow, which is five ninths.
     */
    private static final int MIN_PADDING = 5;
    private static final int LARGE_PADDING = 9;

    @Override
    public int getPopupPadding(Theme theme) {
        return MenuMetrics.menuPadding(theme);
    }

    /**
     * Items without a check keep baseWidth as it is. With one, the label gap and extraWidth are
     * added in long arithmetic: baseWidth 120, gap 20 and extraWidth 16 give 156, and a large sum
     * cannot wrap.
     */
    @Override
    public long computeWidth(Theme theme, int baseWidth, boolean hasCheck, int extraWidth, boolean extraFlag) {
        if (!hasCheck) {
            return baseWidth;
        }

        return (long) baseWidth + MenuMetrics.labelGap(theme) + extraWidth;
    }

    /**
     * createLayout and createDefaultLayout both go through buildLayout, so for the same theme and
     * state they give equal layouts.
     */
    @Override
    public ItemLayout createLayout(Theme theme, ItemState state) {
        return buildLayout(theme, state);
    }

    @Override
    public ItemLayout createDefaultLayout(Theme theme, ItemState state) {
        return buildLayout(theme, state);
    }

    /**
     * The label x is the rect's right edge less the layout's shortcut offset: x 10, width 200 and
     * offset 60 give 150. The sum is done in long, and toIntExact throws ArithmeticException
     * instead of wrapping if the result is outside int range.
     */
    @Override
    public int computeLabelX(Rect rect, ItemLayout layout) {
        return Math.toIntExact((long) rect.getX() + rect.getWidth() - layout.getShortcutOffset());
    }

    /**
     * Draws the submenu arrow as a chevron whose height is the layout's arrow size and whose width
     * is five ninths of it in integer division, so size 18 gives width 10. Its right edge sits
     * arrowInset pixels left of the rect's right edge, and it is centred vertically in the rect.
     */
    @Override
    public void paintArrow(PaintContext2 canvas, Rect rect, ItemLayout layout, ArgbColor color) {
        var size = layout.getArrowSize();
        // A zero or negative arrow size means there is no arrow to draw, so the method returns
        // before any drawing.
        if (size <= 0) {
            return;
        }

        var inset = size * MIN_PADDING / LARGE_PADDING;
        SkinDrawing.drawRingAt(
            canvas,
            rect,
            (long) rect.getX() + rect.getWidth() - layout.getArrowInset(),
            inset,
            size,
            color
        );
    }

    /**
     * Derives every column width and the final row size from the theme and the item state. Check
     * and icon share one flag: if either is present, both the leading gap and the icon column
     * width apply; if neither is, both are zero.
     */
    private static ItemLayout buildLayout(Theme theme, ItemState state) {
        var menuLayout = theme.get(ThemeTokens.menuLayout);
        var edge = MenuMetrics.edgeInset(theme);
        var contentFlag = !state.hasCheck() && !state.hasIcon() ? 0 : 1;
        var leadingGap = contentFlag != 0 ? MenuMetrics.leadingGap(theme) : 0;
        var minWidth = MenuMetrics.minColumnWidth(theme);
        var trailingGap = contentFlag != 0 ? MenuMetrics.iconColumnWidth(theme) : 0;
        var gapAfter = MenuMetrics.trailingInset(theme);
        var hasArrow = state.hasSubmenu();
        var arrowWidth = hasArrow ? MenuMetrics.arrowWidth(theme) : 0;
        var arrowSpace = MenuMetrics.arrowSpace(theme);
        var textWidth = state.getLabelWidth();
        var shortcutWidth = state.getShortcutWidth();
        // The text run is the label alone, or the label plus the label gap plus the shortcut when
        // the shortcut has width. A shortcut width of zero adds no gap.
        var width = (long) textWidth;
        if (shortcutWidth > 0) {
            width += (long) MenuMetrics.labelGap(theme) + shortcutWidth;
        }

        // Worked case with no check or icon: edge 8, label 100, gap 20, shortcut 40, state minimum
        // 0 and trailing inset 8 give 8 + 0 + 160 + 8 = 176.
        var totalWidth = (long) edge + trailingGap + Math.max(width, state.getMinWidth()) + gapAfter;
        // A submenu row must also fit the label, the gap and the arrow space. This sum leaves out
        // the shortcut and the trailing inset, so with arrow space 30 the case above needs 158 and
        // stays at 176.
        if (hasArrow) {
            totalWidth = Math.max(
                totalWidth,
                (long) edge + trailingGap + textWidth + MenuMetrics.labelGap(theme) + arrowSpace
            );
        }

        // The menu layout's minimum width is the last floor on the row width. The height is
        // floored by the theme's minimum row height, so short text still gets a full row.
        var max = Math.max(totalWidth, menuLayout.getMinWidth());
        var textHeight = state.getTextHeight();
        var maxHeight = Math.max(MenuMetrics.minRowHeight(theme), textHeight);
        var font = state.getLabel();
        var shortcutFont = state.getShortcut();
        var extra = state.getBaseline();
        // minColumnWidth and arrowWidth are passed on to the layout but take no part in the width
        // sum.
        return new ItemLayout(
            font,
            shortcutFont,
            textHeight,
            extra,
            edge,
            gapAfter,
            leadingGap,
            minWidth,
            trailingGap,
            arrowWidth,
            arrowSpace,
            max,
            maxHeight
        );
    }

    /**
     * Command items measure themselves, and the skin adds no size of its own. The other item kinds
     * below do the same, except the two separators.
     */
    @Override
    Size measureMenu(
        MenuCommandItemHandle checkBox,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return checkBox.measure(layoutContext, constraints);
    }

    /**
     * A pressed display state makes the item active even when it is disabled, and being selectable
     * makes it highlighted. So a disabled, selectable, checked item still gets the pressed
     * styling.
     */
    @Override
    void paintMenu(MenuCommandItemHandle checkBox, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = checkBox.getGeometry();
        var enabled = checkBox.isEnabled();
        var stateFlag = checkBox.getDisplayState().isPressed();
        var active = enabled || stateFlag;
        var highlighted = enabled || checkBox.isSelectable();
        var pressed = highlighted && checkBox.isChecked();
        // resolveStyle must run before render, because it may fill the row's highlight background
        // and the text has to be drawn over it.
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            active,
            SkinDrawing.isHighlighted(
                canvas,
                highlighted,
                pressed,
                checkBox.isSelected(),
                checkBox.isFocused()
            ),
            pressed
        );
        var menuRow = theme.get(ThemeTokens.menuRowFaceAppearance);
        // While the display state is pressed, the text colours come from the pressed appearance
        // and not from the resolved style. The background that resolveStyle already painted stays
        // as it is.
        var shown = stateFlag ? menuRow.pressedAppearance() : borderSide;
        checkBox.render(canvas, shown.textColor(), shown.secondaryTextColor());
    }

    @Override
    Size measureMenu(
        MenuCheckItemPeer radioItem,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return radioItem.measure(layoutContext, constraints);
    }

    /**
     * Check items are highlighted only when enabled. When checked, the mark is drawn in the
     * state's icon colour inside the content rect the item lays out for this canvas, and the label
     * is drawn after it.
     */
    @Override
    void paintMenu(MenuCheckItemPeer radioItem, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = radioItem.getGeometry();
        var enabled = radioItem.isEnabled();
        var highlighted = enabled && radioItem.isHighlighted();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            SkinDrawing.isHighlighted(
                canvas,
                enabled,
                highlighted,
                radioItem.isSelected(),
                radioItem.isFocused()
            ),
            highlighted
        );
        // An unchecked item skips the mark, so only the background and the text are drawn.
        if (radioItem.isChecked()) {
            SkinDrawing.drawCentered(
                canvas,
                theme,
                radioItem.layoutContent(canvas),
                borderSide.iconColor()
            );
        }

        radioItem.render(canvas, borderSide.textColor(), borderSide.secondaryTextColor());
    }

    @Override
    Size measureMenu(
        MenuRadioItemView menuRadio,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return menuRadio.measure(layoutContext, constraints);
    }

    /**
     * Takes the same steps as the check item above, except that the mark rect comes from layoutFor
     * and the text is drawn by paint.
     */
    @Override
    void paintMenu(MenuRadioItemView menuRadio, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = menuRadio.getGeometry();
        var enabled = menuRadio.isEnabled();
        var highlighted = enabled && menuRadio.isHighlighted();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            SkinDrawing.isHighlighted(
                canvas,
                enabled,
                highlighted,
                menuRadio.isSelected(),
                menuRadio.isFocused()
            ),
            highlighted
        );
        if (menuRadio.isChecked()) {
            SkinDrawing.drawCentered(
                canvas,
                theme,
                menuRadio.layoutFor(canvas),
                borderSide.iconColor()
            );
        }

        menuRadio.paint(canvas, borderSide.textColor(), borderSide.secondaryTextColor());
    }

    @Override
    Size measureMenu(
        MenuSubmenuItemPeer submenu,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return submenu.measure(layoutContext, constraints);
    }

    /**
     * A submenu row also counts as hovered when it is enabled and canCollapse returns true, even
     * if isHighlighted would return false.
     */
    @Override
    void paintMenu(MenuSubmenuItemPeer submenu, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = submenu.getGeometry();
        var enabled = submenu.isEnabled();
        var highlighted = enabled && submenu.isHighlighted();
        var selected = submenu.isSelected();
        var focused = submenu.isFocused();
        var hovered = (enabled && submenu.canCollapse() ? 1 : 0) != 0
            || SkinDrawing.isHighlighted(canvas, enabled, highlighted, selected, focused);
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            hovered,
            highlighted
        );
        // The fourth argument is the icon colour for the same state. It is looked up through
        // resolveBrush, so no second background is painted.
        submenu.render(
            canvas,
            borderSide.textColor(),
            borderSide.secondaryTextColor(),
            SkinDrawing.resolveBrush(theme, enabled, hovered, highlighted)
        );
    }

    /**
     * Separators ignore the item and take a fixed size from the theme through defaultMeasure.
     */
    @Override
    Size measureMenu(
        MenuSeparatorView separator,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return defaultMeasure(layoutContext, constraints);
    }

    /**
     * A separator paints only its single underline; no state or highlight applies to it.
     */
    @Override
    void paintMenu(MenuSeparatorView separator, PaintContext2 canvas) {
        SkinDrawing.drawUnderline(canvas, canvas.getTheme().toBuilder(), separator.getGeometry());
    }

    @Override
    Size measureMenu(
        CommandItemView commandItem,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return commandItem.measure(layoutContext, constraints);
    }

    /**
     * Follows the same state rules as the menu command item, but the item paints with one text
     * colour. A pressed display state swaps that colour for the one from the pressed appearance.
     */
    @Override
    void paintMenu(CommandItemView commandItem, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = commandItem.getGeometry();
        var enabled = commandItem.isEnabled();
        var stateFlag = commandItem.getDisplayState().isPressed();
        var active = enabled || stateFlag;
        var highlighted = enabled || commandItem.isSelectable();
        var pressed = highlighted && commandItem.isChecked();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            active,
            SkinDrawing.isHighlighted(
                canvas,
                highlighted,
                pressed,
                commandItem.isSelected(),
                commandItem.isFocused()
            ),
            pressed
        );
        var menuRow = theme.get(ThemeTokens.menuRowFaceAppearance);
        commandItem.paint(canvas, (stateFlag ? menuRow.pressedAppearance() : borderSide).textColor());
    }

    @Override
    Size measureMenu(
        CheckItemView checkItem,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return checkItem.measure(layoutContext, constraints);
    }

    /**
     * The mark rect comes from checkMarkBounds, and the label is painted with the text colour
     * alone.
     */
    @Override
    void paintMenu(CheckItemView checkItem, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = checkItem.getGeometry();
        var enabled = checkItem.isEnabled();
        var highlighted = enabled && checkItem.isHighlighted();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            SkinDrawing.isHighlighted(
                canvas,
                enabled,
                highlighted,
                checkItem.isSelected(),
                checkItem.isFocused()
            ),
            highlighted
        );
        if (checkItem.isChecked()) {
            SkinDrawing.drawCentered(canvas, theme, checkItem.checkMarkBounds(canvas), borderSide.iconColor());
        }

        checkItem.paint(canvas, borderSide.textColor());
    }

    /**
     * The size comes from the item's hitTest, called with the same context and constraints.
     */
    @Override
    Size measureMenu(
        ContextMenuRadioItemView contextRadio,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return contextRadio.hitTest(layoutContext, constraints);
    }

    /**
     * For this item, isPressed takes the highlighted role and isActive takes the focused role, and
     * the mark is drawn while isMenuOpen returns true.
     */
    @Override
    void paintMenu(ContextMenuRadioItemView contextRadio, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = contextRadio.getGeometry();
        var enabled = contextRadio.isEnabled();
        var highlighted = enabled && contextRadio.isPressed();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            SkinDrawing.isHighlighted(
                canvas,
                enabled,
                highlighted,
                contextRadio.isSelected(),
                contextRadio.isActive()
            ),
            highlighted
        );
        if (contextRadio.isMenuOpen()) {
            SkinDrawing.drawCentered(
                canvas,
                theme,
                contextRadio.computeBounds(canvas),
                borderSide.iconColor()
            );
        }

        contextRadio.render(canvas, borderSide.textColor());
    }

    @Override
    Size measureMenu(
        ControlDelegate delegate,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return delegate.measure(layoutContext, constraints);
    }

    /**
     * Works like the submenu item: being enabled and focusable forces the hover styling, and
     * isReady is passed where the other items pass focus. The icon colour from resolveBrush goes
     * to applyPaint together with the text colour.
     */
    @Override
    void paintMenu(ControlDelegate delegate, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = delegate.getGeometry();
        var enabled = delegate.isEnabled();
        var selectedEnabled = enabled && delegate.isHighlighted();
        var selected = delegate.isSelected();
        var ready = delegate.isReady();
        var hovered = (enabled && delegate.isFocusable() ? 1 : 0) != 0
            || SkinDrawing.isHighlighted(canvas, enabled, selectedEnabled, selected, ready);
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            hovered,
            selectedEnabled
        );
        delegate.applyPaint(
            canvas,
            borderSide.textColor(),
            SkinDrawing.resolveBrush(theme, enabled, hovered, selectedEnabled)
        );
    }

    @Override
    Size measureMenu(
        EditItemView editItem,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return editItem.measure(layoutContext, constraints);
    }

    /**
     * Edit items get a state background and a text colour but never a mark.
     */
    @Override
    void paintMenu(EditItemView editItem, PaintContext2 canvas) {
        var theme = canvas.getTheme().toBuilder();
        var rect = editItem.getGeometry();
        var enabled = editItem.isEnabled();
        var highlighted = enabled && editItem.isHighlighted();
        var borderSide = SkinDrawing.resolveStyle(
            canvas,
            theme,
            rect,
            enabled,
            SkinDrawing.isHighlighted(
                canvas,
                enabled,
                highlighted,
                editItem.isSelected(),
                editItem.isFocused()
            ),
            highlighted
        );
        editItem.paint(canvas, borderSide.textColor());
    }

    @Override
    Size measureMenu(
        ContextMenuSeparatorView contextSeparator,
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return defaultMeasure(layoutContext, constraints);
    }

    @Override
    void paintMenu(ContextMenuSeparatorView contextSeparator, PaintContext2 canvas) {
        SkinDrawing.drawUnderline(
            canvas,
            canvas.getTheme().toBuilder(),
            contextSeparator.getGeometry()
        );
    }

    /**
     * Asks for zero width and the theme's separator height and leaves the final size to the
     * constraints. Both separator kinds use this, so their heights stay equal.
     */
    private static Size defaultMeasure(
        LayoutContext layoutContext,
        Constraints constraints
    ) {
        return constraints.constrain(0L, MenuMetrics.separatorHeight(layoutContext.getTheme()));
    }
}
