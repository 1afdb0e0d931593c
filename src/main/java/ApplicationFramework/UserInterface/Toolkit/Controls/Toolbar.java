/*
 * Lays out a horizontal toolbar: it measures each item, works out how many leading items fit
 * beside an overflow button, and builds overflow menu entries for the items that do not fit.
 * Layout (onArrange or layoutGapBefore, both through layoutChildren) stores the index of the first
 * item that does not fit in firstTrailingIndex. Focus navigation, buildMenuItems and
 * getOverflowItemCount all read that index, so they reflect the most recent layout. Each property
 * setter first finds and checks its target item, then either schedules a write or stages it in a
 * UiBatch under a string key built from the toolbar id and the item id. Focus helpers walk
 * navigableItems and skip any item that is unavailable or sits past the visible lead.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/// A horizontal row of toolbar items.
///
/// Items that do not fit beside the overflow button are hidden and offered as
/// entries of the overflow menu. Separators at the end of the visible items are
/// moved to the overflow part as well.
public final class Toolbar extends ContainerElement {

    /// The toolbar's skin family.
    public static final SkinFamily<ItemListControl> TOOLBAR_TYPE =
            new SkinFamily<>("toolbar", Toolbar.class,
                    ItemListControl.class, ItemListControl::new);

    /// Number of item slots a toolbar reserves semantic ids for.
    public static final int MAX_ITEMS = 64;

    @Override
    protected SkinFamily<?> getSkinFamily() { return TOOLBAR_TYPE; }

    /**
     * allocateChoiceWidths sorts choices with this comparator before it shares out the text
     * budget, so the order decides which choices are served first while the most budget is left.
     */
    private static final Comparator<ToolbarChoice> CHOICE_ORDER = new SequenceComparator();

    /**
     * Item kinds taken from the model; getItemKinds returns this list as it is.
     */
    private final List<ToolbarItemKind> groups;
    /**
     * Laid-out children in display order. Positions in this list are the indices used by
     * firstTrailingIndex, itemWidths and itemIndexes.
     */
    private final List<BaseControl> items;
    /**
     * Scratch array with one slot per item at construction. Every measureCore call rewrites it, so
     * its contents only hold for the current layout pass.
     */
    private final int[] itemWidths;
    /**
     * Indexed by position in items. Each value is the slot number passed to itemIdFor, so it must
     * be below MAX_ITEMS.
     */
    private final int[] itemIndexes;
    /**
     * Focus order for keyboard navigation. attachToItems makes this toolbar the owner of each
     * entry, and the neighbour search wraps around the list.
     */
    private final List<OwnedToolbarItem> navigableItems;
    /**
     * Command items by id; requireCommandItem throws IllegalArgumentException for an id that is
     * not present.
     */
    private final Map<SemanticId, ToolbarCommandItem> commandItems;
    /**
     * Choice items by id, used by requireChoiceItem and requireListCommandChoice.
     */
    private final Map<SemanticId, ToolbarChoice> choiceItems;
    /**
     * Split items by id, used by requireSplitItem and by registerAccessibleNames. buildMenuItems
     * also checks whether the map is empty.
     */
    private final Map<SemanticId, SplitMenuItemNode> splitItems;
    /**
     * May be null. In that case fitVisibleCount always reports that every item fits, and the
     * overflow-name setters throw IllegalStateException.
     */
    private final ToolbarOverflowItem overflowButton;
    /**
     * Last item recorded by setFocusedItem; onUnmount clears it. If the item has since moved into
     * the overflow part, isFocusedItem ignores it and falls back to the first focusable item.
     */
    private OwnedToolbarItem focusedItem;
    /// Index of the first item moved to the overflow menu by the last layout.
    private int firstTrailingIndex;

    /// Builds a toolbar from an item sequence.
    public Toolbar(SemanticId id, String name, List<ToolbarItemKind> groups) {
        // Wraps the arguments in a ToolbarModel and uses the default alignment and a null skin.
        this(new ToolbarModel(id, name, groups), Alignment.DEFAULT, null);
    }

    /**
     * Fields are copied from the model before attachToItems runs, so the toolbar is fully set up
     * when it registers as owner. Until the first layout, firstTrailingIndex equals the item
     * count: nothing counts as overflowing and every available navigable item is in the lead.
     */
    Toolbar(ToolbarModel model, Alignment alignment, ControlSkinInstance<ItemListControl> skin) {
        super(model.semanticId, model.semanticName, model.layoutItems, Role.TOOLBAR, alignment, skin);
        registerSkinFamily(TOOLBAR_TYPE);
        this.groups = model.items;
        this.items = model.visibleItems;
        // Sized once from the item count, because measureCore writes one width per item position.
        this.itemWidths = new int[items.size()];
        this.itemIndexes = model.separatorIndices;
        this.navigableItems = model.focusables;
        this.commandItems = model.controlsById;
        this.choiceItems = model.commandsById;
        this.splitItems = model.choicesById;
        this.overflowButton = model.overflowItem;
        this.firstTrailingIndex = items.size();
        attachToItems();
    }

    /// Creates a builder for a toolbar.
    public static ToolbarBuilder newBuilder(SemanticId id, String name,
                                            List<ToolbarItemKind> groups) {
        return new ToolbarBuilder(id, name, groups);
    }

    /// @return the item sequence.
    public List<ToolbarItemKind> getItemKinds() { return groups; }

    public List<BaseControl> getItems() { return items; }

    public boolean hasOverflowButton() { return overflowButton != null; }

    /// Most nodes the overflow menu may hold.
    private static final int MAX_MENU_NODES = 256;

    /// @return the number of items moved to the overflow menu.
    public int getOverflowItemCount() { assertHostAccess(); return items.size() - firstTrailingIndex; }

    /// Derives the stable private identity reserved for one toolbar slot.
    public static SemanticId itemIdFor(SemanticId toolbarId, int index) {
        // Objects.checkIndex throws IndexOutOfBoundsException for an index below 0 or at or above
        // MAX_ITEMS (64).
        Objects.requireNonNull(toolbarId, "toolbarId");
        Objects.checkIndex(index, MAX_ITEMS);
        // The id is the overflow button kind attached to the toolbar id, plus the private segment
        // "item" followed by the index; index 5, for example, gives the segment item5.
        return ToolbarMenuButtonKind.OVERFLOW_BUTTON
                .attachTo(toolbarId)
                .appendPrivate("item" + index);
    }

    /// Schedules a replacement for the overflow button's accessible name.
    public UiFuture<Long> writeAndGetTimestamp(String value) {
        // The overflow button is checked before the value, so a toolbar without one throws
        // IllegalStateException even for a blank name. The scheduled form and the batched form
        // both use overflowButtonNameKey.
        ToolbarOverflowItem button = requireOverflowMenu();
        String name = warnStaleWrite(value);
        return scheduleWrite(overflowButtonNameKey(), new OverflowChoiceContent(button, name));
    }

    /// Stages a replacement overflow-button name in an existing batch.
    public void setOverflowButtonName(UiBatch batch, String value) {
        // The batch is null-checked first, so a null batch is reported before any item lookup or
        // value check.
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarOverflowItem button = requireOverflowMenu();
        String name = warnStaleWrite(value);
        writeInBatch(stagedWrite, overflowButtonNameKey(), new OverflowChoiceContent(button, name));
    }

    /// Schedules a replacement badge for one command item.
    public UiFuture<Long> setItemBadgeText(SemanticId itemId, TextSource value) {
        // prepareBadgeItem looks up the item and calls resetBehavior on it before the value is
        // null-checked.
        ToolbarCommandItem item = prepareBadgeItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        return scheduleWrite(itemBadgeTextKey(item), new ItemTextContent(item, text));
    }

    /// Stages a replacement item badge in an existing batch.
    public void setItemBadgeText(UiBatch batch, SemanticId itemId, TextSource value) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarCommandItem item = prepareBadgeItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        writeInBatch(stagedWrite, itemBadgeTextKey(item), new ItemTextContent(item, text));
    }

    /// Schedules replacement text for one command item.
    public UiFuture<Long> setItemText(SemanticId itemId, TextSource value) {
        // prepareTextItem clears the item's text before the value is null-checked.
        ToolbarCommandItem item = prepareTextItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        return scheduleWrite(itemTextKey(item), new ItemLabelContent(item, text));
    }

    /// Stages replacement item text in an existing batch.
    public void setItemText(UiBatch batch, SemanticId itemId, TextSource value) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarCommandItem item = prepareTextItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        writeInBatch(stagedWrite, itemTextKey(item), new ItemLabelContent(item, text));
    }

    /// Schedules a replacement image for one command item.
    public UiFuture<Long> setItemImage(SemanticId itemId, ImageSource image) {
        // prepareImageItem calls releaseBehavior on the item before the image is null-checked. The
        // null message names the argument "value".
        ToolbarCommandItem item = prepareImageItem(itemId);
        ImageSource icon = Objects.requireNonNull(image, "value");
        return scheduleWrite(itemImageKey(item), new SetItemImageAction(item, icon));
    }

    /// Stages an icon replacement in an existing batch.
    public void setItemImage(UiBatch batch, SemanticId itemId, ImageSource image) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarCommandItem item = prepareImageItem(itemId);
        ImageSource icon = Objects.requireNonNull(image, "value");
        writeInBatch(stagedWrite, itemImageKey(item), new SetItemImageAction(item, icon));
    }

    /// Schedules a replacement menu for one split item.
    public UiFuture<Long> setItemMenu(SemanticId itemId, ContextMenuSpecification menu) {
        // The key is built from the split's button id, not the split id; see splitPropertyKey. The
        // operation also carries this toolbar.
        SplitMenuItemNode split = requireSplitItem(itemId);
        ContextMenuSpecification contextMenu = Objects.requireNonNull(menu, "value");
        return scheduleWrite(splitPropertyKey(split, "itemMenu"),
                new SetMenuOp(this, split, contextMenu));
    }

    /// Stages a split-menu replacement in an existing batch.
    public void setItemMenu(UiBatch batch, SemanticId itemId, ContextMenuSpecification menu) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        SplitMenuItemNode split = requireSplitItem(itemId);
        ContextMenuSpecification contextMenu = Objects.requireNonNull(menu, "value");
        writeInBatch(stagedWrite, splitPropertyKey(split, "itemMenu"),
                new SetMenuOp(this, split, contextMenu));
    }

    /// Schedules a replacement accessible name for one split item's menu button.
    public UiFuture<Long> setItemMenuButtonName(SemanticId itemId, String value) {
        SplitMenuItemNode split = requireSplitItem(itemId);
        // Null, empty and whitespace-only names are all rejected.
        if (value == null || value.isBlank()) throw new IllegalArgumentException("value must not be blank");
        return scheduleWrite(splitPropertyKey(split, "itemMenuButtonName"),
                new ChoiceContent(split, value));
    }

    /// Stages a split-arrow name replacement in an existing batch.
    public void setItemMenuButtonName(UiBatch batch, SemanticId itemId, String value) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        SplitMenuItemNode split = requireSplitItem(itemId);
        if (value == null || value.isBlank()) throw new IllegalArgumentException("value must not be blank");
        writeInBatch(stagedWrite, splitPropertyKey(split, "itemMenuButtonName"),
                new ChoiceContent(split, value));
    }

    /// Schedules a choice item's list source.
    public UiFuture<Long> setItemChoices(SemanticId itemId, ItemSource choices) {
        // Checking the source is left to ToolbarChoice.validateSource; its result is what gets
        // written.
        ToolbarChoice item = requireChoiceItem(itemId);
        ItemSource source = ToolbarChoice.validateSource(choices);
        return scheduleWrite(choicePropertyKey(item, "itemChoices"),
                new VirtualItemContent(item, source));
    }

    public void setItemChoices(UiBatch batch, SemanticId itemId, ItemSource choices) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarChoice item = requireChoiceItem(itemId);
        ItemSource source = ToolbarChoice.validateSource(choices);
        writeInBatch(stagedWrite, choicePropertyKey(item, "itemChoices"),
                new VirtualItemContent(item, source));
    }

    /// Schedules the selected item identity.
    public UiFuture<Long> setItemSelectedKey(SemanticId itemId, long selectedKey) {
        // The key is not checked here against the choice's current source.
        ToolbarChoice item = requireChoiceItem(itemId);
        return scheduleWrite(choicePropertyKey(item, "itemSelectedKey"),
                new VirtualKeyContent(item, selectedKey));
    }

    public void setItemSelectedKey(UiBatch batch, SemanticId itemId, long selectedKey) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarChoice item = requireChoiceItem(itemId);
        writeInBatch(stagedWrite, choicePropertyKey(item, "itemSelectedKey"),
                new VirtualKeyContent(item, selectedKey));
    }

    /// Schedules a replacement choice placeholder.
    public UiFuture<Long> setItemPlaceholder(SemanticId itemId, TextSource value) {
        ToolbarChoice item = requireChoiceItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        return scheduleWrite(choicePropertyKey(item, "itemPlaceholder"),
                new VirtualTextContent(item, text));
    }

    /// Schedules replacement text for the command that ends a choice item's list.
    public UiFuture<Long> setItemListCommandText(SemanticId itemId, TextSource value) {
        // requireListCommandChoice rejects a choice whose list does not end with a command, even
        // when the id belongs to this toolbar.
        ToolbarChoice item = requireListCommandChoice(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        return scheduleWrite(choicePropertyKey(item, "itemListCommandText"),
                new CommandTextContent(item, text));
    }

    /// Stages list-command text in an existing batch.
    public void setItemListCommandText(UiBatch batch, SemanticId itemId, TextSource value) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarChoice item = requireListCommandChoice(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        writeInBatch(stagedWrite, choicePropertyKey(item, "itemListCommandText"),
                new CommandTextContent(item, text));
    }

    /**
     * Batched form of setItemPlaceholder; it uses the same key, so both paths target the same
     * property slot.
     */
    public void setItemPlaceholder(UiBatch batch, SemanticId itemId, TextSource value) {
        UiBatch stagedWrite = Objects.requireNonNull(batch, "batch");
        ToolbarChoice item = requireChoiceItem(itemId);
        TextSource text = Objects.requireNonNull(value, "value");
        writeInBatch(stagedWrite, choicePropertyKey(item, "itemPlaceholder"),
                new VirtualTextContent(item, text));
    }


    @Override
    protected void onArrange(LayoutContext context) {
        // Passing the item count as the gap index with extent 0 means no gap before any item; the
        // returned rectangle is discarded.
        layoutChildren(context, items.size(), 0);
    }

    /// Lays out the toolbar with a gap of the given extent before the given item
    /// and returns the gap's bounds.
    Rect layoutGapBefore(LayoutContext context, SemanticId firstTrailingItemId,
                         int requestedGapExtent) {
        // indexOfItem throws IllegalArgumentException for an id that is not one of the items. The
        // gap counts toward the width test in fitVisibleCount, so a wide gap can push items into
        // the overflow menu.
        assertHostAccess();
        LayoutContext input = Objects.requireNonNull(context, "context");
        SemanticId firstTrailing = Objects.requireNonNull(firstTrailingItemId, "firstTrailingItemId");
        if (requestedGapExtent < 0) {
            throw new IllegalArgumentException("requestedGapExtent must be non-negative");
        }
        return layoutChildren(input, indexOfItem(firstTrailing), requestedGapExtent);
    }

    /**
     * Measures every item and the overflow button, decides the fit, places the fitting items left
     * to right with spacing and the optional gap, clears the bounds of everything else, and then
     * places the overflow button. Returns the gap's rectangle.
     */
    private Rect layoutChildren(LayoutContext context, int gapIndex, int gapExtent) {
        int padding = context.getTheme().get(ThemeTokens.toolbarPadding);
        int spacing = context.getTheme().get(ThemeTokens.toolbarItemSpacing);
        Rect b = getBounds();
        // Computed in long so that doubling the padding cannot overflow, and clamped at 0; a
        // height of 20 with padding 12 gives 0. Math.toIntExact throws ArithmeticException if the
        // result does not fit in an int.
        int contentHeight = Math.toIntExact(Math.max(
                0L, (long) b.height() - 2L * padding));
        // Width is unbounded so each item reports its natural width; height is capped at the
        // content height.
        Constraints measureConstraints = new Constraints(
                SizeRange.unbounded(), SizeRange.atMost(contentHeight));
        int n = items.size();
        int[] widths = measureCore(context, measureConstraints);
        // Available width inside the padding, never negative; a width of 300 with padding 8 gives
        // 284.
        long avail = Math.max(0L, (long) b.width() - 2L * padding);
        int toggleWidth = measureOverflowWidth(context, measureConstraints);
        int fit = fitVisibleCount(widths, avail, spacing, toggleWidth, gapIndex, gapExtent);
        // Stored before any item is arranged, so the rest of the pass and later focus and menu
        // queries agree on the same split.
        firstTrailingIndex = fit;
        // The running x is a long; toIntCoordinate turns out-of-range positions into
        // IllegalStateException instead of letting them wrap.
        long x = (long) b.x() + padding;
        long gapX = x;
        long yRaw = (long) b.y() + padding;
        int y = toIntCoordinate(yRaw);
        int placed = 0;
        for (int i = 0; i < n; i++) {
            // The gap is inserted before position gapIndex whether or not that item is placed, and
            // gapX records where the gap starts.
            if (i == gapIndex) {
                gapX = x;
                x += gapExtent;
            }
            BaseControl it = items.get(i);
            // Items at or past the fit index, and items that take no space, get their bounds
            // cleared rather than left over from an earlier layout.
            if (i < fit && it.effectiveVisibility().occupiesSpace()) {
                // Spacing goes only between placed items; separatorWidth adds none before a
                // SplitMenuItemNode.
                if (placed > 0) x += separatorWidth(it, spacing);
                placed++;
                int w = widths[i];
                int xi = toIntCoordinate(x);
                it.arrange(new Rect(xi, y, w, contentHeight), context);
                x += w;
            } else {
                it.clearBounds();
            }
        }
        // A gap index equal to the item count puts the gap after the last item.
        if (gapIndex == n) gapX = x;
        // The overflow button is shown only when at least one item did not fit.
        layoutOverflow(context, fit < n, toggleWidth, y, contentHeight);
        // The gap rectangle takes the toolbar's full y and height, not the padded content area.
        return new Rect(toIntCoordinate(gapX), b.y(), gapExtent, b.height());
    }

    /// The core measurement pass populates {@link #itemWidths} so
    /// layout measurement reuses the scratch array.
    private int[] measureCore(LayoutContext context, Constraints c) {
        int n = items.size();
        int[] widths = itemWidths;
        for (int i = 0; i < n; i++) {
            BaseControl it = items.get(i);
            widths[i] = 0;
            if (it.effectiveVisibility().occupiesSpace()) {
                widths[i] = it.measureWithin(context, c).width();
            }
        }
        return widths;
    }

    /**
     * A missing overflow button counts as 0 wide.
     */
    private int measureOverflowWidth(LayoutContext context, Constraints c) {
        if (overflowButton == null) return 0;
        return overflowButton.measureWithin(context, c).width();
    }

    /// Returns the index of the first item that goes to the overflow menu, or the
    /// item count when everything fits. A split item that does not fit takes its
    /// button along.
    private int fitVisibleCount(int[] widths, long avail, int spacing,
                                int toggleWidth, int gapIndex, int gapExtent) {
        // The first pass adds the full width, including spacing and the gap; if it fits, all items
        // stay visible. Otherwise a second pass packs items against limit = avail − toggleWidth −
        // spacing. Example: avail 200, toggle 24, spacing 4 gives limit 172. Three 60-wide items
        // reach 60, then 124, then 188 > 172, so the fit is 2, or 1 if the third is a split node.
        // trimTrailingSeparators then applies.
        int n = items.size();
        if (overflowButton == null) return n;
        long width = 0;
        int visible = 0;
        for (int i = 0; i < n; i++) {
            if (i == gapIndex) width += gapExtent;
            BaseControl it = items.get(i);
            if (!it.effectiveVisibility().occupiesSpace()) continue;
            if (visible++ > 0) width += separatorWidth(it, spacing);
            width += widths[i];
        }
        // With no item overflowing, no room is kept for the overflow button.
        if (width <= avail) return n;
        long limit = avail - toggleWidth - spacing;
        long used = 0;
        int leadCount = 0;
        int candidateFit = n;
        for (int i = 0; i < n; i++) {
            if (i == gapIndex) used += gapExtent;
            BaseControl it = items.get(i);
            if (!it.effectiveVisibility().occupiesSpace()) continue;
            long next = used + (leadCount > 0 ? separatorWidth(it, spacing) : 0) + widths[i];
            if (next > limit) {
                // A split node that does not fit moves the item just before it into the overflow
                // part as well.
                candidateFit = it instanceof SplitMenuItemNode ? i - 1 : i;
                break;
            }
            used = next;
            leadCount++;
        }
        return trimTrailingSeparators(candidateFit);
    }

    /**
     * Split nodes sit flush against the previous item; every other item gets the theme's item
     * spacing.
     */
    private static int separatorWidth(BaseControl item, int spacing) {
        return item instanceof SplitMenuItemNode ? 0 : spacing;
    }

    /**
     * Walks back from fit − 1, skips items that take no space, and lowers the fit past each
     * ToolbarSeparator until it reaches a visible non-separator. Example: [A, sep, hidden, B] with
     * fit 3 skips the hidden item, moves past sep to 1 and stops at A, so the result is 1.
     */
    private int trimTrailingSeparators(int fit) {
        int trimmed = fit;
        for (int index = fit - 1; index >= 0; index--) {
            BaseControl item = items.get(index);
            if (item.effectiveVisibility().occupiesSpace()) {
                if (!(item instanceof ToolbarSeparator)) {
                    return trimmed;
                }
                trimmed = index;
            }
        }
        return trimmed;
    }

    /**
     * The button is right-aligned inside the padding at x + width − padding − buttonWidth, with
     * the same y and height as the items.
     */
    private void layoutOverflow(LayoutContext context, boolean visible,
                                int width, int y, int contentHeight) {
        if (overflowButton == null) return;
        if (!visible) {
            overflowButton.clearBounds();
            return;
        }
        int padding = context.getTheme().get(ThemeTokens.toolbarPadding);
        Rect b = getBounds();
        long endRaw = (long) b.x() + b.width() - padding - width;
        int end = toIntCoordinate(endRaw);
        Rect toggleBounds = new Rect(end, y, width, contentHeight);
        overflowButton.arrange(toggleBounds, context);
    }

    /// Returns the index of the item with the given id.
    private int indexOfItem(SemanticId itemId) {
        // Linear search by equals; the first match wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSemanticId().equals(itemId)) return i;
        }
        throw new IllegalArgumentException("not an item of this toolbar: " + itemId);
    }

    @Override
    protected void onUnmount() {
        // Forgets the recorded focus item so that a later mount starts again from the first
        // focusable item.
        focusedItem = null;
    }

    /// Moves focus from the given item by the given direction among the focusable
    /// items that are not in the overflow menu.
    Outcome getNextFocus(OwnedToolbarItem from, int direction) {
        // Returns Outcome.NONE when no other item in the lead is focusable or when from is not
        // navigable.
        OwnedToolbarItem target = findFocusNeighbor(from, direction);
        return target == null ? Outcome.NONE : target.getStateUpdate();
    }

    /// Focuses the first or last item in the visible lead or the overflow button.
    Outcome getEdgeFocus(boolean first) {
        // Scans navigableItems from the front when first is true and from the back otherwise, and
        // stops at the first item that is available and in the lead.
        int size = navigableItems.size();
        for (int offset = 0; offset < size; offset++) {
            int index = first ? offset : size - offset - 1;
            OwnedToolbarItem item = navigableItems.get(index);
            if (isFocusableInLead(item)) return item.getStateUpdate();
        }
        return Outcome.NONE;
    }

    private boolean isFocusableInLead(OwnedToolbarItem item) {
        if (!item.isAvailable()) return false;
        // An available navigable item that is not in items gets index −1, so it always counts as
        // in the lead.
        return items.indexOf(item) < firstTrailingIndex;
    }

    /// Whether some items are currently moved to the overflow menu.
    boolean hasOverflowItems() {
        int itemCount = items.size();
        // False without an overflow button, even if the last layout produced a fit below the item
        // count.
        return overflowButton != null && firstTrailingIndex < itemCount;
    }

    @Override
    BaseControl resolveFocusProxy(BaseControl proxy) {
        if (overflowButton == null) return null;
        if (proxy != overflowButton) return hasOverflowItems() ? overflowButton : null;
        for (int index = navigableItems.size() - 1; index >= 0; index--) {
            OwnedToolbarItem item = navigableItems.get(index);
            if (item != overflowButton && isFocusableInLead(item)) return item;
        }
        return null;
    }

    /// Whether the overflow button may open its menu: only while items overflow.
    boolean canOpenOverflow() {
        return hasOverflowItems();
    }

    /// A choice's source or selection changed, so an open overflow menu shows stale entries
    /// and is closed.
    void markDirty() {
        // Only closes the menu when the button reports that it has state; otherwise nothing
        // happens.
        if (overflowButton != null && overflowButton.hasState()) {
            overflowButton.closeMenu();
        }
    }

    /// Focuses the overflow button.
    Outcome getOverflowFocus() {
        if (overflowButton == null) return Outcome.NONE;
        // Delegates to canFocus, so the usual focus rules apply to the button.
        return canFocus(overflowButton);
    }

    /// Builds the overflow menu entries for the items moved out of the visible
    /// part, within a budget of {@link #MAX_MENU_NODES} menu nodes.
    List<MenuNode> buildMenuItems() {
        // Pass one counts nodes: 3 for a choice with a list command, 1 for any other choice and
        // for each command or separator. Splits are deferred. The budget for splits keeps one node
        // back per choice. Splits are then accepted greedily in item order, and what remains goes
        // to choice text. Pass two emits the entries.
        int itemCount = items.size();
        int nodeCount = 0;
        var choices = new ArrayList<ToolbarChoice>();
        // An immutable empty list is used when splitItems is empty.
        var splits = splitItems.isEmpty() ? List.<SplitMenuItemNode>of() : new ArrayList<SplitMenuItemNode>();
        SemanticId toolbarId = getSemanticId();
        for (int index = firstTrailingIndex; index < itemCount; index++) {
            BaseControl item = items.get(index);
            // getsOverflowEntry checks visibility and isShown, not occupiesSpace. Items that fail
            // it get no entry and use no budget.
            if (!getsOverflowEntry(item)) continue;
            if (item instanceof ToolbarChoice choice) {
                choices.add(choice);
                nodeCount += choice.hasListCommand() ? 3 : 1;
            } else if (item instanceof SplitMenuItemNode split) {
                splits.add(split);
            } else {
                nodeCount++;
            }
        }
        // Identity set, so a split is looked up by reference, not by equals.
        var keptSplits = splits.isEmpty() ? Set.<SplitMenuItemNode>of()
                : Collections.<SplitMenuItemNode>newSetFromMap(new IdentityHashMap<>());
        // Reserve one node for every choice before allocating choice text.
        int remaining = MAX_MENU_NODES - nodeCount - choices.size();
        for (SplitMenuItemNode split : splits) {
            ToolbarCommandItem button = split.getButton();
            // If a split's button gets no overflow entry, the split is skipped and costs nothing.
            if (!getsOverflowEntry(button)) continue;
            // The split's cost is its menu size minus one.
            int cost = splitMenuSize(split) - 1;
            int index = items.indexOf(button);
            // The button's slot id is also the source id that buildSplitEntry gives the nested
            // entry, so canInlineSplit checks the same popup id.
            SemanticId logicalId = itemIdFor(toolbarId, itemIndexes[index]);
            // Greedy choice: after a large split is rejected, a later, smaller one can still fit.
            if (cost <= remaining && canInlineSplit(split, logicalId)) {
                keptSplits.add(split);
                remaining -= cost;
                nodeCount += cost;
            }
        }
        // Budget is 256 minus every counted node, kept split costs included. allocateChoiceWidths
        // still grants each choice at least 1.
        Map<ToolbarChoice, Integer> choiceTextBudgets =
                allocateChoiceWidths(choices, MAX_MENU_NODES - nodeCount);
        var menu = new ArrayList<MenuNode>();
        for (int index = firstTrailingIndex; index < itemCount; index++) {
            BaseControl item = items.get(index);
            if (!getsOverflowEntry(item)) continue;
            SemanticId source = itemIdFor(toolbarId, itemIndexes[index]);
            if (item instanceof ToolbarSeparator sep) {
                // A separator becomes a group node only after a non-group entry, so there are no
                // leading or repeated groups. A trailing group is removed after the loop.
                if (!menu.isEmpty() && !(menu.getLast() instanceof MenuGroupNode)) {
                    menu.add(new MenuGroupNode(source, sep.getLabel()));
                }
            } else if (item instanceof ToolbarChoice choice) {
                // The choice decides its own entry from the granted text budget. A null result
                // adds nothing.
                ControlSpecification spec =
                        choice.createMenu(source, choiceTextBudgets.get(choice));
                if (spec != null) menu.add(spec);
            } else if (item instanceof SplitMenuItemNode) {
                // Counted through its button, but rendered once with the default command.
            } else {
                // Every remaining item kind must be a ToolbarCommandItem, or the cast throws
                // ClassCastException.
                var button = (ToolbarCommandItem) item;
                SplitMenuItemNode split = button.getSplit();
                // The button of a kept split becomes a nested submenu. Any other button, including
                // one whose split did not fit the budget, becomes a plain command.
                if (split != null && keptSplits.contains(split)) {
                    menu.add(buildSplitEntry(source, button, split));
                } else {
                    String label = button.getLabel();
                    // Rich text is preferred when the button has it; otherwise the plain label is
                    // wrapped.
                    TextSource name = button.hasRichText() ? button.getRichText() : TextSource.of(label);
                    Command command = button.getCommand();
                    menu.add(new MenuCommand(source, label, name, command));
                }
            }
        }
        if (!menu.isEmpty() && menu.getLast() instanceof MenuGroupNode) menu.removeLast();
        // Returns an immutable copy; null entries cannot reach it because null choice specs are
        // skipped.
        return List.copyOf(menu);
    }

    /// Whether the item gets an entry in the overflow menu.
    private static boolean getsOverflowEntry(BaseControl item) {
        return item.effectiveVisibility().isVisible() && item.isShown();
    }

    /// Whether the split's menu can be nested as one overflow menu entry.
    private static boolean canInlineSplit(SplitMenuItemNode split, SemanticId source) {
        // A menu is rejected if it is 4 or more levels deep, if it already contains a submenu with
        // the popup id buildSplitEntry would use, or if AccessKey.validate throws
        // IllegalArgumentException, which is caught and reported as false.
        List<MenuNode> defaultItems = split.getMenu().getItems();
        if (countMenuDepth(defaultItems) >= 4) return false;
        PopupId splitPopup = PopupId.of(source, "split");
        if (containsSplitMarker(defaultItems, splitPopup)) return false;
        try {
            AccessKey.validate(defaultItems);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    private static int countMenuDepth(List<MenuNode> items) {
        // A flat or empty list has depth 1, and each nested ControlSpecification adds one level;
        // submenu inside submenu inside submenu gives 4.
        int childDepth = 0;
        for (MenuNode item : items) {
            if (item instanceof ControlSpecification submenu) {
                childDepth = Math.max(childDepth, countMenuDepth(submenu.getItems()));
            }
        }
        return 1 + childDepth;
    }

    private static boolean containsSplitMarker(List<MenuNode> items, PopupId marker) {
        // Depth-first search through every ControlSpecification; it stops at the first popup id
        // equal to the marker.
        for (MenuNode item : items) {
            if (item instanceof ControlSpecification submenu) {
                if (submenu.getPopupId().equals(marker)) return true;
                if (containsSplitMarker(submenu.getItems(), marker)) return true;
            }
        }
        return false;
    }

    private static ControlSpecification buildSplitEntry(SemanticId source, ToolbarCommandItem button,
                                                   SplitMenuItemNode split) {
        // The entry's name is the command's presentation text when present, else the button label.
        // Its rich text is plain text of that name, or else the button's rich text or label.
        Command command = button.getCommand();
        Optional<String> commandName = command.getPresentation().getText();
        String label = button.getLabel();
        String visibleName = commandName.orElse(label);
        TextSource visibleRichText =
                button.hasRichText() ? button.getRichText() : TextSource.of(label);
        TextSource overflowRichText = commandName.isPresent()
                ? TextSource.of(visibleName) : visibleRichText;
        SemanticId defaultId = source.appendPrivate("command");
        var defaultItem = new MenuCommand(defaultId, visibleName, overflowRichText, command);
        SemanticId separatorId = source.appendPrivate("separator");
        var separator = new MenuGroupNode(separatorId, visibleName + " separator");
        List<MenuNode> defaultEntry = split.getMenu().getItems();
        // Submenu layout: the default command, a group separator, then the split's own items; the
        // ids append "command" and "separator" to the slot id.
        var submenu = new ArrayList<MenuNode>(defaultEntry.size() + 2);
        submenu.add(defaultItem);
        submenu.add(separator);
        submenu.addAll(defaultEntry);
        // Same popup id that canInlineSplit tests for, so an inlined split cannot contain a second
        // submenu with this marker.
        PopupId popup = PopupId.of(source, "split");
        return new ControlSpecification(source, visibleName, popup, overflowRichText, submenu);
    }

    private static int splitMenuSize(SplitMenuItemNode split) {
        // The 3 covers the nodes buildSplitEntry adds around the split's items: the submenu entry,
        // the default command and the separator. A split with 5 menu nodes costs 8.
        return 3 + MenuMetrics.countNodes(split.getMenu().getItems());
    }

    private static Map<ToolbarChoice, Integer> allocateChoiceWidths(
            List<ToolbarChoice> choices, int budget) {
        var ordered = new ArrayList<>(choices);
        ordered.sort(CHOICE_ORDER);
        var widths = new IdentityHashMap<ToolbarChoice, Integer>();
        long remaining = budget;
        int count = ordered.size();
        for (int index = 0; index < count; index++) {
            ToolbarChoice choice = ordered.get(index);
            long fair = Math.max(1L, remaining / (count - index));
            int granted = (int) Math.max(1L, Math.min(choice.getChoiceCount(), fair));
            widths.put(choice, granted);
            remaining -= granted;
        }
        return widths;
    }

    @Override
    protected Outcome onAnchorPointer(BaseControl dereferencing) {
        if (overflowButton == null || dereferencing != overflowButton) return Outcome.NONE;
        return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    /// Whether the item is the one that takes focus when the toolbar is entered.
    boolean isFocusedItem(OwnedToolbarItem item) {
        // Only one item is the entry point at a time. The recorded item is used while it is still
        // focusable in the lead; otherwise the first focusable item is.
        if (!isFocusableInLead(item)) return false;
        var focused = focusedItem;
        if (focused != null && isFocusableInLead(focused)) return focused == item;
        return findFirstFocusable() == item;
    }

    /// Records the item that currently owns the toolbar's single focus slot.
    void setFocusedItem(OwnedToolbarItem item) {
        // Items not in navigableItems are ignored, so the slot only ever holds this toolbar's
        // items.
        if (!navigableItems.contains(item)) return;
        focusedItem = item;
    }

    private ToolbarCommandItem prepareTextItem(SemanticId itemId) {
        ToolbarCommandItem item = requireCommandItem(itemId);
        item.clearText();
        return item;
    }

    /**
     * The key has the form toolbarId.itemText[itemId], using each id's string form. The property
     * segment keeps this key apart from the badge and image keys for the same item.
     */
    private String itemTextKey(ToolbarCommandItem item) {
        SemanticId owner = getSemanticId();
        SemanticId child = item.getSemanticId();
        return owner + ".itemText[" + child + "]";
    }

    private ToolbarCommandItem prepareBadgeItem(SemanticId itemId) {
        ToolbarCommandItem item = requireCommandItem(itemId);
        // resetBehavior runs on every lookup, before the caller checks the value.
        item.resetBehavior();
        return item;
    }

    private ToolbarCommandItem prepareImageItem(SemanticId itemId) {
        ToolbarCommandItem item = requireCommandItem(itemId);
        // releaseBehavior runs before the caller checks the image.
        item.releaseBehavior();
        return item;
    }

    private ToolbarCommandItem requireCommandItem(SemanticId itemId) {
        SemanticId id = Objects.requireNonNull(itemId, "itemId");
        // The id is null-checked first; an unknown id throws IllegalArgumentException naming it.
        ToolbarCommandItem item = commandItems.get(id);
        if (item == null) {
            throw new IllegalArgumentException("not a command item of this toolbar: " + id);
        }
        return item;
    }

    private SplitMenuItemNode requireSplitItem(SemanticId itemId) {
        SemanticId id = Objects.requireNonNull(itemId, "itemId");
        // Looks up splitItems; an unknown id throws IllegalArgumentException.
        SplitMenuItemNode item = splitItems.get(id);
        if (item == null) {
            throw new IllegalArgumentException("not a split item of this toolbar: " + id);
        }
        return item;
    }

    private String splitPropertyKey(SplitMenuItemNode split, String property) {
        SemanticId owner = getSemanticId();
        // Keyed by the split's button id, so the split's two properties share that id and differ
        // only in the property segment.
        SemanticId child = split.getButton().getSemanticId();
        return owner + "." + property + "[" + child + "]";
    }

    /// Checks the accessible names of the toolbar, its items and its split menus,
    /// taking the given menu for the given split item.
    void registerAccessibleNames(SplitMenuItemNode split, ContextMenuSpecification menu) {
        // A fresh AccessibilityNames is filled with the toolbar, the overflow button when there is
        // one, each non-split item, and each split's menu. The given menu replaces the current one
        // only for the given split, so a null split checks the current menus. Overflow branch
        // names are described only when the overflow button exists.
        var names = new AccessibilityNames();
        SemanticId toolbarId = getSemanticId();
        String entryName = "toolbar \"" + getLabel() + "\"";
        names.register(toolbarId, entryName);
        if (overflowButton != null) {
            names.register(overflowButton.getSemanticId(),
                    entryName + "'s overflow button");
        }
        for (BaseControl item : items) {
            if (item instanceof SplitMenuItemNode) continue;
            names.register(item.getSemanticId(),
                    "toolbar item \"" + item.getLabel() + "\"");
        }
        for (SplitMenuItemNode item : splitItems.values()) {
            ContextMenuSpecification effective = item == split ? menu : item.getMenu();
            ToolbarModel.describeSplitMenu(item.getSemanticId(), item.getMenuButtonName(), effective, names);
            if (overflowButton == null) continue;
            ToolbarCommandItem button = item.getButton();
            // Uses the button's slot index, matching the ids that buildMenuItems gives overflow
            // entries.
            int buttonIndex = items.indexOf(button);
            ToolbarModel.describeOverflowBranch(toolbarId, itemIndexes[buttonIndex],
                    item.getMenuButtonName(), names);
        }
    }

    private ToolbarChoice requireChoiceItem(SemanticId itemId) {
        SemanticId id = Objects.requireNonNull(itemId, "itemId");
        ToolbarChoice item = choiceItems.get(id);
        if (item == null) {
            throw new IllegalArgumentException("not a choice item of this toolbar: " + id);
        }
        return item;
    }

    private ToolbarChoice requireListCommandChoice(SemanticId itemId) {
        ToolbarChoice item = requireChoiceItem(itemId);
        // The id must name a choice, and that choice must end with a list command.
        if (!item.hasListCommand()) {
            throw new IllegalArgumentException(
                    "not a choice item whose list ends with a command: " + itemId);
        }
        return item;
    }

    private String choicePropertyKey(ToolbarChoice choice, String property) {
        // Same owner.property[child] form as the other keys, using the choice's own id.
        SemanticId owner = getSemanticId();
        SemanticId child = choice.getSemanticId();
        return owner + "." + property + "[" + child + "]";
    }

    private String itemBadgeTextKey(ToolbarCommandItem item) {
        SemanticId owner = getSemanticId();
        SemanticId child = item.getSemanticId();
        return owner + ".itemBadgeText[" + child + "]";
    }

    private String itemImageKey(ToolbarCommandItem item) {
        SemanticId owner = getSemanticId();
        SemanticId child = item.getSemanticId();
        return owner + ".itemImage[" + child + "]";
    }

    private OwnedToolbarItem findFocusNeighbor(OwnedToolbarItem from, int direction) {
        // Steps by direction × offset with floorMod wrapping. From index 0 of 4 with direction −1,
        // the first candidate is index 3. After itemCount steps it returns to the start item, so
        // that item is returned when nothing else qualifies and it is still in the lead.
        int currentIndex = navigableItems.indexOf(from);
        int itemCount = navigableItems.size();
        if (currentIndex < 0 || direction == 0) return null;
        for (int offset = 1; offset <= itemCount; offset++) {
            int nextIndex = Math.floorMod(currentIndex + direction * offset, itemCount);
            OwnedToolbarItem candidate = navigableItems.get(nextIndex);
            if (isFocusableInLead(candidate)) return candidate;
        }
        return null;
    }

    private OwnedToolbarItem findFirstFocusable() {
        // First available navigable item before firstTrailingIndex, or null if none.
        for (OwnedToolbarItem item : navigableItems) {
            if (isFocusableInLead(item)) return item;
        }
        return null;
    }

    private ToolbarOverflowItem requireOverflowMenu() {
        // Thrown as IllegalStateException, because the problem is the toolbar's configuration
        // rather than the argument.
        if (overflowButton == null) {
            SemanticId id = getSemanticId();
            throw new IllegalStateException("the toolbar has no overflow menu: " + id);
        }
        return overflowButton;
    }

    private static String warnStaleWrite(String value) {
        // Rejects null, empty and whitespace-only names, and returns the value unchanged.
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("a toolbar's overflow button name must not be blank");
        }
        return value;
    }

    private String overflowButtonNameKey() {
        // One key per toolbar, so every overflow-name write targets the same slot.
        return getSemanticId() + ".overflowButtonName";
    }

    /// Makes this toolbar the owner of its focusable items.
    private void attachToItems() {
        // Every navigable item, overflow button included if listed, gets this toolbar as owner.
        for (OwnedToolbarItem item : navigableItems) item.setOwner(this);
    }

    private static int toIntCoordinate(long value) {
        // Throws IllegalStateException instead of letting the narrowing cast wrap a long
        // coordinate.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IllegalStateException("toolbar coordinate is outside the integer domain");
        }
        return (int) value;
    }
}
