package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ListItemSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualListBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The overflow button of a {@link BreadcrumbBar}: a menu button that
 * shows the breadcrumbs that did not fit inside a popup
 * {@link VirtualList}.
 */
final class OverflowMenuItem extends BaseControl {

    /**
     * Semantic actions offered only while the item is shown; a hidden item gets emptyFlags
     * instead.
     */
    private static final Set<SemanticRole> checkedFlags = Set.of(SemanticRole.ACTIVATE, SemanticRole.EXPAND);

    private static final Set<SemanticRole> emptyFlags = Set.of();

    /**
     * A press or a popup change alters both the painted pressed look and the expanded property, so
     * paint and semantics are both invalidated.
     */
    private static final Outcome changedResult =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /** The most rows the overflow list shows at once. */
    private static final int maxVisibleItems = 12;

    /** The bar that supplies the hidden items. */
    final BreadcrumbBar bar;

    /**
     * One popup id per item, reused for every open; only the list ids differ between opens.
     */
    private final PopupId hiddenProperty;

    /** The popup opened last, kept only if it actually opened; cleared on unmount. */
    PopupHandle popup;

    /** Makes the id of each opened list unique. */
    private long hiddenCounter;

    /** Whether a pointer press on the button is in progress. */
    private boolean popupOpen;

    /** Whether the pointer is over the button itself. */
    private boolean highlighted;

    OverflowMenuItem(SemanticId id, String label, BreadcrumbBar bar) {
        super(id, label, Alignment.DEFAULT);
        this.bar = Objects.requireNonNull(bar, "bar");
        this.hiddenProperty = PopupId.named(id, "hidden");
    }

    /**
     * Whether the overflow popup is currently open.
     */
    boolean isPopupOpen() {
        // The handle is kept after its popup closes, so the open state is checked, not just
        // whether a handle exists.
        return popup != null && popup.getState().isOpen();
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * @return whether traversal can reach this item, as the bar decides.
     */
    @Override
    public boolean isFocusableSemantic() {
        return bar.resolveFocusTarget(this);
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext ctx, Constraints c) {
        return ListItemSkin.measureGlyph(ctx, c);
    }

    @Override
    protected void paintBody(PaintContext2 canvas) {
        Rect b = getBounds();
        boolean showing = isChainShown();
        // Drawn pressed while a press is held or while the popup is open.
        boolean pressed = popupOpen || isPopupOpen();
        boolean focused = isFocused();
        ListItemSkin.paintGlyph(canvas, b, showing, highlighted, pressed, focused);
    }

    @Override
    protected Outcome onHoverAt(int localX, int localY) {
        return setHighlighted(true);
    }

    @Override
    protected Outcome onPointerHeldAt(int localX, int localY, boolean inside) {
        return setHighlighted(inside);
    }

    @Override
    protected Outcome onHoverEnd() {
        return setHighlighted(false);
    }

    /**
     * Starts a press on the button; ignored while the item is not shown.
     */
    @Override
    protected Outcome onPointerMoved(int localX, int localY) {
        if (!isChainShown()) {
            return Outcome.NONE;
        }

        popupOpen = true;
        return getHostOutcome().and(changedResult);
    }

    /**
     * Ends a press; released inside the button, it toggles the popup.
     */
    @Override
    protected Outcome onPointerDragged(int localX, int localY, boolean inside) {
        // A release with no recorded press does nothing, for example after a focus change or
        // unmount has cleared the press.
        if (!popupOpen)
            return Outcome.NONE;
        popupOpen = false;

        // A release outside the button, or while the item is hidden, only ends the press and
        // repaints.
        if (inside && isChainShown()) {
            // Toggle: close the popup if it is open, otherwise open it.
            return (isPopupOpen() ? closePopup() : openPopup())
            .and(changedResult);
        }

        return changedResult;
    }

    /**
     * Cancels a press in progress.
     */
    @Override
    protected Outcome onPopupRelease() {
        if (!popupOpen) {
            return Outcome.NONE;
        }

        popupOpen = false;
        return changedResult;
    }

    @Override
    protected ActionResult onKeyEnter(
            UnmodifiedControlKey key, InputEvent event) {
        return openFromKeyboard();
    }

    @Override
    protected ActionResult onKeySpace(
            UnmodifiedControlKey key, InputEvent event) {
        return openFromKeyboard();
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        return openFromKeyboard();
    }

    /**
     * Moves to the preceding item of the bar.
     */
    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        return ActionResult.handled(bar.getAdjacent(this, -1));
    }

    /**
     * Moves to the following item of the bar.
     */
    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return ActionResult.handled(bar.getAdjacent(this, 1));
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        return ActionResult.handled(bar.getEdge(true));
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return ActionResult.handled(bar.getEdge(false));
    }

    /**
     * Toggles the popup on a {@link BlurCommand} while the item is shown.
     *
     * @param command the command
     * @return the outcome of the command
     * @throws NullPointerException if {@code command} is {@code null}
     */
    @Override
    protected Outcome onSemanticAction(Identified command) {
        Objects.requireNonNull(command, "command");
        if (command instanceof BlurCommand && isChainShown()) {
            // The same toggle as a pointer release inside the button.
            return isPopupOpen() ? closePopup() : openPopup();
        }
        return Outcome.NONE;
    }

    @Override
    protected void onFocusChanged(boolean gained) {
        // A focus change in either direction abandons any press in progress.
        popupOpen = false;

        if (gained) {
            bar.setFocusedItem(this);
        }
    }

    @Override
    protected void onUnmount() {
        // The handle is only forgotten here, not closed; isPopupOpen then reports false.
        popup = null;
        popupOpen = false;
        highlighted = false;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticId id = getSemanticId();
        String label = bar.getOverflowButtonName();
        boolean showing = isChainShown();

        SemanticsBuilder bld = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        bld.put(SemanticProperties.focused, focused);
        boolean focusable = isFocusableNow();
        bld.put(SemanticProperties.focusable, focusable);
        boolean pressed = isPopupOpen();
        // Expanded follows the popup's open state, not the pointer press.
        bld.put(SemanticProperties.expanded, pressed);
        SemanticPropertyMap properties = bld.toMap();
        // A hidden item exposes no semantic actions.
        Set<SemanticRole> flags = showing ? checkedFlags : emptyFlags;
        return new SemanticsNode(id, Role.BUTTON, label, showing, properties, flags);
    }

    /**
     * Closes the popup if it is open.
     *
     * @return the outcome of closing, or {@link Outcome#NONE} if nothing was open
     */
    Outcome closePopup() {
        if (!isPopupOpen()) {
            return Outcome.NONE;
        }
        // Closing also invalidates paint and semantics, since the pressed look and the expanded
        // state change.
        return popup.closePopup().and(changedResult);
    }

    /**
     * Opens the popup from the keyboard while the item is shown.
     *
     * @return the result of the key press
     */
    private ActionResult openFromKeyboard() {
        if (!isChainShown())
            return ActionResult.unhandled();

        return ActionResult.handled(openPopup());
    }

    /** Runs a choice from the overflow list under {@code key}, as {@link #scheduleWrite} does. */
    void runAction(String key, OverflowItemAction action) {
        scheduleWrite(key, action);
    }

    /**
     * Builds the list of hidden breadcrumbs and opens it in a popup,
     * unless a popup is already open or nothing is hidden.
     */
    private Outcome openPopup() {
        if (isPopupOpen()) {
            return Outcome.NONE;
        }
        List<BreadcrumbLocation> hidden = bar.getCollapsedLocations();
        // With nothing hidden, no popup is opened and nothing is invalidated.
        if (hidden.isEmpty()) {
            return Outcome.NONE;
        }
        // The model copies the list, so an open popup keeps showing the items as they were when it
        // opened.
        ItemListModel items = new ItemListModel(hidden);
        SemanticId id = getSemanticId();
        // incrementExact throws ArithmeticException instead of wrapping, so list ids never repeat;
        // the third open gets "hidden.3".
        hiddenCounter = Math.incrementExact(hiddenCounter);
        SemanticId list = id.appendPrivate("hidden." + hiddenCounter);
        String overflowName = bar.getOverflowButtonName();
        HiddenChoiceListener selection = new HiddenChoiceListener(this);
        VirtualListBuilder listBuilder =
                VirtualList.builder(list, overflowName, items);
        // Rows are capped at maxVisibleItems: 20 hidden items show 12 rows, while 5 hidden items
        // show 5.
        listBuilder.visibleRowCount(Math.min(maxVisibleItems, hidden.size()));
        listBuilder.fixedHeight(true);
        // The list's row key is the key of the last hidden breadcrumb.
        listBuilder.rowKey(hidden.getLast().getKey());
        listBuilder.activationHandler(selection);
        VirtualListSkin listSkin = VirtualListSkin.createDefault();
        listBuilder.skin(new ControlSkinInstance<>(
                VirtualList.FAMILY,
                listSkin));

        VirtualList innerList = listBuilder.build();
        PopupSurface popupContent =
                PopupSurface.newBuilder(id.appendPrivate("hiddenPopup"),
                        overflowName, innerList).build();
        CalendarPopupSpec spec = new CalendarPopupSpec(hiddenProperty, this,
                popupContent, innerList);
        PopupHandle opened = requireHost().openPopup(spec);
        // The listener is created before the popup, so it learns the handle here.
        selection.popup = opened;
        // The outcome is taken from the handle whether or not the popup actually opened.
        Outcome result = opened.createOpenOutcome();
        // Only remember the handle if the popup actually opened.
        if (opened.getState().isOpen()) {
            popup = opened;
        }
        return result.and(changedResult);
    }

    private Outcome setHighlighted(boolean value) {
        // A hidden item is never highlighted, whatever the pointer does.
        boolean next = value && isChainShown();
        // An unchanged state returns NONE, so the item does not repaint needlessly.
        if (highlighted == next) {
            return Outcome.NONE;
        }
        highlighted = next;
        return Outcome.REPAINT;
    }
}
