/*
 * Computes menu row geometry from theme metrics (total widths, item layouts, label position and
 * the submenu arrow triangle) and measures and paints each kind of menu item, separator and menu
 * bar title. Every non-separator paint method first resolves a state-specific theme from the
 * item's flags and paints the row border through MenuRowPainter. It then draws any indicator
 * (check edge or radio ring) and finally hands the chosen colours to the item's own render or
 * paint call, so the label lands on top. Most measuring is delegated to the item itself, while
 * separators and menu bar titles compute their size from theme tokens. The two public layout
 * factories differ only in how they derive the base size, and both finish in the shared private
 * createLayout helper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Menu skin that sizes and paints menu rows, separators and menu bar titles.
final class MenuRowSkin extends MenuSkins {
    private static final int ARROW_PADDING = 16;

    /// Computes the total item width including shortcut and arrow spans.
    ///
    /// @param theme active theme
    /// @param labelWidth measured label width
    /// @param hasShortcut true if the item has a shortcut
    /// @param shortcutWidth measured shortcut width
    /// @param hasArrow true if the item has a submenu arrow
    /// @return total width in logical pixels
    @Override
    public long computeWidth(Theme theme, int labelWidth, boolean hasShortcut, int shortcutWidth, boolean hasArrow) {
        // Example: label 100, shortcut width 40, trailing gap 8, and arrow size 10 + gap 4 −
        // overhang 2 = 12 (if the theme leaves it unclamped) gives 100 + 8 + 40 + 12 = 160 for a
        // row with both a shortcut and an arrow.
        int padding = ThemeMetrics.getTrailingGap(theme);
        MenuLayout layout = theme.get(ThemeTokens.menuLayout);
        // The arrow span is the arrow size plus the arrow gap minus the mark overhang of the menu
        // layout, clamped by the theme.
        int arrowSize = ThemeMetrics.clampToTheme(theme,
                layout.arrowSize() + layout.arrowGap() - layout.markOverhang());
        // Widening to long keeps label, shortcut and arrow sums from overflowing int.
        long width = (long) labelWidth;

        // Trailing space for the shortcut, apart from the label.
        if (hasShortcut) {
            // The trailing gap is added only with the shortcut, so rows without one keep their width.
            width += (long) padding + shortcutWidth;
        }

        // Trailing space for the submenu arrow.
        if (hasArrow) {
            // The arrow span is added on its own terms, so a submenu row without a shortcut is
            // just label plus arrow, e.g. 100 + 12 = 112.
            width += arrowSize;
        }

        return width;
    }

    /// Creates an item layout for the provided state.
    ///
    /// @param theme active theme values
    /// @param item item state
    /// @return item layout
    @Override public ItemLayout createLayout(Theme theme, ItemState item) {
        // The value read as radius is used twice: doubled into the base size, and passed to the
        // helper as the row's end padding.
        Integer radius = theme.get(ThemeTokens.menuCommandItemPadding);
        Integer topPadding = theme.get(ThemeTokens.spacing);
        int iconColumnWidth = ThemeMetrics.getIconColumnWidth(theme);
        int columnInset = ThemeMetrics.getColumnInset(theme);
        int labelGap = ThemeMetrics.getLabelGap(theme);
        int arrowColumnWidth = ThemeMetrics.getArrowColumnWidth(theme);

        boolean highlighted = item.isHighlighted();
        // Both paddings are zero unless the item is highlighted. Example: icon column 20, column
        // inset 4, label gap 6 gives paddingBottom 20 and paddingLeft 20 − 4 + 6 = 22.
        int paddingBottom = highlighted ? iconColumnWidth : 0;
        int paddingLeft = highlighted ? iconColumnWidth - columnInset + labelGap : 0;
        // The base size sums the doubled radius, the left padding and the item's indent in long
        // arithmetic. Example: radius 4, paddingLeft 22, indent 10 gives 8 + 22 + 10 = 40.
        long menuPadding = radius.intValue() * 2L + paddingLeft + item.getIndent();
        int padding = radius.intValue() - columnInset;
        // The right inset reserves the arrow column only for rows that open a submenu; all other
        // rows get 0, which also moves the arrow drawn by paintArrow to the row's right edge.
        int insetRight = item.hasSubmenu() ? arrowColumnWidth : 0;
        return createLayout(theme, item, radius.intValue(), topPadding.intValue(), paddingBottom, padding,
                paddingLeft, insetRight, menuPadding);
    }

    // ===== Default layout =====

    /// Creates the default menu item layout.
    ///
    /// @param theme active theme values
    /// @param item item state
    /// @return default item layout
    @Override public ItemLayout createDefaultLayout(Theme theme, ItemState item) {
        // Unlike createLayout, this factory starts from the submenu indent and adds arrow room for
        // submenu rows. The Math.max below then keeps the result at or above createLayout's
        // indent-based size.
        Integer radius = theme.get(ThemeTokens.menuCommandItemPadding);
        Integer topPadding = theme.get(ThemeTokens.spacing);
        int iconColumnWidth = ThemeMetrics.getIconColumnWidth(theme);
        int columnInset = ThemeMetrics.getColumnInset(theme);
        int labelGap = ThemeMetrics.getLabelGap(theme);
        int arrowGap = ThemeMetrics.getArrowGap(theme);
        int arrowColumnWidth = ThemeMetrics.getArrowColumnWidth(theme);
        boolean highlighted = item.isHighlighted();
        boolean hasSubmenu = item.hasSubmenu();
        int paddingBottom = highlighted ? iconColumnWidth : 0;
        int paddingLeft = highlighted ? iconColumnWidth - columnInset + labelGap : 0;
        int rightInset = hasSubmenu ? arrowColumnWidth : 0;
        long baseSize = radius.intValue() * 2L + paddingLeft + item.getSubmenuIndent();
        if (hasSubmenu) {
            baseSize += (long) (arrowGap + arrowColumnWidth - columnInset);
        }
        // baseSize is never smaller than the indent-based size that createLayout computes for the
        // same item. paddingLeft comes from the same three metrics in both methods. Example:
        // radius 4, paddingLeft 0, labelGap 6, arrowGap 2, arrowWidth 12, inset 3 gives
        // 8+6+11=25; an indent of 30 raises it to 38.
        baseSize = Math.max(baseSize, radius.intValue() * 2L + paddingLeft + item.getIndent());
        // padding is computed the same way in both factories, so the two layouts differ only in
        // base size.
        int padding = radius.intValue() - columnInset;
        return createLayout(theme, item, radius.intValue(), topPadding.intValue(), paddingBottom, padding,
                paddingLeft, rightInset, baseSize);
    }

    // ===== Label position (right-aligned) =====

    /// Computes the right-aligned label X.
    ///
    /// @param bounds full item rectangle
    /// @param layout item layout
    /// @return label X coordinate
    @Override public int computeLabelX(Rect bounds, ItemLayout layout) {
        // The label is right-aligned: it starts at the row's right edge minus the layout's
        // trailing span. Example: x 10, width 200, trailing span 60 gives 150. The sum is done in
        // long, and Math.toIntExact throws ArithmeticException if the result leaves int range.
        return Math.toIntExact((long) bounds.x() + bounds.width() - layout.getTrailingSpan());
    }

    // ===== Arrow rendering =====

    /// Paints the submenu arrow indicator.
    ///
    /// @param context paint context
    /// @param bounds full item rectangle
    /// @param layout item layout
    /// @param arrowColor arrow color
    @Override public void paintArrow(PaintContext2 context, Rect bounds, ItemLayout layout, ArgbColor arrowColor) {
        // Coordinates are scaled by ten before drawing.
        int topInset = layout.getRightInset();
        // The arrow's box is a square of the layout's arrow size, placed flush against the right
        // inset. Example: x 0, width 200, right inset 12, size 16 gives arrowX 172.
        int bottomInset = layout.getArrowSize();
        long arrowX = (long) bounds.x() + bounds.width() - topInset - bottomInset;
        // The box is centred vertically using integer division. Example: y 30, height 24, size 16
        // gives arrowY 30 + 4 = 34.
        long arrowY = bounds.y() + (bounds.height() - bottomInset) / 2L;

        long scale = 10;
        // The offsets are fractions of the arrow size in tenth-pixel units, truncated by long
        // division. For size 16 they are x +55 and +115, and y +20, +80 and +140. The result is a
        // right-pointing triangle whose tip sits at mid-height.
        long xStart = arrowX * scale + bottomInset * 55L / 16;
        long xMiddle = arrowX * scale + bottomInset * 115L / 16;
        long yTop = arrowY * scale + bottomInset * 20L / 16;
        long yMiddle = arrowY * scale + bottomInset * 80L / 16;
        long yBottom = arrowY * scale + bottomInset * 140L / 16;

        // The three vertices are ordered top-left, tip, bottom-left. The last argument is the size
        // scaled by 20/16, which is 20 for size 16.
        context.fillPolygon(new int[] {
                Math.toIntExact(xStart),
                Math.toIntExact(xMiddle),
                Math.toIntExact(xStart)
        }, new int[] {
                Math.toIntExact(yTop),
                Math.toIntExact(yMiddle),
                Math.toIntExact(yBottom)
        }, 3, arrowColor, Math.toIntExact(bottomInset * 20L / 16));
    }

    // ===== Popup padding =====

    /// Padding between the popup's border and its rows.
    ///
    /// @param theme active theme values
    /// @return popup padding in logical pixels
    @Override public int getPopupPadding(Theme theme) {
        return theme.get(ThemeTokens.popupPadding);
    }

    // ===== Layout helpers =====

    private static ItemLayout createLayout(Theme theme, ItemState item, int radius,
                                           int topPadding, int bottomPadding, int padding,
                                           int paddingLeft, int paddingRight, long menuPadding) {
        // The icon width is the larger of the theme's minimum extent and the glyph width plus
        // twice the vertical-padding token. Example: glyph 16, token 4 gives 24, but a minimum
        // extent of 28 raises it to 28.
        Integer auxWidth = theme.get(ThemeTokens.menuCommandItemVerticalPadding);
        int auxHeight = ThemeMetrics.getMinimumExtent(theme);
        int glyphWidth = item.getIconWidth();
        long iconWidth = Math.max(auxHeight, glyphWidth + auxWidth.intValue() * 2L);
        Font2 font = item.getFont();
        int glyphHeight = item.getIconHeight();
        // The font fills both font slots. The radius is the row's padding at both ends: the label
        // starts and the shortcut ends that far in.
        return new ItemLayout(font, font, glyphWidth, glyphHeight,
                radius, topPadding, bottomPadding, padding, paddingLeft, paddingRight,
                radius, menuPadding, iconWidth);
    }

    // ===== Item measuring and painting =====

    @Override Size measureMenu(MenuCommandItemHandle view, LayoutContext context, Constraints constraints) {
        // Command item handles size themselves; the skin adds nothing to the measured size.
        return view.measure(context, constraints);
    }
    @Override void paintMenu(MenuCommandItemHandle view, PaintContext2 context) {
        Rect bounds = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean pressed = view.getDisplayState().isPressed();
        boolean checked = view.isChecked();
        boolean selected = view.isSelected();
        // A pressed item is styled as enabled even when it is disabled, so the press remains
        // visible.
        boolean visualEnabled = enabled || pressed;
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(visualEnabled, checked, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);
        boolean focusIndicatorVisible = view.isSelectable();
        // The edge is shown for enabled items, and also for disabled ones that report themselves
        // selectable.
        boolean edgeVisible = enabled || focusIndicatorVisible;

        // The border must be painted before view.render, or it would cover the label. The last
        // argument draws the checked edge only when the edge is visible.
        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, edgeVisible, checked, selected, view.isArmed()),
                edgeVisible && checked);
        ArgbColor fallback = MenuRowPainter.getBorderColor(foregroundStyle, visualEnabled);
        // While pressed, the text uses the style's fill colour; otherwise it uses the border
        // colour for the visual enabled state.
        ArgbColor fillColor = pressed ? foregroundStyle.getFillStyle().getColor() : fallback;
        view.render(context, fillColor, MenuRowPainter.getEdgeColor(stateTheme, visualEnabled));
    }

    @Override Size measureMenu(MenuCheckItemPeer peer, LayoutContext context, Constraints constraints) {
        return peer.measure(context, constraints);
    }
    @Override void paintMenu(MenuCheckItemPeer peer, PaintContext2 context) {
        Rect bounds = peer.getGeometry();
        boolean enabled = peer.isEnabled();
        boolean checked = peer.isHighlighted();
        boolean selected = peer.isSelected();
        boolean toggleable = peer.isChecked();
        // The flag order is enabled, highlighted, selected, checked; the local names checked and
        // toggleable hold the highlight and check states respectively.
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, checked, selected, toggleable));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, enabled, checked, selected, peer.isArmed()),
                enabled && checked);
        ArgbColor checkColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);

        Rect checkBounds = peer.layoutContent(context);
        // The check edge follows isChecked, not isHighlighted, and is painted before the
        // content.
        if (toggleable) {
            MenuRowPainter.paintEdge(context, stateTheme, checkBounds, checkColor);
        }
        // Render runs after the optional check edge, so the item's content is drawn over it.
        peer.render(context, checkColor, MenuRowPainter.getEdgeColor(stateTheme, enabled));
    }

    @Override Size measureMenu(MenuRadioItemView item, LayoutContext context, Constraints constraints) {
        return item.measure(context, constraints);
    }
    @Override void paintMenu(MenuRadioItemView item, PaintContext2 context) {
        Rect bounds = item.getGeometry();
        boolean enabled = item.isEnabled();
        boolean actionHot = item.isHighlighted();
        boolean active = item.isSelected();
        boolean selected = item.isChecked();
        // Here the local named selected holds isChecked and active holds isSelected, and they are
        // passed to the theme in that order.
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, actionHot, active, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, enabled, actionHot, active, item.isArmed()),
                enabled && actionHot);
        ArgbColor fillColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);

        // Paint the radio ring, filled when the item is checked.
        MenuRowPainter.paintRing(context, stateTheme, item.layoutFor(context), selected, fillColor,
                MenuRowPainter.getOuterColor(stateTheme, enabled));
        // Painting the label after the ring keeps the text above the indicator.
        item.paint(context, fillColor, MenuRowPainter.getEdgeColor(stateTheme, enabled));
    }

    @Override Size measureMenu(MenuSubmenuItemPeer peer, LayoutContext context, Constraints constraints) {
        return peer.measure(context, constraints);
    }
    @Override void paintMenu(MenuSubmenuItemPeer peer, PaintContext2 context) {
        Rect bounds = peer.getGeometry();
        boolean enabled = peer.isEnabled();
        boolean preview = peer.isHighlighted();
        boolean selected = peer.isSelected();
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, preview, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);
        boolean armed = peer.isArmed();
        // Because && binds tighter than ||, the border is forced on for an enabled item that can
        // collapse, whatever shouldPaint would decide.
        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                enabled && peer.canCollapse() || MenuRowPainter.shouldPaint(context, enabled, preview, selected, armed),
                enabled && preview);
        ArgbColor textColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);
        // The arrow gets the inner colour, which is separate from the label colour, so the peer
        // receives three colours.
        ArgbColor arrowColor = MenuRowPainter.getInnerColor(stateTheme, enabled);
        peer.render(context, textColor, MenuRowPainter.getEdgeColor(stateTheme, enabled), arrowColor);
    }

    @Override Size measureMenu(MenuSeparatorView view, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        // The separator's height is the theme's preferred thickness scaled by
        // MenuRowPainter.scaledSize.
        int preferredThickness = theme.get(ThemeTokens.menuSeparatorThickness);
        int thickness = MenuRowPainter.scaledSize(theme, preferredThickness);
        // The width asks for 0, so the final width comes from how the constraints size it.
        return constraints.sized(0L, thickness);
    }
    @Override void paintMenu(MenuSeparatorView view, PaintContext2 context) {
        // Separators carry no state flags, so the line colour comes from the base style theme and
        // not from a resolved state theme.
        Theme theme = context.getStyleContext().getTheme();
        StyleSet lineStyle = theme.get(ThemeTokens.menuRowFaceAppearance);
        ToolbarPainter.paintCentered(view, context, lineStyle.toColor());
    }

    @Override Size measureMenu(CommandItemView commandItem, LayoutContext context, Constraints constraints) {
        return commandItem.measure(context, constraints);
    }
    @Override void paintMenu(CommandItemView commandItem, PaintContext2 context) {
        Rect bounds = commandItem.getGeometry();
        boolean enabled = commandItem.isEnabled();
        boolean pressed = commandItem.getState().isPressed();
        boolean hovered = commandItem.isHighlighted();
        boolean selected = commandItem.isSelected();
        boolean visualEnabled = enabled || pressed;
        // The same visual-enabled rule as the command handle applies, but here the edge follows
        // isHovered rather than selectability.
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(visualEnabled, hovered, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);
        boolean activated = commandItem.isHovered();
        boolean edgeVisible = enabled || activated;

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, edgeVisible, hovered, selected, commandItem.isPressedState()),
                edgeVisible && hovered);
        ArgbColor fallback = MenuRowPainter.getBorderColor(foregroundStyle, visualEnabled);
        ArgbColor fillColor = pressed ? foregroundStyle.getFillStyle().getColor() : fallback;
        // Only the fill colour is passed; this view receives no edge colour.
        commandItem.paint(context, fillColor);
    }

    @Override Size measureMenu(CheckItemView checkItem, LayoutContext context, Constraints constraints) {
        return checkItem.measure(context, constraints);
    }
    @Override void paintMenu(CheckItemView checkItem, PaintContext2 context) {
        Rect bounds = checkItem.getGeometry();
        boolean enabled = checkItem.isEnabled();
        boolean hot = checkItem.isHighlighted();
        boolean active = checkItem.isSelected();
        boolean checked = checkItem.isChecked();
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, hot, active, checked));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, enabled, hot, active, checkItem.isActive()),
                enabled && hot);
        ArgbColor checkColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);

        Rect checkBounds = checkItem.getIndicatorBounds(context);
        // The check edge appears only for checked items, and it is drawn before the content.
        if (checked) {
            MenuRowPainter.paintEdge(context, stateTheme, checkBounds, checkColor);
        }
        checkItem.paint(context, checkColor);
    }

    @Override Size measureMenu(ContextMenuRadioItemView view, LayoutContext context, Constraints constraints) {
        // The size is whatever the view's hitTest returns for these constraints.
        return view.hitTest(context, constraints);
    }
    @Override void paintMenu(ContextMenuRadioItemView view, PaintContext2 context) {
        Rect bounds = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean hot = view.isHighlighted();
        boolean menuOpen = view.isSelected();
        boolean selected = view.isChecked();
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, hot, menuOpen, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, enabled, hot, menuOpen, view.isActive()),
                enabled && hot);
        ArgbColor fillColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);
        // The ring is filled according to isChecked, and it is painted before the view renders its
        // label.
        MenuRowPainter.paintRing(context, stateTheme, view.computeBounds(context), selected, fillColor,
                MenuRowPainter.getOuterColor(stateTheme, enabled));
        view.render(context, fillColor);
    }

    @Override Size measureMenu(ControlDelegate delegate, LayoutContext context, Constraints constraints) {
        return delegate.measure(context, constraints);
    }
    @Override void paintMenu(ControlDelegate delegate, PaintContext2 context) {
        Rect bounds = delegate.getGeometry();
        boolean enabled = delegate.isEnabled();
        boolean hot = delegate.isHighlighted();
        boolean selected = delegate.isSelected();
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, hot, selected));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);
        boolean ready = delegate.isReady();

        // An enabled, focusable delegate always gets its border, in the same way that canCollapse
        // forces it for submenu peers.
        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                enabled && delegate.isFocusable() || MenuRowPainter.shouldPaint(context, enabled, hot, selected, ready),
                enabled && hot);
        ArgbColor fillColor = MenuRowPainter.getBorderColor(foregroundStyle, enabled);
        ArgbColor outerColor = MenuRowPainter.getInnerColor(stateTheme, enabled);

        // The delegate receives the label colour and the inner colour, and paints the rest itself.
        delegate.applyPaint(context, fillColor, outerColor);
    }

    @Override Size measureMenu(EditItemView editItem, LayoutContext context, Constraints constraints) {
        return editItem.measure(context, constraints);
    }
    @Override void paintMenu(EditItemView editItem, PaintContext2 context) {
        Rect bounds = editItem.getGeometry();
        boolean enabled = editItem.isEnabled();
        boolean hot = editItem.isHighlighted();
        boolean open = editItem.isSelected();
        Theme stateTheme = context.resolveStyle(ThemeStateKey.stateFlags(enabled, hot, open));
        StyleSet foregroundStyle = stateTheme.get(ThemeTokens.menuRowFaceAppearance);

        MenuRowPainter.paintBorder(context, stateTheme, foregroundStyle, bounds,
                MenuRowPainter.shouldPaint(context, enabled, hot, open, editItem.isFocused()),
                enabled && hot);

        // Edit rows draw no indicator; after the border, only the label colour is handed to the
        // item.
        editItem.paint(context, MenuRowPainter.getBorderColor(foregroundStyle, enabled));
    }

    @Override Size measureMenu(ContextMenuSeparatorView view, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        int preferredThickness = theme.get(ThemeTokens.menuSeparatorThickness);
        // Uses the same thickness rule as the menu separator, so both separator kinds have equal
        // heights.
        int thickness = MenuRowPainter.scaledSize(theme, preferredThickness);
        return constraints.sized(0L, thickness);
    }
    @Override void paintMenu(ContextMenuSeparatorView view, PaintContext2 context) {
        Theme theme = context.getStyleContext().getTheme();
        StyleSet lineStyle = theme.get(ThemeTokens.menuRowFaceAppearance);
        // Drawing goes through TextLabelSkin instead of ToolbarPainter, but the colour is resolved
        // the same way.
        TextLabelSkin.drawCentered(view, context, lineStyle.toColor());
    }

    @Override Size measureMenu(MenuBarState view, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int textWidth = context.measureText(view.getText(), font);
        int ascent = context.getTextMeasurer().measureLineHeight(font);
        // Example: text width 40 with horizontal padding 8 gives 56. Line height 16, vertical
        // padding 3 and bottom inset 2 give 16 + 6 + 2 = 24.
        long hTotal = textWidth + 2L * ThemeMetrics.getTitleHorizontalPadding(theme);
        long vTotal = ascent + 2L * ThemeMetrics.getTitleVerticalPadding(theme) + ThemeMetrics.getTitleBottomInset(theme);
        return constraints.sized(hTotal, vTotal);
    }
    @Override void paintMenu(MenuBarState view, PaintContext2 context) {
        Rect allocated = view.getGeometry();
        boolean enabled = view.isEnabled();
        // Access-key invocation counts as hot only on an enabled title.
        boolean hot = enabled && view.isAccessKeyInvoked();
        boolean selected = view.isInvoked();
        boolean highlighted = view.isHighlighted();
        boolean open = SkinPaintHelper.isReadyWith(context, view.isSelected());
        // The face is painted only when the title is enabled and at least one of hot, invoked,
        // highlighted or open holds.
        boolean faceVisible = enabled && (hot || selected || highlighted || open);

        // The last flag marks a highlighted title that is not invoked, letting the theme tell
        // hover apart from an active press.
        Theme stateTheme = context.resolveStyle(MenuTitleStates.stateFlags(enabled, hot, selected, open,
                enabled && highlighted && !selected));
        int barHeight = ThemeMetrics.getTitleBottomInset(stateTheme);
        // The face area leaves out the bottom inset. The height is clamped at 0 so that a short
        // allocation cannot produce a negative rectangle.
        Rect menuBounds = new Rect(allocated.x(), allocated.y(), allocated.width(),
                Math.max(0, allocated.height() - barHeight));

        StyleSet itemStyle = stateTheme.get(ThemeTokens.menuTitleFaceAppearance);
        // Title faces never draw the edge, so false is passed for it.
        MenuRowPainter.paintBorder(context, stateTheme, itemStyle, menuBounds, faceVisible, false);

        // Centre the label horizontally and vertically in the title area.
        Font2 font = stateTheme.get(ThemeTokens.bodyFont);
        TextSource text = view.getText();
        int textWidth = context.measureText(text, font);
        // The text is centred horizontally, and the offset is clamped at 0 so that text wider than
        // the title starts at its left edge. Example: width 56, text 40 gives x + 8.
        long textX = (long) allocated.x() + Math.max(0, (allocated.width() - textWidth) / 2);
        TextMeasurer2 textMeasurer = context.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int baselineOffset = Math.max(0, (menuBounds.height() - ascent) / 2);
        // The baseline is the vertical centring offset within the face area plus the font's own
        // baseline offset. Example: face height 22, line height 16 gives offset 3.
        long baselineY = (long) allocated.y() + baselineOffset + textMeasurer.baselineOffset(font);
        ArgbColor textColor = MenuRowPainter.getBorderColor(itemStyle, enabled);

        // Coordinates were computed in long, and Math.toIntExact throws ArithmeticException
        // instead of wrapping if they leave int range.
        MenuLabelRenderer.renderLabel(context, text, view.getOpening(),
                Math.toIntExact(textX), Math.toIntExact(baselineY), font, textColor);
    }
}
