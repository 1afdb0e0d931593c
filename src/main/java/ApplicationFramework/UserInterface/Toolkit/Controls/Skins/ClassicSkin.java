/*
 * Sizes and paints menu rows, separators, menu-bar titles and the menu bar itself from theme
 * metrics and face styles. Each item kind has a measureMenu/paintMenu pair. Most pairs measure by
 * delegating to the item. To paint, they derive enabled, highlighted and active flags, resolve a
 * BorderSide through SkinHelper, sometimes paint a check or radio indicator first, and then hand
 * the fill (and sometimes the radius) back to the item to draw. createLayout turns the theme's
 * menu layout token and the item state into an ItemLayout, which computeLabelX and paintArrow read
 * back to place content at the row's right end. Both separator kinds share one helper path, and
 * the only shared state is a static helper used to lay out the bar.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ClassicSkin extends MenuSkins {
    /**
     * Single helper shared by every instance, used only by measureMenu(MenuBarItems) to lay out
     * the bar's titles.
     */
    private static final MenuBarItemsSkin layoutHelper = new MenuBarItemsSkin();

    @Override
    public int getPopupPadding(Theme theme) {
        // Popup padding is the gutter width, the same metric paintContentBox uses as a separator's
        // leading inset.
        return ThemeMetrics.getMenuGutterWidth(theme);
    }

    @Override
    public long computeWidth(Theme theme, int width, boolean withExtra, int index, boolean flag) {
        // Without the extra flag the width passes through unchanged; otherwise the indicator width
        // is added in long arithmetic so the sum cannot overflow int, e.g. 120 plus an indicator
        // of 16 gives 136.
        if (!withExtra) {
            return width;
        } else {
            return ((long) width) + ThemeMetrics.getIndicatorWidth(theme);
        }
    }

    @Override
    public ItemLayout createLayout(Theme theme, ItemState state) {
        boolean leading = state.isLeading();
        boolean trailing = state.isTrailing();
        MenuLayout layout = theme.get(ThemeTokens.menuLayout);
        int rowHeight = layout.getRowHeight();
        int top = layout.getTop();
        int bottom = layout.getBottom();
        int gap = layout.getGap();
        int indent = layout.getIndent();
        int iconSize = layout.getIconSize();
        int inset = layout.getTrailingInset();
        // The leading slot pushes the offset down by rowHeight + top - 1 before bottom is added:
        // with rowHeight 20, top 4 and bottom 2 a leading row gets 25, and any other row gets 6.
        int rowOffset = (leading ? rowHeight + top - 1 : top) + bottom;
        // The -1 and +1 cancel, so a trailing row anchors at rowOffset + iconSize + indent (6 + 16
        // + 4 = 26 in the example above); any other row anchors at rowOffset + gap.
        int anchorY = trailing ? (rowOffset + iconSize - 1 + indent + 1) : rowOffset + gap;
        boolean paddedLeading = leading || trailing;
        // The icon box has a size only when a leading or trailing slot exists; a plain row gets a
        // zero box.
        int boxSize = paddedLeading ? ThemeMetrics.scale(theme, iconSize) : 0;
        int swatchY = ThemeMetrics.scale(theme, trailing ? rowOffset : top);
        int swatchExtra = ThemeMetrics.scale(theme, anchorY);
        int scaledTop = ThemeMetrics.scale(theme, top);
        // With a slot, the well starts at the scaled top and runs down to the scaled anchor;
        // without one, it collapses to zero height at the anchor.
        int wellY = paddedLeading ? scaledTop : swatchExtra;
        int wellHeight = paddedLeading ? swatchExtra - scaledTop : 0;
        int scaledIndent = ThemeMetrics.scale(theme, indent);
        int rightInset = ThemeMetrics.scale(theme, inset);
        // Slot widths accumulate in long, so a row with both slots adds both scaled widths.
        long swatchWidth = 0L;
        if (trailing) {
            swatchWidth += ThemeMetrics.scale(theme, iconSize + indent);
        }
        if (leading) {
            swatchWidth += ThemeMetrics.scale(theme, rowHeight + indent);
        }
        // Sums both top paddings, the slot widths, the label, value and gap widths, the right
        // inset and the indent, all in long arithmetic so large widths cannot wrap.
        long swatchHeight = 2L * scaledTop + swatchWidth
            + state.getLabelWidth() + state.getValueWidth()
            + state.getGapWidth() + rightInset + scaledIndent;
        int labelY = state.getHeight();
        // Height is the larger of the item height and the right inset, plus one scaled unit and
        // twice the scaled top.
        long labelHeight = (long) Math.max(labelY, rightInset)
            + ThemeMetrics.scale(theme, 1)
            + 2L * scaledTop;
        Font2 labelFont = state.getFont();
        int baseline = state.getBaseline();
        // The same font is passed for both font arguments, and the constructor is positional, so
        // the argument order must match ItemLayout's parameter order.
        return new ItemLayout(labelFont, labelFont, labelY, baseline,
            wellY, scaledIndent, boxSize, swatchY, wellHeight, rightInset, scaledTop, swatchHeight, labelHeight);
    }

    @Override
    public int computeLabelX(Rect bounds, ItemLayout layout) {
        // The shortcut ends the trailing inset (the row's side margin) short of the row's end.
        // toIntExact throws ArithmeticException if the result leaves the int range.
        return Math.toIntExact((long) bounds.getX() + bounds.getWidth() - layout.getShortcutOffset());
    }

    @Override
    public void paintArrow(PaintContext2 context, Rect bounds, ItemLayout layout, ArgbColor color) {
        // The chevron box is a square of the layout's box size, right-aligned by computeStart and
        // centred vertically; bounds at y 10 with height 24 and a size of 16 give y 14. toIntExact
        // throws if either coordinate leaves the int range.
        long left = computeStart(bounds, layout);
        int size = layout.getBoxSize();
        long y = bounds.getY() + (bounds.getHeight() - size) / 2L;
        Rect box = new Rect(Math.toIntExact(left), Math.toIntExact(y), size, size);
        SkinPainter.paintChevronSide(context, (context.getTheme()).toBuilder(), box, color, true);
    }

    // Left edge of the trailing box, measured back from the right side of the bounds.
    private static long computeStart(Rect bounds, ItemLayout layout) {
        // Computed in long so the subtraction cannot overflow before paintArrow narrows it with
        // toIntExact.
        return (long) bounds.getX() + bounds.getWidth()
            - layout.getRightInset() - layout.getBoxSize();
    }

    @Override
    Size measureMenu(MenuCommandItemHandle handle, LayoutContext context, Constraints constraints) {
        return handle.measure(context, constraints);
    }

    @Override
    void paintMenu(MenuCommandItemHandle handle, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = handle.getGeometry();
        boolean enabled = handle.isEnabled();
        boolean pressed = handle.getDisplayState().isPressed();
        // A pressed row counts as styled even when disabled, and the checked push state needs the
        // row to be enabled or selectable.
        boolean checked = enabled || pressed;
        boolean indicatorActive = enabled || handle.isSelectable();
        boolean pushState = indicatorActive && handle.isChecked();
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect,
            checked,
            SkinHelper.isIndicatorActive(context, indicatorActive, pushState,
                handle.isSelected(), handle.isFocused()), pushState);
        StyleSet faceSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        // While pressed, the theme's active row face replaces the resolved style for both fill and
        // radius.
        BorderSide face = pressed ? faceSet.getActive() : style;
        handle.render(context, face.getFill(), face.getRadius());
    }

    @Override
    Size measureMenu(MenuCheckItemPeer peer, LayoutContext context, Constraints constraints) {
        return peer.measure(context, constraints);
    }

    @Override
    void paintMenu(MenuCheckItemPeer peer, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = peer.getGeometry();
        boolean enabled = peer.isEnabled();
        // Highlight styling requires enabled, so a disabled row never shows as highlighted.
        boolean selected = enabled && peer.isHighlighted();
        boolean active = SkinHelper.isIndicatorActive(context, enabled, selected,
            peer.isSelected(), peer.isFocused());
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled, active, selected);
        ArgbColor fill = style.getFill();
        boolean checked = peer.isChecked();
        // The indicator is painted before the peer renders, so the row's own content lands on top
        // of it; false here marks a check mark, while the radio variants pass true.
        SkinHelper.paintIndicator(context, theme, rect,
            new IndicatorState(enabled, active, selected, checked, false));
        peer.render(context, fill, style.getRadius());
    }

    @Override
    Size measureMenu(MenuRadioItemView view, LayoutContext context, Constraints constraints) {
        return view.measure(context, constraints);
    }

    @Override
    void paintMenu(MenuRadioItemView view, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean selected = enabled && view.isHighlighted();
        boolean active = SkinHelper.isIndicatorActive(context, enabled, selected,
            view.isSelected(), view.isFocused());
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled, active, selected);
        ArgbColor fill = style.getFill();
        boolean dirty = view.isChecked();
        SkinHelper.paintIndicator(context, theme, rect,
            new IndicatorState(enabled, active, selected, dirty, true));
        view.paint(context, fill, style.getRadius());
    }

    @Override
    Size measureMenu(MenuSubmenuItemPeer peer, LayoutContext context, Constraints constraints) {
        return peer.measure(context, constraints);
    }

    @Override
    void paintMenu(MenuSubmenuItemPeer peer, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = peer.getGeometry();
        boolean enabled = peer.isEnabled();
        boolean selected = enabled && peer.isHighlighted();
        // For a submenu row, isSelected and isFocused are fed in as the two trailing indicator
        // inputs.
        boolean active = peer.isSelected();
        boolean collapsed = peer.isFocused();
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect,
            enabled,
            (enabled && peer.canCollapse())
                || SkinHelper.isIndicatorActive(context, enabled, selected, active, collapsed),
            selected);
        // Unlike the other rows, the submenu row also gets an outline brush chosen from the
        // enabled and highlighted flags.
        peer.render(context, style.getFill(), style.getRadius(),
            SkinHelper.getOutlineBrush(theme, enabled, selected));
    }

    @Override
    Size measureMenu(MenuSeparatorView view, LayoutContext context, Constraints constraints) {
        // Separators take no width and the theme's separator height, clamped by the constraints.
        return measureEmptyContent(context, constraints);
    }

    @Override
    void paintMenu(MenuSeparatorView view, PaintContext2 context) {
        paintBackground(context, view.getGeometry());
    }

    @Override
    Size measureMenu(CommandItemView view, LayoutContext context, Constraints constraints) {
        return view.measure(context, constraints);
    }

    @Override
    void paintMenu(CommandItemView view, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean pressed = view.getState().isPressed();
        // A pressed row is styled even when disabled, and a selectable row can highlight even when
        // it is disabled.
        boolean active = enabled || pressed;
        boolean shifted = enabled || view.isSelectable();
        boolean hovered = shifted && view.isHighlighted();
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect,
            active,
            SkinHelper.isIndicatorActive(context, shifted, hovered,
                view.isSelected(), view.isFocused()), hovered);
        StyleSet faceSet = theme.get(ThemeTokens.menuRowFaceAppearance);
        // This view receives only a fill, with no radius; the active face replaces the resolved
        // style while pressed.
        view.paint(context, (pressed ? faceSet.getActive() : style).getFill());
    }

    @Override
    Size measureMenu(EditItemView view, LayoutContext context, Constraints constraints) {
        return view.measure(context, constraints);
    }

    @Override
    void paintMenu(EditItemView view, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean selected = enabled && view.isHighlighted();
        boolean active = SkinHelper.isIndicatorActive(context, enabled, selected,
            view.isSelected(), view.isFocused());
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled, active, selected);
        view.paint(context, style.getFill());
    }

    @Override
    Size measureMenu(CheckItemView view, LayoutContext context, Constraints constraints) {
        return view.measure(context, constraints);
    }

    @Override
    void paintMenu(CheckItemView view, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean selected = enabled && view.isHighlighted();
        boolean active = SkinHelper.isIndicatorActive(context, enabled, selected,
            view.isSelected(), view.isFocused());
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled, active, selected);
        ArgbColor fill = style.getFill();
        // The indicator's checked state comes from canToggle rather than from a checked flag.
        boolean dirty = view.canToggle();
        SkinHelper.paintIndicator(context, theme, rect,
            new IndicatorState(enabled, active, selected, dirty, false));
        view.paint(context, fill);
    }

    @Override
    Size measureMenu(ContextMenuRadioItemView view, LayoutContext context, Constraints constraints) {
        // This view's size comes from its hitTest method.
        return view.hitTest(context, constraints);
    }

    @Override
    void paintMenu(ContextMenuRadioItemView view, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = view.getGeometry();
        boolean enabled = view.isEnabled();
        // Here the pressed flag plays the highlight role, isActive takes the focus slot, and
        // isMenuOpen drives the radio indicator's checked state.
        boolean selected = enabled && view.isPressed();
        boolean active = SkinHelper.isIndicatorActive(context, enabled, selected,
            view.isSelected(), view.isActive());
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled, active, selected);
        ArgbColor fill = style.getFill();
        boolean open = view.isMenuOpen();
        SkinHelper.paintIndicator(context, theme, rect,
            new IndicatorState(enabled, active, selected, open, true));
        view.render(context, fill);
    }

    @Override
    Size measureMenu(ControlDelegate delegate, LayoutContext context, Constraints constraints) {
        return delegate.computeBounds(context, constraints);
    }

    @Override
    void paintMenu(ControlDelegate delegate, PaintContext2 context) {
        Theme theme = (context.getTheme()).toBuilder();
        Rect rect = delegate.getGeometry();
        boolean enabled = delegate.isEnabled();
        // This mirrors the submenu row: isReady takes the focus slot, and a focusable enabled
        // delegate is always styled active.
        boolean pressed = enabled && delegate.isHighlighted();
        boolean active = delegate.isSelected();
        boolean focused = delegate.isReady();
        BorderSide style = SkinHelper.resolveStyle(context, theme, rect, enabled,
            (enabled && delegate.isFocusable())
                || SkinHelper.isIndicatorActive(context, enabled, pressed, active, focused), pressed);
        delegate.applyPaint(context, style.getFill(),
            SkinHelper.getOutlineBrush(theme, enabled, pressed));
    }

    @Override
    Size measureMenu(ContextMenuSeparatorView view, LayoutContext context, Constraints constraints) {
        return measureEmptyContent(context, constraints);
    }

    @Override
    void paintMenu(ContextMenuSeparatorView view, PaintContext2 context) {
        paintBackground(context, view.getGeometry());
    }

    @Override
    Size measureMenu(MenuBarState state, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        // The title size is the text width plus twice the horizontal padding and the line height
        // plus twice the vertical padding, in long arithmetic; e.g. text 40 wide with padding 6
        // gives a width of 52 before clamping.
        int textWidth = context.measureText(state.getText(), font);
        int textHeight = context.getTextMeasurer().measureLineHeight(font);
        return constraints.fit(textWidth + 2L * ThemeMetrics.getTitleHorizontalPadding(theme),
            textHeight + 2L * ThemeMetrics.getTitleVerticalPadding(theme));
    }

    @Override
    void paintMenu(MenuBarState state, PaintContext2 context) {
        Rect rect = state.getGeometry();
        // A title with empty geometry draws nothing, not even a frame.
        if (rect.isEmpty()) {
            return;
        }
        Theme theme = (context.getTheme()).toBuilder();
        boolean enabled = state.isEnabled();
        boolean popup = enabled && state.isInvoked();
        boolean indicator = enabled && state.isPointerInvoked();
        boolean submenuItem = enabled && state.isAccessKeyInvoked();
        boolean selectedState = state.isSelected();
        boolean focused = enabled && SkinPaintHelper.isReadyWith(context, selectedState);
        // A title counts as selected when it is invoked directly or by pointer, and as active when
        // it is invoked by access key or is ready; both flags require enabled.
        boolean selected = popup || indicator;
        boolean active = submenuItem || focused;
        StyleSet faceSet = theme.get(ThemeTokens.menuTitleFaceAppearance);
        BorderSide style = faceSet.select(enabled, active, selected, false);
        ArgbColor outer = style.getOuter();
        // The frame is drawn only for a selected or active title whose outer colour is not fully
        // transparent.
        if ((selected || active) && outer.getAlphaByte() > 0) {
            context.drawFrame(rect, SkinPainter.getDefaultInset(theme), outer);
        }
        ArgbColor fill = style.getFill();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextSource label = state.getText();
        int textWidth = context.measureText(label, font);
        // The text is centred horizontally, and the offset is clamped at zero so text wider than
        // the title starts at its left edge; width 60 with text 40 gives an offset of 10.
        int textX = Math.max(0, (rect.getWidth() - textWidth) / 2);
        long baseX = (long) rect.getX() + textX;
        int x = Math.toIntExact(baseX);
        TextMeasurer2 measurer = context.getTextMeasurer();
        // measureLineHeight centres the line and measureBaseline sets the drawing origin: height
        // 24 and line height 16 give an offset of 4, and a baseline of 12 puts y at the rect's top
        // plus 16.
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        int textY = Math.max(0, (rect.getHeight() - ascent) / 2);
        long baseY = (long) rect.getY() + textY + descent;
        int y = Math.toIntExact(baseY);
        MenuLabelRenderer.renderLabel(context, label, state.getOpening(), x, y, font, fill);
    }

    @Override
    Size measureMenu(MenuBarItems view, LayoutContext context, Constraints constraints) {
        // The bar's size comes entirely from the shared layout helper.
        return layoutHelper.layout(view, context, constraints);
    }

    @Override
    void paintMenu(MenuBarItems view, PaintContext2 context) {
        // The bar background uses the base style of the title face, so titles paint their own
        // states on top of it.
        context.drawFace(view.getGeometry(),
            context.getTheme().toBuilder().get(ThemeTokens.menuTitleFaceAppearance).getBase());
    }

    private static Size measureEmptyContent(LayoutContext context, Constraints constraints) {
        // Zero width lets the separator take whatever width the constraints allow, up to their
        // limits.
        return constraints.fit(0L, ThemeMetrics.getSeparatorHeight(context.getTheme()));
    }

    private static void paintBackground(PaintContext2 context, Rect rect) {
        // An empty rect returns before any theme lookup or drawing.
        if (rect.isEmpty()) {
            return;
        }
        Theme theme = context.getTheme().toBuilder();
        paintContentBox(context, theme, rect);
    }

    private static void paintContentBox(PaintContext2 context, Theme theme, Rect rect) {
        int leadingInset = ThemeMetrics.getMenuGutterWidth(theme);
        int trailingInset = ThemeMetrics.getSeparatorTrailingInset(theme);
        int top = ThemeMetrics.getSeparatorTop(theme);
        int thickness = ThemeMetrics.scale(theme, 1);
        // The bar runs from the gutter to the trailing inset, using int arithmetic on the rect's
        // coordinates.
        int originX = rect.getX() + leadingInset;
        int width = rect.getWidth() - leadingInset - trailingInset;
        // A row narrower than both insets draws nothing; width 30 with a gutter of 24 and a
        // trailing inset of 8 gives -2.
        if (width <= 0) {
            return;
        }
        int originY = rect.getY() + top;
        // The bar is one scaled unit thick and sits the separator top offset below the rect's top.
        Rect barRect = new Rect(originX, originY, width, thickness);
        context.drawFace(barRect, SkinHelper.getBackgroundBrush(theme));
    }
}
