/*
 * Measures and paints list controls from a ListItemModel. The two constructor flags set how this
 * skin paints and which delegate the theme's skin style supplies. paintBackground, paintBorder and
 * paintItems look up that delegate on every call and hand it the work, falling back to the final
 * methods paintFocus, paintFocusRing and paintItemsInner. paint fixes the order of a pass: layout,
 * background, then either the empty-state label or the rows and caret, then the visible count, the
 * scroll rail and the border.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/// Paints virtual list controls. Each paint pass first asks the theme's skin
/// style for a skin to hand the work to, and paints itself when there is none.
public class VirtualListSkin implements ControlPainter<ListItemModel>
{

    /**
     * Single-state sets that paintItemsInner resolves into the selected and hover themes for row
     * fills and text colors.
     */
    private static final ControlStateSet hoverStates = ControlStateSet.of(ControlState.HOVER);
    private static final ControlStateSet selectedStates = ControlStateSet.of(ControlState.SELECTED);

    /**
     * Per-side padding used by measureWidth when this skin is the style's delegate; here it is the
     * spacing token.
     */
    int getSize(Theme theme)
    {
        return theme.get(ThemeTokens.spacing);
    }

    /**
     * showIcon picks fillGround and the well surface over drawGround and the plain surface. When
     * paintsContent is false, paintFocus and paintFocusRing paint nothing. Both flags also key the
     * delegate lookup.
     */
    private final boolean showIcon;
    private final boolean paintsContent;

    /**
     * The minimum size comes entirely from the theme's skin style, given the widest string width.
     */
    public static int getMinSize(Theme theme, int widestString)
    {
        SkinStyle catalog = SkinStyle.forThemeSetting(theme);
        return catalog.computeMinSize(theme, widestString);
    }

    /// Sums the item widths plus the padding on both sides, capped at
    /// Integer.MAX_VALUE.
    public static int measureWidth(Theme theme, int iconWidth, int labelWidth, int iconColumnWidth)
    {
        SkinStyle catalog = SkinStyle.forThemeSetting(theme);
        // Asks for the delegate with showIcon false and paintsContent true, the flags
        // createDefault uses; without a delegate, the spacing token is the padding.
        VirtualListSkin delegate = catalog.getSkin(false, true);
        int size = delegate == null ? theme.get(ThemeTokens.spacing) : delegate.getSize(theme);
        // Summing in long keeps the total from wrapping before the cap. With padding 4, an icon of
        // 16, a label of 100, no icon column and scaledMetric(theme, 6) yielding 6, the width is 8
        // + 16 + 6 + 100 = 130. The 16 metric is added only when iconColumnWidth is positive.
        long listWidth = 2L * size;
        listWidth += iconWidth;
        if (iconWidth > 0) listWidth += ThemeMetrics.scaledMetric(theme, 6);
        listWidth += labelWidth;
        if (iconColumnWidth > 0) listWidth += ThemeMetrics.scaledMetric(theme, 16);
        listWidth += iconColumnWidth;
        return (int)Math.min(listWidth, Integer.MAX_VALUE);
    }

    public VirtualListSkin()
    {
        this(true, true);
    }

    /**
     * The argument becomes paintsContent; showIcon is always true for this constructor.
     */
    protected VirtualListSkin(boolean showIcon)
    {
        this(true, showIcon);
    }

    /**
     * showIcon false, paintsContent true: drawGround on the plain surface for enabled controls.
     */
    public static VirtualListSkin createDefault()
    {
        return new VirtualListSkin(false, true);
    }

    /**
     * The first argument is stored as showIcon and the second as paintsContent; the public
     * constructor sets both to true.
     */
    VirtualListSkin(boolean isHovered, boolean showIcon)
    {
        this.showIcon = isHovered;
        this.paintsContent = showIcon;
    }

    @Override
    public Size measure(ListItemModel helper, LayoutContext ctx, Constraints constraints) {
        return helper.measure(ctx, constraints);
    }

    @Override
    public void paint(ListItemModel helper, PaintContext2 ui) {
        Rect bounds = helper.getBounds();
        // Layout is prepared before the background, items, rail and border read the model.
        helper.prepareLayout();
        paintBackground(helper, ui);
        int count = helper.getItems().getCount();
        // Empty bounds or no items skip row and caret painting. Only the optional label is drawn
        // and the visible count becomes 0, but the rail and border still follow.
        if (bounds.isEmpty() || count == 0)
        {
            if (helper.hasLabel())
                CenteredTextPainter.drawLabel(ui, helper.getLabel(), helper.getLabelBounds(), helper.isEnabled());
            helper.setVisibleCount(0);
            paintHeader(helper, ui);
            paintBorder(helper, ui);
            return;
        }
        // beginRender precedes the rows, which paint over the background drawn above.
        helper.beginRender(ui);
        paintItems(helper, ui, count);
        int caretIndex = helper.getCaretIndex();
        // A negative caret index means no caret; the caret is drawn after the rows so it lies on
        // top.
        if (caretIndex >= 0)
            CaretPainter.drawCaret(ui, ui.getTheme().toBuilder(), helper.getLabelBounds(), caretIndex);
        helper.setVisibleCount(count);
        paintHeader(helper, ui);
        paintBorder(helper, ui);
    }

    /**
     * A delegate found for this skin's flags takes over the whole background; otherwise paintFocus
     * paints it.
     */
    void paintBackground(ListItemModel helper, PaintContext2 ui)
    {
        VirtualListSkin delegate = findDelegate(ui);
        if (delegate != null)
        {
            delegate.paintBackground(helper, ui);
            return;
        }
        paintFocus(helper, ui);
    }

    /**
     * Paints nothing when paintsContent is false. An enabled control uses the indicator color,
     * filled when showIcon is set and drawn otherwise. A disabled control fills its bounds with
     * the disabled surface.
     */
    final void paintFocus(ListItemModel helper, PaintContext2 ui)
    {
        if (!this.paintsContent)
            return;
        Theme theme = ui.getTheme().toBuilder();
        Rect bounds = helper.getBounds();
        boolean enabled = helper.isEnabled();
        ThemeKey<ArgbColor> indicatorKey = getIndicatorKey();
        // Enabled controls read wellSurface when showIcon is set and surface otherwise; disabled
        // ones read disabledSurface whatever the flags.
        ArgbColor indicatorColor = theme.get(enabled ? indicatorKey : ThemeTokens.disabledSurface);
        if (enabled && this.showIcon)
            GroundRenderer.fillGround(ui, bounds, indicatorColor);
        else if (enabled)
            GroundRenderer.drawGround(ui, bounds, indicatorColor);
        else ui.fillBounds(bounds, indicatorColor);
    }

    /**
     * Same delegate lookup as paintBackground, falling back to the outline in paintFocusRing.
     */
    void paintBorder(ListItemModel helper, PaintContext2 ui)
    {
        VirtualListSkin delegate = findDelegate(ui);
        if (delegate != null)
        {
            delegate.paintBorder(helper, ui);
            return;
        }
        paintFocusRing(helper, ui);
    }

    final void paintFocusRing(ListItemModel helper, PaintContext2 ui)
    {
        if (!this.paintsContent)
            return;
        Theme theme = ui.getTheme().toBuilder();
        // The outline is one pixel wide, drawn on the model's full bounds in the foreground paint
        // chosen for the enabled state.
        ui.drawOutline(helper.getBounds(), ForegroundPaintPicker.selectForegroundPaint(theme, helper.isEnabled()), 1);
    }

    /**
     * An overlay rail gets the skin style's scroll rail. Otherwise a plain bar and its
     * ticks are painted from theme tokens, with the ticks after the bar.
     */
    private static void paintHeader(ListItemModel helper, PaintContext2 ui)
    {
        // No delegate lookup here. The window's platform style paints the overlay rail, and the
        // plain path uses theme tokens directly.
        PlatformStyle catalog = PlatformStyle.fromWindow(ui);
        boolean dashedEdge = helper.hasFocus();
        Theme theme = ui.getTheme().toBuilder();
        Rect arrowUp = helper.getStartBounds();
        Rect arrowDown = helper.getEndBounds();
        // The model's fractions and steps pass through to paintScrollRail as they are. The thumb
        // is filled only when the control is disabled, and the focus flag sets a dashed edge.
        if (helper.isOverlayActive())
        {
            float thumbStart = helper.getFraction();
            float thumbSize = helper.getMinFraction();
            float minThumb = helper.getMaxFraction();
            ScrollRailStep leadingStep = helper.getLeadingStep();
            ScrollRailStep trailingStep = helper.getTrailingStep();
            boolean fillThumb = !helper.isEnabled();
            boolean arrowsRaised = helper.showLeadingArrow();
            boolean arrowsDashed = helper.showTrailingArrow();
            catalog.paintScrollRail(ui, arrowUp, arrowDown, ScrollRailOrientation.VERTICAL, thumbStart, thumbSize, minThumb,
                    leadingStep, trailingStep, arrowsRaised, arrowsDashed, dashedEdge, fillThumb);
            return;
        }
        // The plain bar reads the rail appearance, the disabled foreground and the corner radius;
        // plainFill is set for a disabled control. Ticks are painted after the bar so they lie
        // over it.
        Appearance trackAppearance = theme.get(ThemeTokens.scrollRailAppearance);
        ArgbColor mutedColor = theme.get(ThemeTokens.disabledForeground);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        boolean raisedLeading = helper.showLeadingArrow();
        boolean raisedTrailing = helper.showTrailingArrow();
        boolean plainFill = !helper.isEnabled();
        GnomeSettings.paintScrollBar(ui, arrowUp, arrowDown, trackAppearance, mutedColor, radius,
                ScrollRailOrientation.VERTICAL, raisedLeading, raisedTrailing, plainFill);
        ScrollRailStep leadingStep = helper.getLeadingStep();
        ScrollRailStep trailingStep = helper.getTrailingStep();
        GnomeSettings.paintTicks(ui, arrowUp, arrowDown, trackAppearance, mutedColor, ScrollRailOrientation.VERTICAL,
                leadingStep, trailingStep, plainFill);
    }

    /**
     * Protected so subclasses can override it; the default looks up a delegate for the same flags
     * before painting the rows itself.
     */
    protected void paintItems(ListItemModel helper, PaintContext2 ui, int count)
    {
        VirtualListSkin delegate = findDelegate(ui);
        if (delegate != null)
        {
            delegate.paintItems(helper, ui, count);
            return;
        }
        paintItemsInner(helper, ui, count);
    }

    /**
     * Theme lookups, colors and text metrics are resolved once before the loop. Each visible row
     * then gets, in order, its fill, the model's content, icon and text, a divider and, when
     * selected, the overlay frames.
     */
    final void paintItemsInner(ListItemModel helper, PaintContext2 ui, int count)
    {
        Theme theme = ui.getTheme().toBuilder();
        Rect bounds = helper.getBounds();
        boolean enabled = helper.isEnabled();
        ThemeKey<ArgbColor> indicatorKey = getIndicatorKey();
        int rowHeight = helper.getRowHeight();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = ui.getTextMeasurer();
        // Offset of the text from the top of a row.
        int textOffset = Math.max(0, (rowHeight - measurer.measureLineHeight(font)) / 2)
                + measurer.measureBaseline(font);
        Integer spacing = theme.get(ThemeTokens.spacing);
        int itemBottom = bounds.getY() + bounds.getHeight();
        Rect labelBounds = helper.getLabelBounds();
        int labelX = labelBounds.getX();
        int labelWidth = labelBounds.getWidth();
        Theme selectedTheme = ui.resolveStyle(VirtualListSkin.selectedStates);
        Theme hoverTheme = ui.resolveStyle(VirtualListSkin.hoverStates);
        ArgbColor overlayColor = selectedTheme.get(ThemeTokens.selection);
        ArgbColor overlayText = selectedTheme.get(ThemeTokens.selectionForeground);
        ArgbColor itemText = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        ArgbColor secondaryText = theme.get(ThemeTokens.muted);
        ArgbColor dividerColor = ForegroundPaintPicker.selectForegroundPaint(theme, enabled);
        int selectedIndex = helper.getSelectedIndex();
        for (int visibleRow = 0; visibleRow < count; visibleRow++)
        {
            long itemHandle = helper.getItemKey(visibleRow);
            long itemStamp = helper.getItemStamp(visibleRow);
            int rowTop = helper.getItemTop(visibleRow);
            int itemHeight = helper.getItemHeight(visibleRow);
            // Clips the row at the bottom of the bounds: a bottom of 100, a top of 90 and a height
            // of 24 give 10. A row starting at or below the bottom gives 0 or less, so fillHeight
            // is 0 and no divider is drawn.
            int fullHeight = Math.min(itemHeight, itemBottom - rowTop);
            int fillHeight = Math.max(0, fullHeight);
            Rect cellRect = new Rect(labelX, rowTop, labelWidth, fillHeight);
            boolean rowSelected = helper.isItemSelected(visibleRow);
            // Selected rows get the selection overlay. Otherwise, in an enabled control, the row
            // at the selected index gets the track fill.
            if (rowSelected)
            {
                ui.fillBounds(cellRect, overlayColor);
                SelectionOverlayPainter.paintTrack(ui, selectedTheme, cellRect);
            }
            else if (enabled && visibleRow == selectedIndex)
            {
                // The track fill color comes from ThemeColors.resolveColor with the normal theme,
                // the hover theme and the indicator key.
                ArgbColor trackFill = ThemeColors.resolveColor(theme, hoverTheme, indicatorKey);
                ui.fillBounds(cellRect, trackFill);
            }
            Bitmap icon = helper.getItemBitmap(visibleRow);
            // The model paints its own row content after the fill, so the content sits above it.
            helper.paintRow(itemHandle, itemStamp, cellRect, icon);
            int contentLeft = labelX + spacing;
            // Centers a rowHeight band in the item: an item of 32 with rows of 24 puts the icon 4
            // below the item top, and the label a further textOffset below that.
            int iconY = rowTop + ((itemHeight - rowHeight) / 2);
            int labelY = iconY + textOffset;
            // The overlay text color applies only to a selected row of an enabled control.
            // Unselected rows in an enabled control get the muted color for their secondary text.
            ArgbColor itemColor = rowSelected && enabled ? overlayText : itemText;
            // In a disabled control both texts use the disabled foreground, whether the row is
            // selected or not.
            ArgbColor subtitleColor = !rowSelected && enabled ? secondaryText : itemColor;
            IconItemPainter.paintItem(helper, ui, itemHandle, cellRect, iconY, icon, contentLeft, labelY, font, itemColor, subtitleColor);
            // The divider is the last pixel row of the clipped cell.
            if (fullHeight > 0)
                ui.fillBounds(new Rect(labelX, rowTop + fullHeight - 1, labelWidth, 1), dividerColor);
            if (rowSelected)
            {
                // The overlay frame is drawn last, split fill before single fill, so it lies over
                // the text and the divider.
                SelectionOverlayAppearance frameBorder = selectedTheme.get(ThemeTokens.selectionOverlayAppearance);
                SelectionOverlayPainter.paintSplitFill(ui, cellRect, frameBorder);
                SelectionOverlayPainter.paintSingleFill(ui, cellRect, frameBorder);
            }
        }
    }

    /// The skin the theme's skin style supplies for this configuration, or null
    /// when this skin paints by itself.
    private VirtualListSkin findDelegate(PaintContext2 ui) { return SkinStyle.forSettings(ui).getSkin(this.showIcon, this.paintsContent); }
    final boolean isHovered() { return this.showIcon; }
    final boolean isShowIcon() { return this.paintsContent; }

    private ThemeKey<ArgbColor> getIndicatorKey() { return this.showIcon ? ThemeTokens.wellSurface : ThemeTokens.surface; }

}
