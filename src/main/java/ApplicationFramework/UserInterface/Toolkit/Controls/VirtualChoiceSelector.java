/*
 * Implements a closed combo-box control that shows the selected row of an item source and opens a
 * popup list of the source's options. The popup opens on Enter, Space, Down or Up, on a blur
 * semantic action, or on a drag inside the control that follows a pointer move. Changes to the
 * key, handler and source go through scheduled or batched write actions, named by the semantic id
 * plus a property suffix. Hover and press input drive a transition controller whose progress the
 * skin view reads. The constructor validates the source and picks the first key when none is
 * given; unmount clears the popup, the pending state and the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualListBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Set;

/// Closed selector that shows the selected row of an item source and opens a list popup
/// of its options.
public final class VirtualChoiceSelector extends BaseControl implements TimedTransitionControl {
    /// Skin family for this selector.
    public static final SkinFamily<ChoiceSelectorView> SELECTOR_TYPE =
            new SkinFamily<>("virtualChoiceSelector", VirtualChoiceSelector.class,
                    ChoiceSelectorView.class, ChoiceSelectorView::new);
    /**
     * Invalidation returned when the pending-press state changes. It covers both paint and
     * semantics, because the pending flag is published as the pressed semantic property.
     */
    private static final Outcome SELECTION_STATE =
            Outcome.of(InvalidationKind.PAINT,
                            InvalidationKind.SEMANTICS);

    // Maximum number of rows the options popup shows.
    private static final int POPUP_VISIBLE_LIMIT = 8;

    /**
     * Roles attached to every semantic node this selector builds.
     */
    private static final Set<SemanticRole> SELECTION_ROLES = Set.of(
            SemanticRole.FOCUSABLE, SemanticRole.PRESSABLE);

    /**
     * Installed on unmount in place of the caller's selection handler.
     */
    static final SelectionHandler EMPTY_HANDLER = new NoOpSelectionHandler();

    /**
     * Popup id passed to the popup spec each time the options popup is opened.
     */
    private final PopupId choiceStore;
    private final TextSource selectedText = new SelectedTextSource(this);
    private final TransitionController stateHelper = new TransitionController(this, this);
    /**
     * Package-private so the write actions, the popup listener and the text source can read and
     * replace these fields directly. selectedKey only counts while the source has items.
     */
    ItemSource source;
    long selectedKey;
    SelectionHandler selectionHandler;

    // Set only while the opened popup reports itself open.
    PopupHandle popup;
    /**
     * Armed by a pointer move while the chain is shown. It is cleared by the next drag, popup
     * release, focus change or unmount, and published as the pressed property.
     */
    private boolean popupPending;
    /**
     * Raised on each popup opening so each options list gets a fresh private semantic id.
     * incrementExact throws instead of wrapping past Long.MAX_VALUE.
     */
    private long optionCounter;

    /**
     * The source is validated before any key is read from it. A given key must be in the source;
     * otherwise the first key is taken. With an empty source selectedKey keeps its default and
     * hasSelection reports false.
     */
    VirtualChoiceSelector(ChoiceSelectorSpec spec) {
        super(spec.semanticId, spec.label,
                spec.style, spec.layout);
        registerSkinFamily(SELECTOR_TYPE);
        this.source = checkSource(spec.source);
        if (spec.hasSelectedKey) {
            this.selectedKey = checkSelectedKey(source, spec.selectedKey);
        } else if (source.itemCount() > 0L) {
            this.selectedKey = checkSelectedKey(source, source.keyAt(0L));
        }
        this.choiceStore = spec.choiceStore;
        this.selectionHandler = spec.selectionHandler;
    }

    /// Creates a selector spec whose popup uses the given popup id.
    public static ChoiceSelectorSpec create(SemanticId semanticId,
                                            String label,
                                            PopupId choiceStore,
                                            ItemSource source) {
        return new ChoiceSelectorSpec(semanticId, label, choiceStore, source);
    }

    /// Creates a selector spec with a popup id derived from the semantic id.
    public static ChoiceSelectorSpec create(SemanticId semanticId,
                                            String label,
                                            ItemSource source) {
        // Derives the popup id from the semantic id and the fixed "choices" suffix.
        PopupId choiceStore =
                PopupId.derive(semanticId, "choices");
        return new ChoiceSelectorSpec(semanticId, label, choiceStore, source);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return SELECTOR_TYPE;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /// Returns whether the source has any options, and so whether a key is selected.
    public boolean hasSelection() {
        // Selection means a nonempty source; the stored selectedKey itself is not checked here.
        assertHostAccess();
        return source.itemCount() > 0L;
    }

    /// Returns the selected key; throws if there is no selection.
    public long getSelectedKey() {
        assertHostAccess();
        // Keeps the stored key from being returned while the source is empty.
        if (!hasSelection()) {
            throw new IllegalStateException(
                    "the selector has no selection");
        }
        return selectedKey;
    }

    TextSource getSelectedText() {
        assertHostAccess();
        return selectedText;
    }

    boolean isPopupPending() {
        assertHostAccess();
        return popupPending;
    }

    boolean isPopupOpen() {
        assertHostAccess();
        // A handle is kept only if it reported open when created, but its state is checked again
        // because the popup may have closed since.
        return popup != null && popup.getState().isOpen();
    }

    /// Returns this selector's retained source.
    public ItemSource getSource() {
        assertHostAccess();
        return source;
    }

    float getProgress() {
        return stateHelper.getProgress();
    }

    /// Advances the state transition by the elapsed time.
    @Override
    public Outcome seekTo(long deltaNanos) {
        return stateHelper.advance(deltaNanos);
    }

    /// Whether the state transition is still running.
    @Override
    public boolean isAnimating() {
        return stateHelper.isAnimating();
    }

    /// Completes any in-flight state transition at once.
    @Override
    public Outcome finishAnimation() {
        return stateHelper.finish();
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover refreshes the transition, a press sets its desired state and the end of hover
        // deactivates it; each returns the controller's own outcome.
        return stateHelper.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(
            int x, int y, boolean pressed) {
        return stateHelper.setDesired(pressed);
    }

    @Override
    protected Outcome onHoverEnd() {
        return stateHelper.deactivate();
    }

    /// Schedules a write that selects the given key.
    public UiFuture<Long> setSelectedKeyAsync(long selectedKey) {
        // The write is named after the semantic id plus ".selectedKey"; the batched variant below
        // uses the same name.
        SelectedKeyBinding binding = new SelectedKeyBinding(this, selectedKey);
        return scheduleWrite(semanticId() + ".selectedKey", binding);
    }

    /// Selects the given key as part of a caller-owned batch.
    public void setSelectedKeyInBatch(
            UiBatch batch, long selectedKey) {
        SelectedKeyBinding binding = new SelectedKeyBinding(this, selectedKey);
        writeInBatch(batch, semanticId() + ".selectedKey", binding);
    }

    /// Schedules a write that replaces the selection handler.
    public UiFuture<Long> setSelectionHandlerAsync(SelectionHandler handler) {
        SelectionHandlerUpdate update = new SelectionHandlerUpdate(this, handler);
        return scheduleWrite(semanticId() + ".selectionHandler",
                update);
    }

    /// Replaces the selection handler as part of a caller-owned batch.
    public void setSelectionHandlerInBatch(
            UiBatch batch, SelectionHandler handler) {
        SelectionHandlerUpdate update = new SelectionHandlerUpdate(this, handler);
        writeInBatch(batch, semanticId() + ".selectionHandler", update);
    }

    /// Schedules a write that replaces the item source after validating it.
    public UiFuture<Long> setSourceAsync(ItemSource source) {
        // The source is checked at the call, so a negative revision or item count throws here and
        // not inside the scheduled write.
        ItemSource checkedSource = checkSource(source);
        SourceBinding binding = new SourceBinding(this, checkedSource);
        return scheduleWrite(semanticId() + ".source", binding);
    }

    /// Replaces the item source as part of a caller-owned batch after validating it.
    public void setSourceInBatch(
            UiBatch batch, ItemSource source) {
        ItemSource checkedSource = checkSource(source);
        SourceBinding binding = new SourceBinding(this, checkedSource);
        writeInBatch(batch, semanticId() + ".source", binding);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A move only arms the popup while the control chain is shown.
        if (!isChainShown()) {
            return Outcome.NONE;
        }
        popupPending = true;
        return SELECTION_STATE;
    }

    @Override
    protected Outcome onPointerDragged(
            int x, int y, boolean inside) {
        // Any drag disarms. The popup opens only when the drag is inside, follows an armed move,
        // and the chain is still shown. Example: move then drag inside opens the popup; move then
        // drag outside only disarms and repaints.
        boolean wasPending = popupPending;
        popupPending = false;
        if (wasPending && inside
                && isChainShown()) {
            return SELECTION_STATE.merge(openOptionsPopup());
        }
        // Invalidates only when the pending flag actually went from set to cleared.
        return wasPending ? SELECTION_STATE : Outcome.NONE;
    }

    @Override
    protected Outcome onPopupRelease() {
        // A release disarms without opening and repaints only if something was armed.
        boolean wasPending = popupPending;
        popupPending = false;
        return wasPending ? SELECTION_STATE : Outcome.NONE;
    }

    @Override
    protected ActionResult onKeyEnter(
            UnmodifiedControlKey key, InputEvent event) {
        // Enter, Space, Down and Up all behave the same and open the options popup when the chain
        // is shown.
        return toActionResult();
    }

    @Override
    protected ActionResult onKeySpace(
            UnmodifiedControlKey key, InputEvent event) {
        return toActionResult();
    }

    @Override
    protected ActionResult onKeyDown(
            InputEvent event) {
        return toActionResult();
    }

    @Override
    protected ActionResult onKeyUp(
            InputEvent event) {
        return toActionResult();
    }

    private ActionResult toActionResult() {
        return ActionResult.of(
                isChainShown()
                        ? openOptionsPopup() : Outcome.NONE);
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // A blur command opens the popup only while the chain is shown and the lifecycle is
        // active; any other action does nothing.
        if (action instanceof BlurCommand
                && isChainShown()
                && getLifecycle().isActive()) {
            return openOptionsPopup();
        }
        return Outcome.NONE;
    }

    /**
     * Builds a new list, skin and popup surface on each opening. It does nothing while a popup is
     * open or the source is empty, so repeated keys don't stack popups and an empty list is never
     * shown.
     */
    private Outcome openOptionsPopup() {
        if (isPopupOpen()
                || !hasSelection()) {
            return Outcome.NONE;
        }
        SemanticId ownerId = semanticId();
        // Example: the third opening creates the private id "options.3" under the selector's id.
        optionCounter = Math.incrementExact(optionCounter);
        SemanticId listId =
                ownerId.appendPrivate(
                        "options." + optionCounter);
        // The same label names both the options list and its popup surface.
        String choiceLabel = getLabel();
        ChoicePopupListener callback =
                new ChoicePopupListener(this);
        VirtualListBuilder listBuilder =
                VirtualList.builder(listId, choiceLabel, source);
        // Shows at most eight rows: a source of 3 items gets 3 rows and one of 100 items gets 8.
        // The value is at most 8, so the int cast cannot overflow.
        listBuilder.visibleRowCount((int)
                Math.min(POPUP_VISIBLE_LIMIT, source.itemCount()));
        listBuilder.fixedHeight(true);
        // Passes the current selection to the list as its row key.
        listBuilder.rowKey(selectedKey);
        listBuilder.activationHandler(callback);
        VirtualListSkin skin =
                VirtualListSkin.createDefault();
        // Each opening gets its own default list skin instance rather than a shared one.
        listBuilder.skinInstance(
                new ControlSkinInstance<>(
                        VirtualList.FAMILY,
                        skin));
        VirtualList options = listBuilder.build();
        PopupSurfaceBuilder surfaceBuilder =
                PopupSurface.newBuilder(
                        ownerId.appendPrivate("popup"),
                        choiceLabel,
                        options);
        surfaceBuilder.withAnchor(this);
        PopupSurface surface =
                surfaceBuilder.build();
        CalendarPopupSpec spec =
                new CalendarPopupSpec(
                        choiceStore,
                        this,
                        surface,
                        options);
        // Creating the popup node needs the host, so opening requires a host-attached selector.
        PopupHandle handle = requireHost().createSkinnedNode(spec);
        // The listener commits against this handle, which only exists after the node is created.
        callback.popup = handle;
        Outcome result =
                handle.createOpenOutcome();
        // The handle is kept only if opening left it open. Otherwise the field keeps its old
        // value, isPopupOpen stays false, and a later call may try again.
        if (handle.getState().isOpen()) {
            popup = handle;
        }
        // The open outcome is returned, merged with REFRESH, even when the popup did not stay
        // open.
        return result.merge(Outcome.REFRESH);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // Publishes focus, the armed press as pressed, and the selection state. The key is added
        // only when there is a selection, so an empty source never exposes the stored key.
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean hasKeyboardOwner = isFocused();
        builder.put(SemanticProperties.focused,
                hasKeyboardOwner);
        builder.put(SemanticProperties.pressed,
                popupPending);
        boolean hasSelection = hasSelection();
        if (hasSelection) {
            builder.put(SemanticProperties.selectedKey,
                    selectedKey);
        }
        builder.put(SemanticProperties.hasSelection,
                hasSelection);
        SemanticPropertyMap semanticProperties = builder.build();
        return new SemanticsNode(semanticId(),
                Role.COMBO_BOX,
                getLabel(), isChainShown(),
                semanticProperties, SELECTION_ROLES);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Gaining or losing focus disarms a pending pointer press.
        popupPending = false;
    }

    /**
     * Drops the popup handle and the caller's handler, disarms, and resets the transition, so the
     * unmounted selector holds neither the popup nor the caller's handler.
     */
    @Override
    protected void onUnmount() {
        popup = null;
        selectionHandler = EMPTY_HANDLER;
        popupPending = false;
        stateHelper.reset();
    }

    /**
     * Rejects null, a negative revision and a negative item count; used by the constructor and by
     * both source setters.
     */
    private static ItemSource checkSource(ItemSource source) {
        ItemSource checked =
                Objects.requireNonNull(source, "source");
        if (checked.revision() < 0L) {
            throw new IllegalArgumentException(
                    "source revision must not be negative");
        }
        if (checked.itemCount() < 0L) {
            throw new IllegalArgumentException(
                    "source item count must not be negative");
        }
        return checked;
    }

    /**
     * Accepts a key only when indexOf gives an in-range index whose key maps back to it. Example:
     * with two items, an index of -1 or 2 throws, and index 1 passes only if keyAt(1) equals the
     * key.
     */
    static long checkSelectedKey(
            ItemSource source, long selectedKey) {
        long index = source.indexOf(selectedKey);
        if (index < 0L || index >= source.itemCount()
                || source.keyAt(index)
                != selectedKey) {
            throw new IllegalArgumentException(
                    "selector key is not in its source: "
                            + selectedKey);
        }
        return selectedKey;
    }
}
