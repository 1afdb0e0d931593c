/*
 * Measures and paints a tab strip. A strip with more than one run is passed whole to
 * CheckableItemSkin. Otherwise applyStyle paints each visible tab's background in index order,
 * skipping the selected tab. It then paints the selected tab with its outline and edge indicator
 * so it sits over its neighbours, and finally paints the add and overflow buttons. Background,
 * selected and content painting all share one theme and the owner's per-index tab bounds, and
 * every clip push is paired with a pop in a finally block. In measure, vertical single-run strips
 * are widened to the theme's minimum tab width.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripOrientation;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Optional;

/**
 * Default tab-strip scene renderer.
 */
final class BreezeTabRenderer extends BaseTabSkin {

    /** Measures tabstrip geometry and scene bounds. */
    @Override
    public Size measure(Control owner, TabStripItem input,
                        LayoutContext layout, Constraints constraints) {
        // Starts from the base skin's size, and only a vertical strip with at most one run is
        // changed. Example: a base size of 80x200 with a theme minimum of 120 gives toSize(120,
        // 200), while a base width of 150 stays 150.
        Size measured = super.measure(owner, input, layout, constraints);
        TabStripOrientation orientation = owner.getOrientation();
        if (owner.getRunCount() <= 1 && !orientation.isHorizontal()) {
            int requiredWidth = TabLayoutMetrics.getMinTabWidth(layout.getTheme());
            int width = measured.width();
            int height = measured.height();
            return constraints.toSize(Math.max(width, requiredWidth), height);
        }
        return measured;
    }

    /** Renders tabstrip visual scene via the renderer context. */
    @Override
    void applyStyle(Control owner, PaintContext2 target) {
        // current() is read once per paint, so every helper below draws with the same theme.
        Theme theme = target.getTheme().current();
        // Multi-run strips skip the segment logic entirely and return once the delegate has
        // painted them.
        if (owner.getRunCount() > 1) {
            CheckableItemSkin.paintAllItems(owner, target, theme);
            return;
        }
        boolean horizontal = owner.getOrientation().isHorizontal();
        List<TabStripItem> items = owner.getTabs();
        int segStart = -1;
        int segEnd = -1;
        int selectedIdx = -1;
        // First pass over the visible items only. segStart and segEnd become the first and last
        // visible indices. If several visible items report selection, the last one wins, and a
        // hidden selected item is ignored.
        for (int idx = 0; idx < items.size(); idx++) {
            if (!isSelectable(items, idx)) {
                continue;
            }
            if (segStart < 0) {
                segStart = idx;
            }
            segEnd = idx;
            if (owner.isTabSelected(idx)) {
                selectedIdx = idx;
            }
        }
        // prevItem remembers the previous visible index, so each cell knows whether the tab before
        // it is the selected one.
        int prevItem = -1;
        // Walks only the span between the first and last visible items. With no visible item,
        // segStart is -1 and the condition fails at once; selectedIdx is also -1, so only the
        // marks get painted.
        for (int idx = segStart;
             idx >= 0 && idx <= segEnd;
             idx++) {
            if (!isSelectable(items, idx)) {
                continue;
            }
            // Hidden tabs between visible ones are skipped, so the neighbour is the next visible
            // tab, or -1 for the last visible one.
            int nextItem = findNextSelectable(items, idx, segEnd);
            // The selected item's background is skipped here and painted after the loop, so it
            // lands on top of its neighbours.
            boolean suppressBackground = idx == selectedIdx;
            if (!suppressBackground) {
                boolean prevIsSelected = prevItem >= 0 && prevItem == selectedIdx;
                boolean nextIsSelected = nextItem >= 0 && nextItem == selectedIdx;
                // At segStart prevItem is still -1, and at segEnd findNextSelectable returns -1,
                // so these two flags come out true on the first and last visible tabs.
                boolean paintStart = idx == segStart && !prevIsSelected;
                boolean paintEnd = idx == segEnd && !nextIsSelected;
                CellState stateFlags = new CellState(
                        horizontal,
                        paintStart,
                        paintEnd,
                        nextIsSelected,
                        prevIsSelected);
                paintItemBackground(owner, target, theme, idx, stateFlags);
            }
            // This is updated for the selected tab too, so the tab after it is built with
            // prevIsSelected true.
            prevItem = idx;
        }
        // Painted after all other backgrounds so that no neighbour overdraws its outline and
        // indicator.
        if (selectedIdx >= 0) {
            paintSelectedItem(owner, target, theme, selectedIdx, horizontal);
        }
        // The buttons are painted last, over the tabs, with the add button drawn before the
        // overflow button.
        paintTrailingMark(owner, target, theme);
        paintLeadingMark(owner, target, theme);
    }



    /** Renders leading action mark. */
    private static void paintLeadingMark(Control owner,
                                         PaintContext2 target,
                                         Theme theme) {
        // Nothing is drawn unless the owner reports the overflow button as showing; its bounds and
        // state flags also come from the owner.
        if (!owner.isOverflowButtonShowing()) {
            return;
        }
        Rect bounds = owner.getOverflowButtonBounds();
        boolean selected = owner.isOverflowButtonActive();
        boolean hovered = owner.isOverflowButtonHovered();
        boolean pressed = owner.isOverflowButtonPressed();
        boolean enabled = owner.isOverflowButtonEnabled();
        // The active flag picks the palette's selected mark color; otherwise the idle mark color
        // is used.
        ThemePalette palette = SkinPainter.getPalette(theme);
        IndicatorSkinHelper.paintLeadingIndicator(
                target,
                theme,
                bounds,
                selected,
                hovered,
                pressed,
                enabled,
                selected ? palette.selectedMark() : palette.idleMark());
    }

    /** Renders trailing action mark. */
    private static void paintTrailingMark(Control owner,
                                          PaintContext2 target,
                                          Theme theme) {
        // Painting is skipped when the add button is not showing.
        if (!owner.isAddButtonShowing()) {
            return;
        }
        Rect bounds = owner.getAddButtonBounds();
        // The add button has no active state here, so the helper always receives selected as false
        // and the idle mark color.
        boolean selected = false;
        boolean hovered = owner.isAddButtonHovered();
        boolean pressed = owner.isAddButtonPressed();
        boolean enabled = owner.isAddButtonEnabled();
        ThemePalette palette = SkinPainter.getPalette(theme);
        IndicatorSkinHelper.paintTrailingIndicator(
                target,
                theme,
                bounds,
                selected,
                hovered,
                pressed,
                enabled,
                selected ? palette.selectedMark() : palette.idleMark());
    }

    /** Returns whether the item at the index is selectable. */
    private static boolean isSelectable(List<TabStripItem> items, int index) {
        // Visibility decides here: a tab counts when its effective visibility is visible.
        return items.get(index).effectiveVisibility().isVisible();
    }

    /** Finds next selectable index. */
    private static int findNextSelectable(List<TabStripItem> items,
                                          int current,
                                          int end) {
        // Scans forward from the index after current up to end inclusive. Example: with visible
        // tabs 0, 2 and 3 and end 3, a scan from 0 returns 2 and a scan from 3 returns -1.
        int candidate = current + 1;
        while (candidate <= end) {
            if (isSelectable(items, candidate)) {
                return candidate;
            }
            candidate += 1;
        }
        return -1;
    }

    /** Renders tab background cell. */
    private static void paintCell(PaintContext2 target,
                                  Theme theme,
                                  Rect bounds,
                                  int spacing,
                                  ArgbColor fill,
                                  ArgbColor outline,
                                  boolean paintStart,
                                  boolean paintEnd,
                                  boolean horizontal) {
        // Sides not painted as the start or end are pushed out by spacing, and the rectangle is
        // also made spacing longer. This puts those rounded corners outside the clip set to bounds
        // below, so they are cut off. Example, horizontal, bounds (10, 0, 50, 30), spacing 4,
        // paintStart false, paintEnd true: startExt 4, endExt 0, offset 4, cell (10, -4, 54, 34).
        int startExt = paintStart ? 0 : spacing;
        int endExt = paintEnd ? 0 : spacing;
        int offset = startExt + endExt;
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        Rect cell = horizontal
                ? new Rect(x, y - startExt,
                width + spacing, height + offset)
                : new Rect(x - startExt, y,
                width + offset, height + spacing);
        // The clip keeps the enlarged cell inside the tab's own bounds, and popClip in finally
        // restores the clip stack even if painting throws.
        target.pushClip(bounds);
        try {
            // A null outline gives a plain filled round rect; otherwise the outline is stroked at
            // the tabLayout token's width.
            if (outline == null) {
                target.fillRoundRect(cell, spacing, fill);
            } else {
                SkinPainter.paintRoundedRectWithWidth(
                        target,
                        theme,
                        cell,
                        spacing,
                        fill,
                        outline,
                        theme.get(ThemeTokens.tabLayout).width());
            }
        } finally {
            target.popClip();
        }
    }

    /** Renders background fill for one item. */
    private static void paintItemBackground(Control owner,
                                            PaintContext2 target,
                                            Theme theme,
                                            int index,
                                            CellState flags) {
        // Empty bounds skip both the background and the content.
        Rect bounds = owner.getTabBoundsAt(index);
        if (bounds.isEmpty()) {
            return;
        }
        List<TabStripItem> items = owner.getTabs();
        TabStripItem item = items.get(index);
        boolean itemSelected = item.isPressInProgress();
        // Progress is read from the owner only while a press is in progress; otherwise the face
        // resolves with 0.
        float progress = itemSelected ? owner.getItemProgress(index) : 0f;
        // The second flag is the tab's enabled state (TabFaceAppearance.resolve), as ItemListSkin
        // passes it; itemSelected is the tab's press flag.
        PaintState paintState = theme.get(ThemeTokens.tabFaceAppearance).resolve(false, item.isSelectable(), false, progress);
        ArgbColor fill = paintState.fill();
        int spacing = TabLayoutMetrics.getPrimaryA(theme);
        int inset = TabLayoutMetrics.getPrimaryP(theme);
        // start and end are extra extents passed to flags.bounds. Example with spacing 4 and inset
        // 2: a middle tab whose flags report no focused neighbour gets start 0 and end 2. Flags
        // reporting the next item as focused give end 4, and the last cell gets end 0.
        int start = flags.isPrevFocused() ? spacing : 0;
        int end = flags.isNextFocused() ? spacing : (flags.isLast() ? 0 : inset);
        Rect inflated = flags.bounds(bounds, start, end);
        // No outline is passed, so unselected tabs are only filled. Content is then drawn within
        // the original bounds, not the inflated ones.
        paintCell(target, theme, inflated, spacing, fill, null,
                flags.isFirst(), flags.isLast(), flags.isHorizontal());
        paintItemContent(owner, target, theme, paintState, item, index, bounds, itemSelected);
    }

    /** Renders active indicator tab cell. */
    private static void paintSelectedItem(Control owner,
                                          PaintContext2 target,
                                          Theme theme,
                                          int index,
                                          boolean horizontal) {
        Rect bounds = owner.getTabBoundsAt(index);
        if (bounds.isEmpty()) {
            return;
        }
        List<TabStripItem> items = owner.getTabs();
        TabStripItem item = items.get(index);
        boolean itemSelected = item.isPressInProgress();
        // Resolved with the first flag true and no progress, unlike the background pass.
        PaintState paintState = theme.get(ThemeTokens.tabFaceAppearance).resolve(true, item.isSelectable(), false, 0f);
        ArgbColor fill = paintState.fill();
        ArgbColor border = paintState.borderColor();
        int spacing = TabLayoutMetrics.getPrimaryA(theme);
        // Both ends are painted, so startExt and endExt are 0 and the cell is only spacing longer
        // on the far side, which the clip cuts off.
        paintCell(target, theme, bounds, spacing, fill, border, true, true, horizontal);
        ArgbColor indicator = paintState.indicatorColor();
        int indicatorSize = TabLayoutMetrics.getHighlightThickness(theme);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The indicator is a strip of highlight thickness along the leading edge: left when
        // horizontal, top otherwise. Its round rect is spacing longer than its clip, so only the
        // outer corners stay rounded. Example: horizontal bounds (100, 0, 80, 30), thickness 3 and
        // spacing 4 give clip (100, 0, 3, 30) and fill (100, 0, 7, 30).
        Rect indicatorClip = horizontal
                ? new Rect(x, y, indicatorSize, height)
                : new Rect(x, y, width, indicatorSize);
        Rect indicatorBounds = horizontal
                ? new Rect(x, y, indicatorSize + spacing, height)
                : new Rect(x, y, width, indicatorSize + spacing);
        // A transparent indicator color or a thickness of zero or less skips only the strip; the
        // content is still drawn.
        if (indicator.alphaByte() <= 0 || indicatorSize <= 0) {
            paintItemContent(owner, target, theme, paintState, item, index, bounds, itemSelected);
            return;
        }
        target.pushClip(indicatorClip);
        try {
            target.fillRoundRect(indicatorBounds, spacing, indicator);
        } finally {
            target.popClip();
        }
        paintItemContent(owner, target, theme, paintState, item, index, bounds, itemSelected);
    }

    /** Renders item icon accessory and text. */
    private static void paintItemContent(Control owner,
                                         PaintContext2 target,
                                         Theme theme,
                                         PaintState state,
                                         TabStripItem item,
                                         int index,
                                         Rect bounds,
                                         boolean active) {
        ArgbColor textColor = state.textColor();
        Font2 font = theme.get(ThemeTokens.tabFont);
        TextMeasurer2 measurer = target.getTextMeasurer();
        // ascent holds the measured line height and descent the baseline offset; both are used for
        // vertical centering.
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        int bx = bounds.x();
        int by = bounds.y();
        int bw = bounds.width();
        int bh = bounds.height();
        // Centres the line vertically, clamped at 0 for tabs shorter than a line. Example: height
        // 30, line height 16 and baseline 12 give yFree 7 and a baseline at by + 19.
        int yFree = Math.max(0, (bh - ascent) / 2);
        int baseline = by + yFree + descent;
        TextSource text = item.getText();
        Optional<ImageSource> icon = item.getIcon();
        boolean hasIcon = icon.isPresent();
        boolean hasAccessory = item.hasAccessory();
        int textX;
        int textW;
        if (!hasIcon && !hasAccessory) {
            // Simple case: center text in bounds.
            Bitmap resolved = target.layoutText(text);
            int textWidth = target.measureLayout(resolved, font);
            // Centres horizontally; text wider than the tab starts at the left edge. Example:
            // width 80 and text width 50 give xFree 15.
            int xFree = Math.max(0, (bw - textWidth) / 2);
            textX = bx + xFree;
            textW = textWidth;
            target.drawLayout(resolved, textX, baseline, font, textColor);
        } else {
            if (hasIcon) {
                Rect iconBounds = IndicatorSkinHelper.iconBounds(theme, ascent, bounds);
                IndicatorSkinHelper.drawIcon(target, icon.get(), iconBounds, active);
            }
            // Space for the icon and the accessory is reserved on each side, and the text is
            // fitted into what remains, clamped at 0.
            int leadWidth = IndicatorSkinHelper.iconWidth(theme, ascent, hasIcon);
            int trailWidth = IndicatorSkinHelper.accessoryWidth(theme, ascent, hasAccessory);
            int contentX = bx + leadWidth;
            int contentWidth = Math.max(0, bw - leadWidth - trailWidth);
            target.drawTextFitted(text, contentX, baseline, font, textColor, contentWidth);
            textX = bx + leadWidth;
            // The text is laid out again to get its natural width, and textW is capped at
            // contentWidth for the focus rule below.
            int naturalWidth = target.measureLayout(target.layoutText(text), font);
            textW = Math.min(contentWidth, naturalWidth);
            if (hasAccessory) {
                // The accessory indicator is placed at the owner's close-button bounds for this
                // index, not at bounds computed here.
                Rect arrowBounds = owner.getCloseButtonBounds(index);
                IndicatorSkinHelper.paintIndicator(
                        target,
                        theme,
                        arrowBounds,
                        active,
                        owner.isTabHovered(index),
                        owner.isTabPressed(index),
                        textColor);
            }
        }
        boolean focused = owner.isTabFocused(index);
        // The focus rule is drawn only for a tab whose press is in progress, and only when
        // SkinPaintHelper accepts the focused flag.
        if (!active || !SkinPaintHelper.isReadyWith(target, focused)) {
            return;
        }
        // Places the rule the focus gap below the line box, spanning textX and textW so that it
        // underlines only the text.
        int focusY = by + yFree + ascent + TabLayoutMetrics.getFocusGap(theme);
        int ticketHeight = TabLayoutMetrics.getRuleThickness(theme);
        ArgbColor focusColor = state.focusColor();
        // A thickness of zero or a transparent focus color draws nothing.
        if (ticketHeight <= 0 || focusColor.alphaByte() <= 0) {
            return;
        }
        Rect focusRect = new Rect(textX, focusY, textW, ticketHeight);
        target.fillRectangle(focusRect, focusColor);
    }

}
