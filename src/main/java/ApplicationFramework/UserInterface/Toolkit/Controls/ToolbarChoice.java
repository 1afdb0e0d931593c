/*
 * Keeps a selected key from an ItemSource and opens a popup list of the choices when Enter, Space,
 * Up or Down is pressed, when a BlurCommand semantic action arrives, or when a pointer request
 * armed by onPointerMoved is consumed by an inside onPointerDragged. replaceSource, select and
 * choose change the source or key only after validation, and each closes any open popup and marks
 * the owner dirty first. choose also hands a SelectionEvent to choiceHandler. openChoicePopup
 * shows a VirtualList through the host, while createMenu builds a radio-group menu plus the
 * optional list command. A TransitionController drives the hover and press transitions.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/// Toolbar selector that shows its choices in a popup list.
public final class ToolbarChoice extends OwnedToolbarItem
        implements TimedTransitionControl {
    /**
     * Declared before ITEM_TYPE because static fields initialise in order, and ITEM_TYPE reads
     * schema; reversing them would hand the family a null schema.
     */
    private static final ItemSchema schema = buildSchema();

    /// Skin family for toolbar choice items.
    public static final SkinFamily<ItemStateView> ITEM_TYPE =
            new SkinFamily<>(
                    "toolbarChoiceItem", ToolbarChoice.class,
                    ItemStateView.class, ItemStateView::new, schema);

    /**
     * Caps the popup rows: a source of 20 items shows 8 rows, or 9 when the entry list has an
     * extra command row.
     */
    private static final int MAX_VISIBLE_CHOICES = 8;
    /**
     * Returned whenever popupRequested changes, since that flag is published as the pressed
     * semantic property and affects painting.
     */
    private static final Outcome POPUP_RESULT =
            Outcome.of(
                    InvalidationKind.PAINT,
                    InvalidationKind.SEMANTICS);
    /**
     * The commands advertised on the semantics node built by createSemanticNode.
     */
    private static final Set<SemanticRole> SUPPORTED_COMMANDS =
            Set.of(
                    SemanticRole.ACTIVATE,
                    SemanticRole.EXPAND
            );

    /**
     * Receives a SelectionEvent from choose, only when the selected key actually changed.
     */
    final SelectionHandler choiceHandler;
    private final PopupId scope;
    /**
     * Wraps this control and is returned by getPreviousHost.
     */
    private final TextSource labelSource = new ViewTextWriter(this);
    /**
     * Driven by hover, pointer-held and hover-end callbacks and advanced by seekTo and
     * finishAnimation.
     */
    private final TransitionController selectionHandler =
            new TransitionController(this, this);
    ItemSource source;
    /**
     * Meaningful only while the source has items; getSelectedKey throws and semantics omit it when
     * the source is empty.
     */
    long selectedKey;
    private TextSource label;
    /**
     * May be null; setListCommandLabel swaps in a new CacheSource that keeps the same command, so
     * it never changes between null and non-null.
     */
    CacheSource listCommand;
    /**
     * Captured once; it stays in step with listCommand because listCommand is only ever replaced
     * when it is non-null.
     */
    private final boolean hasListCommand;
    /**
     * Set only when showPopup returns a popup that is open; isPopupOpen also checks its state, so
     * a handle that has since closed counts as closed.
     */
    PopupHandle openPopup;
    /**
     * Set by onPointerMoved and cleared by onPointerDragged, onPopupRelease, setExpanded and
     * onUnmount.
     */
    private boolean popupRequested;
    /**
     * Bumped for each popup opening so every list gets a fresh semantic id; incrementExact throws
     * rather than wrapping on overflow.
     */
    private long listSerial;

    ToolbarChoice(CommandSpec context, Alignment alignment) {
        // Unpacks the spec into parts first so the private constructor can read every value before
        // calling super.
        this(new ToolbarChoiceParts(context), alignment);
    }

    private ToolbarChoice(ToolbarChoiceParts parts, Alignment alignment) {
        super(parts.owner, parts.name, alignment);
        choiceHandler = parts.handler;
        scope = parts.popupId;
        source = parts.source;
        selectedKey = parts.selectedKey;
        label = parts.label;
        listCommand = parts.listCommand;
        hasListCommand = parts.listCommand != null;
        final var choice = parts.attachment;
        // A tooltip is set only when the parts carry an attachment.
        if (choice != null) setTooltip(choice);
    }

    /** The name assistive technology reads: the control's label. */
    private String getAccessibleName() {
        return getLabel();
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return ITEM_TYPE;
    }

    /// Returns whether the choice source has any items.
    public boolean hasItems() {
        assertHostAccess();
        return source.getCount() > 0L;
    }

    /// Returns the selected stable choice key.
    public long getSelectedKey() {
        assertHostAccess();
        // Throws on an empty source, since selectedKey then has no corresponding item.
        if (!hasItems()) {
            throw new IllegalStateException(
                    "the toolbar choice has no selection");
        }
        return selectedKey;
    }

    TextSource getPreviousHost() {
        assertHostAccess();
        return labelSource;
    }

    /// Returns the optional label.
    public TextSource asCadence() {
        assertHostAccess();
        return label;
    }

    boolean isPopupRequested() {
        assertHostAccess();
        return popupRequested;
    }

    boolean isPopupOpen() {
        assertHostAccess();
        return openPopup != null && openPopup.getState().isOpen();
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    float getTransitionProgress() {
        return selectionHandler.getProgress();
    }

    @Override
    public Outcome seekTo(long nanos) {
        return selectionHandler.advance(nanos);
    }

    @Override
    public boolean isAnimating() { return selectionHandler.isAnimating(); }

    @Override
    public Outcome finishAnimation() { return selectionHandler.finish(); }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        return selectionHandler.refresh();
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean down) {
        return selectionHandler.setDesired(down);
    }

    @Override
    protected Outcome onHoverEnd() {
        return selectionHandler.deactivate();
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // When unavailable the request flag is left as it was and nothing is invalidated.
        if (!isAvailable()) return Outcome.NONE;
        popupRequested = true;
        return POPUP_RESULT;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        // The flag is consumed on every drag callback. For example, requested=true with
        // inside=false clears it and returns POPUP_RESULT without opening; requested=false returns
        // NONE.
        final var requested = popupRequested;
        popupRequested = false;
        if (!requested || !inside || !isAvailable()) {
            return requested ? POPUP_RESULT : Outcome.NONE;
        }
        return POPUP_RESULT.merge(openChoicePopup());
    }

    @Override
    protected Outcome onPopupRelease() {
        final var requested = popupRequested;
        popupRequested = false;
        return requested ? POPUP_RESULT : Outcome.NONE;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key,
            InputEvent event) {
        // Enter, Space, Down and Up all share openPopupAction, which does nothing while the
        // control is unavailable.
        return openPopupAction();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key,
            InputEvent event) {
        return openPopupAction();
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) { return openPopupAction(); }

    @Override
    protected ActionResult onKeyUp(InputEvent event) { return openPopupAction(); }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Objects.requireNonNull(command, "command");
        // A null command is rejected; only a BlurCommand received while available opens the popup,
        // and every other command yields NONE.
        return command instanceof BlurCommand && isAvailable()
                ? openChoicePopup()
                : Outcome.NONE;
    }

    /**
     * Clears any pending pointer request.
     */
    @Override
    void setExpanded(boolean expanded) { popupRequested = false; }

    @Override
    protected void onUnmount() {
        // Forgets the popup handle, the pending request and the transition state, so a remounted
        // control starts idle.
        openPopup = null;
        popupRequested = false;
        selectionHandler.reset();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        final var builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.focused, isFocused());
        builder.put(SemanticProperties.focusable, isFocusableNow());
        builder.put(SemanticProperties.pressed, popupRequested);
        // The key is published only when the source has items, matching hasItems.
        final var hasSelection = source.getCount() > 0L;
        if (hasSelection) {
            builder.put(SemanticProperties.selectedKey, selectedKey);
        }
        builder.put(SemanticProperties.hasSelection, hasSelection);
        final var properties = builder.build();
        return new SemanticsNode(
                getSemanticId(), Role.POPUP_BUTTON, getAccessibleName(),
                isChainShown(), properties, SUPPORTED_COMMANDS);
    }

    Outcome replaceSource(ItemSource replacement) {
        // Revisions must strictly increase: with a current revision of 3, a replacement at
        // revision 3 throws, and nothing has been changed yet.
        if (replacement == source ||
                replacement.getRevision() <= source.getRevision()) {
            throw new IllegalArgumentException(
                    "replacement must be a distinct greater source revision");
        }
        var selected = 0L;
        final var itemCount = replacement.getCount();
        if (itemCount > 0L) {
            // The old key is looked up only when the old source had items; otherwise -1 is used,
            // meaning not found.
            final var oldIndex = source.getCount() > 0L
                    ? replacement.indexOf(selectedKey) : -1L;
            // indexOf must return -1 or an index below the new count; anything else is rejected
            // before any state changes.
            if (oldIndex < -1L || oldIndex >= itemCount) {
                throw new IllegalArgumentException(
                        "replacement returned an invalid selected-key index");
            }
            // Keeps the old key when the new source has it, otherwise falls back to the first key;
            // for example, old key 42 missing from the new source selects keyAt(0). requireKey
            // then checks that the key round-trips.
            selected = requireKey(
                    replacement,
                    oldIndex == -1L
                            ? replacement.keyAt(0L) : selectedKey);
        }
        // State is mutated only after all checks pass, so a thrown exception leaves the source,
        // key and popup untouched.
        closeOpenPopup();
        markOwnerDirty();
        source = replacement;
        selectedKey = selected;
        return Outcome.CHANGED;
    }

    Outcome select(long key) {
        // An unknown key throws; reselecting the current key returns NONE and leaves any open
        // popup alone.
        final var selected = requireKey(source, key);
        if (selectedKey == selected) return Outcome.NONE;
        closeOpenPopup();
        markOwnerDirty();
        selectedKey = selected;
        return Outcome.CHANGED;
    }

    /// Selects a choice the user picked and hands the change to the selection handler.
    Outcome choose(long key) {
        final var previous = selectedKey;
        final var outcome = select(key);
        // select throws or returns before changing anything for invalid or repeated keys, so the
        // event fires only on a real change and carries both the old and new keys.
        if (selectedKey != previous) {
            final var event = new SelectionEvent(previous, selectedKey);
            postDiagnosticTask("toolbarChoice:choose", selectedKey, () -> choiceHandler.accept(event));
        }
        return outcome;
    }

    private void markOwnerDirty() {
        getOwner().markDirty();
    }

    Outcome setLabel(TextSource text) {
        label = text;
        // Reports a change even when the same text is set again.
        return Outcome.CHANGED;
    }

    Outcome setListCommandLabel(TextSource text) {
        final var request = listCommand;
        if (request == null) {
            throw new IllegalStateException(
                    "the toolbar choice's list has no command");
        }
        // Only the label is replaced; the open popup is closed so it is rebuilt with the new text.
        listCommand = new CacheSource(text, request.getCommand());
        return Outcome.RELAYOUT.merge(closeOpenPopup());
    }

    long getChoiceCount() { return source.getCount(); }

    boolean hasListCommand() { return hasListCommand; }

    @Override
    protected void onMount() {
        final var request = listCommand;
        if (request == null) return;
        // Registers the list command with the host each time the control mounts, and does nothing
        // when there is none.
        requireHost().registerCommand(request.getCommand());
    }

    /// Creates the menu entries for this choice, or null when there are none.
    ControlSpecification createMenu(
            SemanticId owner, int visibleChoices) {
        // The order is the choice entries, then a separator only when both choices and a command
        // exist, and then the command entry.
        final var entries = new ArrayList<MenuNode>();
        if (source.getCount() > 0L) {
            addChoiceEntries( entries, owner, visibleChoices);
        }
        final var request = listCommand;
        if (request != null) {
            if (!entries.isEmpty()) {
                final var separatorId =
                        owner.appendPrivate("separator");
                final var separatorName =
                        getAccessibleName() + " separator";
                entries.add(new MenuGroupNode(
                        separatorId, separatorName));
            }
            final var id = owner.appendPrivate("command");
            final var name = request.getLabel();
            entries.add(new MenuCommand(
                    id, plainText(name, getAccessibleName()), name, request.getCommand()));
        }
        // Returns null when the source is empty and there is no list command.
        if (entries.isEmpty()) return null;
        final var label = getAccessibleName();
        return new ControlSpecification(
                owner, label,
                PopupId.of(owner, "choices"),
                TextSource.of(label), entries);
    }

    static SemanticId choiceId(
            SemanticId owner, long key) {
        // Keys are formatted unsigned so negative keys produce no minus sign; for example, key -1
        // yields "choice18446744073709551615".
        return owner.appendPrivate(
                "choice" + Long.toUnsignedString(key));
    }

    /// Adds a window of choices centred on the selected one, as a radio group.
    private void addChoiceEntries(
            List<MenuNode> entries, SemanticId owner,
            int visibleChoices) {
        final var sourceItems = source.getCount();
        // At least one entry is shown, never more than the source holds: with 3 items and
        // visibleChoices 0, shown is 1.
        final var shown = (int)Math.min(
                sourceItems,
                Math.max(1, visibleChoices));
        // Centres the window on the selection, then clamps it to the ends. With 20 items, shown 5
        // and the selection at index 18, min(16, 15) gives 15, showing rows 15 to 19. With the
        // selection at index 1, max(0, -1) gives 0.
        final var firstVisible = Math.max(
                0L,
                Math.min(
                        source.indexOf(selectedKey) - shown / 2,
                        sourceItems - shown));
        final var groupLabel = getAccessibleName();
        final var ids = new ArrayList<SemanticId>(shown);
        final var keysById = new HashMap<SemanticId, Long>(shown);
        SemanticId selectedId = null;
        for (var index = 0; index < shown; ++index) {
            final var key = source.keyAt(firstVisible + index);
            final var id = choiceId(owner, key);
            ids.add(id);
            keysById.put(id, key);
            if (key == selectedKey) {
                selectedId = id;
            }
        }
        // The handler maps each menu id back to its choice key.
        final var handler =
                new OverflowChoiceHandler(this, keysById);
        final var group =
                new MenuRadioGroup(ids, selectedId, handler);
        for (var index = 0; index < shown; ++index) {
            final var key = firstVisible + index;
            final var id = ids.get(index);
            // Here key holds the row index, so the item text is read by position.
            final var name = new ChoiceItemText(source, key);
            entries.add(new PlainMenuNode(
                    id, plainText(name, groupLabel), name, group));
        }
    }

    /**
     * Renders the TextSource into a string, and uses the fallback when the result is blank, so
     * every menu entry keeps a readable name.
     */
    private static String plainText(TextSource source, String fallback) {
        final var writer = new TextBuilder();
        source.writeTo(writer);
        final var value = new String(
                writer.getBuffer(),
                writer.offset(), writer.length());
        return value.isBlank() ? fallback : value;
    }

    private ExtraEntryList createListEntries() {
        return new ExtraEntryList(source, listCommand);
    }

    /**
     * Rejects a null source and any negative revision or item count.
     */
    static ItemSource validateSource(ItemSource source) {
        final var value = Objects.requireNonNull(source, "choices");
        if (value.getRevision() < 0L) {
            throw new IllegalArgumentException(
                    "source revision must not be negative");
        }
        if (value.getCount() < 0L) {
            throw new IllegalArgumentException(
                    "source item count must not be negative");
        }
        return value;
    }

    private static long requireKey(ItemSource source, long key) {
        final var index = source.indexOf(key);
        // The index must be in range and must map back to the same key, so a source whose indexOf
        // and keyAt disagree is rejected.
        if (index < 0L || index >= source.getCount() ||
                source.keyAt(index) != key) {
            throw new IllegalArgumentException(
                    "toolbar choice key is not in its source: " + key);
        }
        return key;
    }

    private Outcome closeOpenPopup() {
        if (!isPopupOpen()) return Outcome.NONE;
        return openPopup.closePopup();
    }

    private ActionResult openPopupAction() {
        return ActionResult.of(isAvailable() ? openChoicePopup() : Outcome.NONE);
    }

    private Outcome openChoicePopup() {
        // Repeated activations while a popup is open do nothing, so only one popup exists at a
        // time.
        if (isPopupOpen()) return Outcome.NONE;
        final var entries = createListEntries();
        // No popup is shown when the entry list is empty.
        if (entries.getEnd() == 0L) return Outcome.NONE;
        final var owner = getSemanticId();
        listSerial = Math.incrementExact(listSerial);
        final var listId =
                owner.appendPrivate("choices." + listSerial);
        final var popupName = getAccessibleName();
        final var handler =
                new ChoiceHandler(this, entries);
        final var rows =
                VirtualList.builder(
                        listId, popupName, entries);
        // For example, 3 items with an extra command row give 4 visible rows, and 50 items give 8,
        // or 9 with the extra row.
        final var visibleRows = (int)Math.min(
                MAX_VISIBLE_CHOICES, source.getCount());
        rows.visibleRowCount(
                entries.hasExtra()
                        ? visibleRows + 1 : visibleRows);
        rows.setSingleSelection(true);
        // The selected row is preselected only when items exist, since selectedKey is otherwise
        // meaningless.
        if (source.getCount() > 0L) rows.rowKey(selectedKey);
        rows.setActionHandler(handler);
        final var skin = VirtualListSkin.createDefault();
        rows.setSkin(new ControlSkinInstance<>(
                VirtualList.FAMILY, skin));
        final var list = rows.build();
        final var popupRoot = PopupSurface.newBuilder(owner.appendPrivate("popup"), popupName, list);
        popupRoot.withAnchor(this);
        final var root = popupRoot.build();
        final var spec =
                new CalendarPopupSpec(scope, this, root, list);
        final var popup = requireHost().showPopup(spec);
        // The handler is created before the popup exists, so it receives the handle only after
        // showPopup returns.
        handler.listHost = popup;
        final var outcome = popup.createOpenOutcome();
        // The handle is kept only if the popup actually opened; otherwise isPopupOpen stays false
        // and a later activation can try again.
        if (popup.getState().isOpen()) openPopup = popup;
        return outcome.merge(Outcome.RELAYOUT);
    }

    /**
     * Declares the states and theme tokens the item skin reacts to, with one rule per token over
     * state sets.
     */
    private static ItemSchema buildSchema() {
        final var builder = ItemSchema.builder();
        builder.addState(ControlState.FOCUSED);
        builder.addState(ControlState.HOVER);
        builder.addState(ControlState.PRESSED);
        builder.addState(ControlState.DISABLED);
        builder.addToken(ThemeTokens.border);
        builder.addToken(ThemeTokens.text);
        builder.addToken(ThemeTokens.disabledForeground);
        builder.addToken(ThemeTokens.focus);
        final var hover = ControlStateSet.of(
                ControlState.HOVER);
        final var pressedDisabled = ControlStateSet.of(
                ControlState.PRESSED, ControlState.DISABLED);
        final var disabled = ControlStateSet.of(
                ControlState.DISABLED);
        builder.addRule(ThemeTokens.border, hover, pressedDisabled);
        builder.addRule(ThemeTokens.text, ControlStateSet.NONE, disabled);
        builder.addRule(
                ThemeTokens.disabledForeground, disabled,
                ControlStateSet.NONE);
        builder.addRule(
                ThemeTokens.focus, ControlStateSet.NONE, pressedDisabled);
        return builder.build();
    }
}
