/*
 * Supplies default row metrics, interaction flags and paint entry points for list, tree and table
 * controls, reached per theme through the skin style. Most members are one-line links in chains of
 * differently named hooks, each passing its arguments on, so overriding one link changes every
 * name before it in that chain. Metric chains end in the spacing token, RowLayout.expandedHeight,
 * a constant or clampInset. Paint chains end in a VirtualListSkin's final methods, one of the two
 * shared tree painters, a ColorMixer or CellPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Default skin answers: layout metrics and paint hooks that forward to the
/// list, tree and cell painters.
public class DefaultSkin3 {

    /**
     * Subtracts twice min(2, v / 2) and floors the result at zero: v = 10 gives 10 - 4 = 6, v = 3
     * gives 3 - 2 = 1, v = 1 gives 1, and any v of zero or below gives 0.
     */
    static int clampInset(int v) { return Math.max(0, v - ((Math.min(2, v / 2)) << 1)); }

    // Shared helpers, created once per skin.
    private static final VirtualTreeControlSkin gridPainter = new VirtualTreeControlSkin();
    /**
     * Both painters are static, so all instances and subclasses share them; gridPainter serves the
     * VirtualTreeSkinView chain and headerPainter the TreeViewFacade chain.
     */
    private static final VirtualTreeTableSkin headerPainter = new VirtualTreeTableSkin();

    /**
     * Looks up the theme's skin style and returns its default skin; forTheme and feedbackOf are
     * plain aliases of this lookup.
     */
    public static DefaultSkin3 ofTheme(Theme theme) { return SkinStyle.forThemeSetting(theme).getDefaultSkin(); }
    public static DefaultSkin3 forTheme(Theme theme) { return ofTheme(theme); }
    public static DefaultSkin3 feedbackOf(Theme theme) { return ofTheme(theme); }
    /**
     * Background chain: paintBackground, paintFocus, paintRowBackground, paintSelection and
     * paintFocusIndicator end in the list skin's final paintFocus, which paints directly and looks
     * for no delegate.
     */
    void paintBackground(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintFocus(listSkin, helper, ui); }
    /**
     * Border chain: paintBorder, paintFocusRing, paintRowOverlay and clearRowState end in the list
     * skin's final paintFocusRing.
     */
    void paintBorder(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintFocusRing(listSkin, helper, ui); }
    void paintFocus(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintRowBackground(listSkin, helper, ui); }
    void paintRowBackground(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintSelection(listSkin, helper, ui); }
    void paintSelection(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintFocusIndicator(listSkin, helper, ui); }
    void paintFocusIndicator(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { listSkin.paintFocus(helper, ui); }
    void paintFocusRing(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { paintRowOverlay(listSkin, helper, ui); }
    void paintRowOverlay(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { clearRowState(listSkin, helper, ui); }
    void clearRowState(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui) { listSkin.paintFocusRing(helper, ui); }
    void paintItemsInner(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui, int count) { listSkin.paintItemsInner(helper, ui, count); }
    void paintRows(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui, int count) { paintItemsInner(listSkin, helper, ui, count); }
    /**
     * paintItems leads through paintRows and paintItemsInner to the list skin's final
     * paintItemsInner, passing the same visible row count.
     */
    void paintItems(VirtualListSkin listSkin, ListItemModel helper, PaintContext2 ui, int count) { paintRows(listSkin, helper, ui, count); }

    /**
     * Package-private, so only code in this package can create a skin directly; other callers go
     * through ofTheme.
     */
    DefaultSkin3() {
    }

    /**
     * getSize and getPadding both lead to getIndentWidth, which reads the theme's spacing token.
     */
    int getPadding(Theme theme) { return getIndentWidth(theme); }
    int getSize(Theme theme) { return getPadding(theme); }
    public int getIndentWidth(Theme theme) { return theme.get(ThemeTokens.spacing); }

    /*
     * Row geometry under the names RowLayout and the tables read. Each skin overrides one hook of
     * a chain under its own name, and each name leads to the next.
     */
    public int indentWidth(Theme theme) { return getPreferredExtent(theme); }
    /**
     * indentWidth and getPreferredExtent resolve to getRowHeight, which is
     * RowLayout.expandedHeight of the spacing token, unless a subclass overrides a link;
     * leadingInset and getMinExtent resolve to getColumnGap, the spacing token.
     */
    public int getPreferredExtent(Theme theme) { return getRowHeight(theme); }
    public int leadingInset(Theme theme) { return getMinExtent(theme); }
    public int getMinExtent(Theme theme) { return getColumnGap(theme); }
    public int getColumnGap(Theme theme) { return theme.get(ThemeTokens.spacing); }
    /**
     * expanderSize runs through four links to getMinWidth, which is the constant 9 here and is not
     * scaled by the theme.
     */
    public int expanderSize(Theme theme) { return getMaxExtent(theme); }
    public int getMaxExtent(Theme theme) { return getRowSpacing(theme); }
    public int getRowSpacing(Theme theme) { return getItemPadding(theme); }
    public int getItemPadding(Theme theme) { return getMinWidth(theme); }
    /**
     * iconSize passes rowHeight down four links to getMaxItemHeight.
     */
    public int iconSize(Theme theme, int rowHeight) { return getItemExtent(theme, rowHeight); }
    public int getItemExtent(Theme theme, int rowHeight) { return getCellWidth(theme, rowHeight); }
    public int getCellWidth(Theme theme, int rowHeight) { return getIndentForLevel(theme, rowHeight); }
    public int getIndentForLevel(Theme theme, int rowHeight) { return getMaxItemHeight(theme, rowHeight); }
    /**
     * iconGap goes through getSpacing, getCellHeight and getIndentSize to getGap, the spacing
     * token.
     */
    public int iconGap(Theme theme) { return getSpacing(theme); }
    public int getCellHeight(Theme theme) { return getIndentSize(theme); }
    public int getIndentSize(Theme theme) { return getGap(theme); }
    /**
     * textHeight runs through getSeparatorSize and getCellPadding to getRowPadding, the spacing
     * token.
     */
    public int textHeight(Theme theme) { return getSeparatorSize(theme); }
    int getSeparatorSize(Theme theme) { return getCellPadding(theme); }
    int getCellPadding(Theme theme) { return getRowPadding(theme); }
    int getRowPadding(Theme theme) { return theme.get(ThemeTokens.spacing); }
    /**
     * metric returns value unchanged through adjustSize unless adjustSize is overridden.
     */
    public int metric(Theme theme, int value) { return adjustSize(theme, value); }
    /** Border width around the content bounds. */
    public int width() { return getLeadingOffset(); }
    /**
     * width(), getLeadingOffset and isMultiSelect all resolve to getColumnCount, which is 1 here.
     */
    public int getLeadingOffset() { return isMultiSelect(); }
    public int isMultiSelect() { return getColumnCount(); }
    /** Side of the check box square in a row of the given height. */
    int getLevelIndent(int rowHeight) { return clampInset(rowHeight); }
    /**
     * An alias of getLevelIndent: for a 20 pixel row, clampInset gives 20 - 4 = 16.
     */
    int getIndentForDepth(int rowHeight) { return getLevelIndent(rowHeight); }

    /**
     * The two paint overloads are picked by argument type. A VirtualTreeSkinView goes through
     * paintGrid, paintNodes, paintRow and paintTreeNodes to gridPainter; a TreeViewFacade goes
     * through paintTree and paintTable to headerPainter.
     */
    void paint(VirtualTreeSkinView tree, PaintContext2 ui) { paintGrid(tree, ui); }
    void paint(TreeViewFacade treeView, PaintContext2 ui) { paintTree(treeView, ui); }

    void paintGrid(VirtualTreeSkinView tree, PaintContext2 ui)
    {
        paintNodes(tree, ui);
    }

    void paintNodes(VirtualTreeSkinView tree, PaintContext2 ui) { paintRow(tree, ui); }
    void paintRow(VirtualTreeSkinView tree, PaintContext2 ui) { paintTreeNodes(tree, ui); }
    void paintTreeNodes(VirtualTreeSkinView tree, PaintContext2 ui) { gridPainter.paintItems(tree, ui); }

    /**
     * The selected flag passes down the four-link header chain but is not handed to
     * mixer.paintBackground at its end.
     */
    void paintBackground(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui, boolean selected)
    {
        paintHeader(mixer, ctx, ui, selected);
    }

    // The skins override the two header hooks under their own names; each name leads to the next.
    void paintHeader(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui, boolean selected) { paintHeaderCells(mixer, ctx, ui, selected); }
    void paintHeaderCells(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui, boolean selected) { paintHeaderCell(mixer, ctx, ui, selected); }
    void paintHeaderCell(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui, boolean selected) { mixer.paintBackground(ctx, ui); }

    /**
     * Overlay chain: paintOverlay, the three-argument paintHeader, paintFooter and
     * paintHeaderSeparator end in mixer.paintOverlay.
     */
    void paintOverlay(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui)
    {
        paintHeader(mixer, ctx, ui);
    }

    void paintHeader(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui) { paintFooter(mixer, ctx, ui); }
    void paintFooter(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui) { paintHeaderSeparator(mixer, ctx, ui); }
    void paintHeaderSeparator(ColorMixer mixer, ControlFacade ctx, PaintContext2 ui) { mixer.paintOverlay(ctx, ui); }

    void paintTree(TreeViewFacade treeView, PaintContext2 ui)
    {
        paintTable(treeView, ui);
    }

    void paintTable(TreeViewFacade treeView, PaintContext2 ui) { headerPainter.paintItems(treeView, ui); }

    /**
     * showsFocus, animatesSelection and showsPressFeedback return isFocusable, isSelectable and
     * isDisabled, so overriding one of those also changes its partner.
     */
    public boolean isSelectable() { return false; }
    public boolean isFocusable() { return false; }
    public boolean isDisabled() { return false; }
    public boolean isCollapsible() { return true; }
    public boolean isMultiline() { return false; }
    public boolean showsFocus() { return isFocusable(); }
    public boolean animatesSelection() { return isSelectable(); }
    public boolean showsPressFeedback() { return isDisabled(); }
    /** No skin here takes a pressed row's activation for itself. */
    public boolean consumesActivation() { return false; }
    public int getGap(Theme theme) { return theme.get(ThemeTokens.spacing); }
    public int getSpacing(Theme theme) { return getCellHeight(theme); }
    public int getHeaderSpacing(Theme theme) { return theme.get(ThemeTokens.spacing); }
    public int getMinWidth(Theme theme) { return 9; }
    public int getColumnCount() { return 1; }
    public int adjustSize(Theme theme, int itemHeight) { return itemHeight; }
    public int getRowHeight(Theme theme) { return RowLayout.expandedHeight(theme.get(ThemeTokens.spacing)); }
    /**
     * Takes the smaller of three quarters of the cell height and clampInset: 20 gives min(15, 16)
     * = 15, and 8 gives min(6, 4) = 4. The two meet at 16, where both are 12.
     */
    public int getMaxItemHeight(Theme theme, int cellHeight)
    {
        return Math.min(cellHeight * 3 / 4, DefaultSkin3.clampInset(cellHeight));
    }

    /**
     * The row slot follows the skin's expander column (leading inset, one indent per level, the
     * expander) and the gap; the owner flag adds the check box square and one more gap.
     */
    public long computeRowOffset(int idx, Theme theme, int regionHeight, boolean owner)
    {
        // A negative row index or region height is rejected before any metric is read.
        if (idx < 0 || regionHeight < 0) throw new IllegalArgumentException("tree row geometry must not be negative");
        // idx is widened to long so the indent product cannot overflow int. For example, with a
        // leading inset of 4, an indent width of 16, an expander of 9 and a gap of 4, idx 2 gives
        // 4 + 32 + 9 + 4 = 49.
        long offset = leadingInset(theme) + (long) idx * indentWidth(theme) + expanderSize(theme) + getGap(theme);
        // With owner set, the same values and a region height of 20 add another gap of 4 and the
        // check box side clampInset(20) = 16, giving 69.
        return owner ? offset + getGap(theme) + getLevelIndent(regionHeight) : offset;
    }

    public long rowOffset(int idx, Theme theme, int regionHeight, boolean owner) { return computeRowOffset(idx, theme, regionHeight, owner); }

    /**
     * Cell content chain: paintCellContent, paintNodeDecorations, the five-argument
     * paintBackground and paintTreeBackground end in CellPainter.paintCellContent with unchanged
     * arguments.
     */
    void paintCellContent(PaintContext2 ui, Theme theme, Rect bounds, TriState check, boolean bleedRectSingle)
    {
        paintNodeDecorations(ui, theme, bounds, check, bleedRectSingle);
    }

    void paintNodeDecorations(PaintContext2 ui, Theme theme, Rect bounds, TriState check, boolean bleedRectSingle) { paintBackground(ui, theme, bounds, check, bleedRectSingle); }
    void paintBackground(PaintContext2 ui, Theme theme, Rect bounds, TriState check, boolean bleedRectSingle) { paintTreeBackground(ui, theme, bounds, check, bleedRectSingle); }
    void paintTreeBackground(PaintContext2 ui, Theme theme, Rect bounds, TriState check, boolean bleedRectSingle) { CellPainter.paintCellContent(ui, theme, bounds, check, bleedRectSingle); }

}
