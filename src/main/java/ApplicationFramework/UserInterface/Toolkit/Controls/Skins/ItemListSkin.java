/*
 * Supplies tab-strip metrics, measurement and painting for item-list controls on top of
 * BaseTabSkin. Inset, baseline and traversal answers depend on ItemPainter.isPaintable: when it
 * fails, the control reports zero insets and is not traversable. Measurement has two routes. With
 * an empty tab list, it measures the item text plus padding on both sides. Otherwise, it takes the
 * base measurement and widens it to ItemPainter's item width. Painting in applyStyle picks one of
 * three routes, by whether the tab list is empty and whether the control is stacked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

final class ItemListSkin
   extends BaseTabSkin {
    @Override
    public int getBaselineOffset(Control control, Theme theme) {
        // Controls that ItemPainter cannot paint contribute no baseline offset, matching the zero
        // insets below.
        if (!ItemPainter.isPaintable(control, theme)) {
            return 0;
        }
        return TabLayoutMetrics.getPrimaryE(theme);
    }

    @Override
    public int getLeftInset(Control control, Theme theme) {
        if (!ItemPainter.isPaintable(control, theme)) {
            return 0;
        }
        return TabLayoutMetrics.getPrimaryD(theme);
    }

    @Override
    public int getRightInset(Control control, Theme theme) {
        if (!ItemPainter.isPaintable(control, theme)) {
            return 0;
        }
        return TabLayoutMetrics.getPrimaryF(theme);
    }

    @Override
    public boolean isTraversable(Control control, Theme theme) {
        return ItemPainter.isPaintable(control, theme);
    }

    @Override
    public int getPadding(Theme theme) {
        return TabLayoutMetrics.getPrimaryG(theme);
    }

    /**
     * The value argument is ignored, so the result is always the theme's natural tab width and
     * never depends on the input.
     */
    @Override
    public int clampToExtent(int value, Theme theme) {
        return TabLayoutMetrics.getNaturalTabWidth(theme);
    }

    @Override
    public int getTopPadding(Theme theme) {
        return TabLayoutMetrics.getTertiaryJ(theme);
    }

    @Override
    public int getBottomPadding(Theme theme) {
        return TabLayoutMetrics.getTertiaryK(theme);
    }

    @Override
    public int getLeftPadding(Theme theme) {
        return TabLayoutMetrics.getTertiaryL(theme);
    }

    @Override
    public int getRightPadding(Theme theme) {
        return TabLayoutMetrics.getTertiaryM(theme);
    }

    @Override
    public int getPreferredExtent(Theme theme) {
        // The raw tabHeight token is scaled through ThemeMetrics, so the preferred extent follows
        // the theme's scale factor.
        return ThemeMetrics.scaled(theme, theme.get(ThemeTokens.tabHeight).intValue());
    }

    @Override
    public Size measure(Control control, TabStripItem tabItem, LayoutContext layoutContext, Constraints constraints) {
        // A non-empty tab list uses the base measurement; only the empty case is measured purely
        // from the item text here.
        if (!control.getTabs().isEmpty()) {
            return this.measureWithBase(control, tabItem, layoutContext, constraints);
        }
        Theme theme = layoutContext.getTheme();
        Font2 font = theme.get(ThemeTokens.tabFont);
        int textWidth = layoutContext.measureText(tabItem.text(), font);
        int textHeight = layoutContext.getTextMeasurer().measureLineHeight(font);
        // Padding is applied on both sides and widened to long before doubling, so a large metric
        // cannot overflow int. With padding 8 and text 60 wide, the requested width is 76.
        long horizontalPadding = 2L * (long)TabLayoutMetrics.getPrimaryP(theme);
        // Height is at least the preferred extent: an extent of 32 with a 20-pixel line height
        // gives 32.
        return constraints.sized(textWidth + horizontalPadding, Math.max(this.getPreferredExtent(theme), textHeight));
    }

    private Size measureWithBase(Control control, TabStripItem tabItem, LayoutContext layoutContext, Constraints constraints) {
        // The base size is computed first and is returned unchanged when the control is not
        // paintable.
        Size size = super.measure(control, tabItem, layoutContext, constraints);
        Theme theme = layoutContext.getTheme();
        if (!ItemPainter.isPaintable(control, theme)) {
            return size;
        }
        Font2 font = theme.get(ThemeTokens.tabFont);
        int textWidth = layoutContext.measureText(tabItem.text(), font);
        int textHeight = layoutContext.getTextMeasurer().measureLineHeight(font);
        long itemWidth = ItemPainter.measureItem(theme, tabItem, textWidth, textHeight);
        // Only the width can grow and the height stays the base one. A base width of 80 and an
        // item width of 96 give 96.
        return constraints.sized(Math.max(size.width(), itemWidth), size.height());
    }

    @Override
    void applyStyle(Control control, PaintContext2 canvas) {
        // The copied theme is only used by the stacked route; the other two routes read the theme
        // from the canvas themselves.
        Theme theme = canvas.getTheme().toBuilder();
        if (control.getTabs().isEmpty()) {
            ItemListSkin.paintItems(control, canvas);
            return;
        }
        if (control.isStacked()) {
            CheckableItemSkin.paintAllItems(control, canvas, theme);
            return;
        }
        ItemPainter.paint(control, canvas);
    }

    private static void paintItems(Control control, PaintContext2 canvas) {
        List children = control.getTabs();
        for (int i = 0; i < children.size(); ++i) {
            TabStripItem tabItem = (TabStripItem)children.get(i);
            // Hidden children, empty slots and slots outside the clip are skipped, but i still
            // counts them. This keeps getTabBoundsAt(i) aligned with the child list.
            if (!tabItem.effectiveVisibility().isVisible()) continue;
            Rect itemBounds = control.getTabBoundsAt(i);
            // Empty bounds or bounds outside the current clip would draw nothing visible, so
            // painting them is skipped.
            if (itemBounds.isEmpty() || !canvas.intersectsClip(itemBounds)) continue;
            ItemListSkin.paintItem(control, canvas, tabItem, i, itemBounds);
        }
    }

    private static void paintItem(Control parent, PaintContext2 canvas, TabStripItem tabItem, int index, Rect rect) {
        // Focus, hover and animation progress only count for selectable items; a non-selectable
        // item paints with progress 0 and never highlighted.
        boolean toggleable = tabItem.isSelectable();
        boolean active = parent.isTabSelected(index);
        boolean focused = toggleable && parent.isTabFocused(index);
        float progress = toggleable ? parent.progress(index) : 0.0f;
        boolean highlighted = SkinPaintHelper.isReadyWith(canvas, toggleable && parent.isTabHovered(index));
        // The theme is resolved from the item's own style, blended toward the hover state by
        // progress.
        Theme theme = canvas.resolveStyleWith(CheckableItemSkin.itemStyle(parent, tabItem, index, highlighted), ControlState.HOVER, progress);
        TabFaceAppearance tabFaceAppearance = theme.get(ThemeTokens.tabFaceAppearance);
        // The face states are resolved at both ends, 0 and 1, so paintTransition and blendColor
        // can interpolate between them by progress.
        PaintState startState = tabFaceAppearance.resolve(active, toggleable, focused, 0.0f);
        PaintState endState = tabFaceAppearance.resolve(active, toggleable, focused, 1.0f);
        int radius = TabLayoutMetrics.getPrimaryA(theme);
        ItemPainter.paintTransition(canvas, theme, rect, radius, startState, endState, progress);
        int padding = TabLayoutMetrics.getPrimaryP(theme);
        int width = rect.width();
        int height = rect.height();
        // The text area is the width minus padding on both sides, floored at zero. Width 100 with
        // padding 12 leaves 76; width 20 leaves 0, and then no text is drawn.
        long textWidth = Math.max(0L, width - 2L * (long)padding);
        if (textWidth > 0L) {
            Font2 font = theme.get(ThemeTokens.tabFont);
            TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
            int textHeight = textMeasurer.measureLineHeight(font);
            int top = textMeasurer.measureBaseline(font);
            // Centres the line box vertically, then adds the baseline. With height 32 and line
            // height 20, the offset is 6. Math.max stops text starting above the rect when the
            // line is taller than the item.
            int verticalOffset = Math.max(0, (height - textHeight) / 2);
            int tx = rect.x() + padding;
            int ty = rect.y() + verticalOffset + top;
            ArgbColor argbColor = ItemPainter.blendColor(canvas, startState.color(), endState.color(), progress);
            // The clip keeps text inside the item; popClip sits in finally so the clip stack stays
            // balanced even if drawText throws.
            canvas.pushClip(rect);
            try {
                canvas.drawText(tabItem.text(), tx, ty, font, argbColor, (int)textWidth);
            }
            finally {
                canvas.popClip();
            }
        }
        // The highlight is drawn last, over the face and text, with the same corner radius as the
        // face.
        if (highlighted) {
            InteractionSkin.dispatchHit(canvas, theme, rect, radius, -2);
        }
    }
}
