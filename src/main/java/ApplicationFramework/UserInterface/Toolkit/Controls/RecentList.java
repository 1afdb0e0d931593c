package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ChoiceControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * A flat list of recently used items, each directly actionable.
 *
 * <p>Each entry is shown as a {@link RecentItemNode}. When the list is built with a
 * removal handler, every item also gets a trailing {@link RemoveButtonNode}.
 * Activating an item runs the {@link RangeListener} in a posted task named
 * {@code recent:<source>}. Removing an item runs the {@link RemovalCallback} in a
 * posted task named {@code recentRemoval:<source>}.
 *
 * <p>Field updates go through {@link #scheduleWrite} or {@link #writeInBatch}, each
 * carrying a {@link ControlAction} that applies the change.
 *
 * <p>Item and remove-button ids are derived from the list id, using a
 * private-segment suffix per key.
 */
public final class RecentList extends ContainerElement {

    /** The skin family of this control type. */
    public static final SkinFamily<RecentListPeer> RECENT_LIST = new SkinFamily<>("recentList", RecentList.class, RecentListPeer.class, RecentListPeer::new);

    /** Maximum number of entries a list accepts. */
    public static final int MAX_ENTRIES = 64;

    /** Accessible label for every item's remove button. */
    public static final String REMOVE_LABEL = "Remove from Recent";

    /** Text shown when the list has no entries. */
    public static final String EMPTY_MESSAGE = "No recent items";

    /** Shared no-operation activation handler. */
    static final RangeListener NO_OP_ACTIVATION_HANDLER = new NoOpActivationHandler();

    /** Shared no-operation removal handler. */
    private static final RemovalCallback NO_OP_REMOVAL_HANDLER = new NoOpRemovalHandler();
    /** Outcome returned after refreshing the row labels. */
    static final Outcome DEFAULT_OUTCOME = Outcome.DONE;
    /** Whether the items carry a remove button. */
    private final boolean hasRemoval;

    /** The ordered recent entries. */
    List<ListEntry> items;

    /** The item nodes, one per entry. */
    List<RecentItemNode> rows;

    /** The remove buttons, parallel to the item nodes; empty when removal is off. */
    List<RemoveButtonNode> removeButtons;

    /** The activation handler. */
    RangeListener activationHandler;

    /** The removal handler. */
    RemovalCallback removalHandler;

    /** The accessible name announced for the remove buttons; mutable. */
    volatile String removeButtonName;

    /** The text shown when the list has no entries; mutable. */
    TextSource emptyText;

    /** The item keyboard focus last rested on. */
    BaseControl focusedNode;

    /**
     * Creates a recent list from a builder.
     *
     * @param builder the configuration builder
     */
    RecentList(RecentListBuilder builder) {
        // The list takes its semantic id and name from the builder and reports Role.LIST to
        // assistive technology.
        super(builder.semanticId, builder.semanticName, Role.LIST, 128, builder.tooltip, builder.style);
        registerSkinFamily(RECENT_LIST);
        // hasRemoval is fixed here for the life of the list. It decides whether remove buttons
        // exist, whether removal events are posted and whether setRemovalHandler is accepted. It
        // must be assigned before buildRemoveButtons runs below, because that method reads it.
        hasRemoval = builder.removalHandler != null;
        this.items = builder.items;
        this.activationHandler = builder.activationHandler;
        // When removal is off, the field holds the shared no-op instead of null, so removalHandler
        // is never null.
        this.removalHandler = hasRemoval ? builder.removalHandler : NO_OP_REMOVAL_HANDLER;
        this.removeButtonName = builder.removeButtonName;
        this.emptyText = builder.emptyText;

        // Rows and remove buttons are built from the same items in the same order, so index i in
        // both lists refers to the same entry. onArrange and interleave rely on this parallel
        // indexing.
        this.rows = buildRows(items);
        this.removeButtons = buildRemoveButtons(items);

        // Children are the rows, each followed by its remove button when removal is on.
        replaceChildren(interleave(rows, removeButtons));
    }

    /** Starts building a recent list. */
    public static RecentListBuilder builder(SemanticId semanticId, String semanticName, List<ListEntry> items) {
        return new RecentListBuilder(semanticId, semanticName, items);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return RECENT_LIST;
    }

    /**
     * Item children identified by key under the list's semantic id.
     *
     * <p>Uses the {@code "item"} private-segment prefix with an unsigned decimal key.
     *
     * @param listId the list semantic id
     * @param key    the item key
     * @return the derived item semantic id
     */
    public static SemanticId itemId(SemanticId listId, long key) {
        // The key is formatted as unsigned, so a negative key still gives a digits-only segment.
        // For example, key -1 becomes "item18446744073709551615".
        Objects.requireNonNull(listId, "listId");
        return listId.appendPrivate("item" + Long.toUnsignedString(key));
    }

    /**
     * Remove buttons keyed the same as their items, under the list's semantic id.
     *
     * @param listId the list semantic id
     * @param key    the item key
     * @return the derived remove button semantic id
     */
    public static SemanticId removeId(SemanticId listId, long key) {
        Objects.requireNonNull(listId, "listId");
        // The "remove" prefix differs from "item", so a row and its button never share an id for
        // the same key.
        return listId.appendPrivate("remove" + Long.toUnsignedString(key));
    }

    // --- accessors ------------------------------------------------------------------------

    /** The ordered entries being shown. */
    public List<ListEntry> getItems() {
        // The items may only be read with host access.
        assertHostAccess();
        return items;
    }

    /** True when items carry a remove button. */
    public boolean hasRemoveButtons() {
        return hasRemoval;
    }

    /** The accessible name announced for the remove buttons. */
    public String getRemoveButtonName() {
        return removeButtonName;
    }

    /** The text shown when the list has no entries. */
    public TextSource getEmptyText() {
        assertHostAccess();
        return emptyText;
    }

    // --- mutations ------------------------------------------------------------------------

    /** Replaces the entries through the runner; the entries are validated and copied. */
    public UiFuture<Long> setItems(List<ListEntry> entries) {
        // Validation and copying happen here, on the caller's side, before anything is scheduled.
        // A bad list throws at once, and later edits to the caller's list do not reach the
        // command.
        List<ListEntry> checked = copyItems(entries);
        // The write is keyed by the list's semantic id plus the field name.
        return scheduleWrite(getSemanticId() + ".items", new SetItemsCommand(this, checked));
    }

    /**
     * Replaces the entries in this batch.
     *
     * @param batch by which the change must be applied
     */
    public void setItems(UiBatch batch, List<ListEntry> entries) {
        // The batch is checked before the entries, so a null batch fails with "batch" even when
        // the entries are also invalid.
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        List<ListEntry> checked = copyItems(entries);
        writeInBatch(checkedBatch, getSemanticId() + ".items", new SetItemsCommand(this, checked));
    }

    /** Replaces the activation handler through the runner. */
    public UiFuture<Long> setActivationHandler(RangeListener handler) {
        // A null handler fails here with the message "value".
        RangeListener checked = Objects.requireNonNull(handler, "value");
        return scheduleWrite(getSemanticId() + ".itemActivationHandler", new SetActivationHandlerCommand(this, checked));
    }

    /**
     * Replaces the activation handler in this batch.
     *
     * @param batch by which the change must be applied
     */
    public void setActivationHandler(UiBatch batch, RangeListener handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        RangeListener checked = Objects.requireNonNull(handler, "value");
        writeInBatch(checkedBatch, getSemanticId() + ".itemActivationHandler", new SetActivationHandlerCommand(this, checked));
    }

    /** Replaces the removal handler through the runner; the recent list must support item removal. */
    public UiFuture<Long> setRemovalHandler(RemovalCallback handler) {
        // Rejects null, and throws IllegalStateException when the list was built without removal.
        RemovalCallback checked = checkRemovalHandler(handler);
        return scheduleWrite(getSemanticId() + ".itemRemovalHandler", new SetRemovalHandlerCommand(this, checked));
    }

    /** Replaces the removal handler in this batch. */
    public void setRemovalHandler(UiBatch batch, RemovalCallback handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        RemovalCallback checked = checkRemovalHandler(handler);
        writeInBatch(checkedBatch, getSemanticId() + ".itemRemovalHandler", new SetRemovalHandlerCommand(this, checked));
    }

    /**
     * Sets the accessible name announced for the remove buttons through the runner.
     *
     * @throws IllegalArgumentException if {@code name} is null or blank
     */
    public UiFuture<Long> setRemoveButtonName(String name) {
        // Null and blank names, such as "   ", are rejected before scheduling.
        String checked = checkName(name);
        return scheduleWrite(getSemanticId() + ".removeButtonName", new SetRemoveButtonNameCommand(this, checked));
    }

    /**
     * Replaces the label used by remove buttons.
     *
     * @param batch by which the change must be applied
     */
    public void setRemoveButtonName(UiBatch batch, String name) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        String checked = checkName(name);
        writeInBatch(checkedBatch, getSemanticId() + ".removeButtonName", new SetRemoveButtonNameCommand(this, checked));
    }

    /** Replaces the empty-list text through the runner. */
    public UiFuture<Long> setEmptyText(TextSource text) {
        TextSource checked = Objects.requireNonNull(text, "value");
        return scheduleWrite(getSemanticId() + ".emptyText", new SetEmptyTextCommand(this, checked));
    }

    /**
     * Set the empty-text placeholder shown when the list has no entries.
     *
     * @param batch by which the change must be applied
     */
    public void setEmptyText(UiBatch batch, TextSource text) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(text, "value");
        writeInBatch(checkedBatch, getSemanticId() + ".emptyText", new SetEmptyTextCommand(this, checked));
    }

    // --- measurement ----------------------------------------------------------------------

    /**
     * Intrinsic bounds for the skin: the empty-text size when there are no rows,
     * otherwise the widest row by the sum of the row heights.
     */
    Size measureCore(LayoutContext layout, Constraints constraints) {
        assertHostAccess();
        // An empty list measures as its empty text.
        if (rows.isEmpty()) {
            return ChoiceControlSkin.preferredTextSize(layout, constraints, emptyText);
        }
        // Rows are measured without bounds on either axis, so each reports its natural size. The
        // outer constraints are applied once, to the total.
        SizeRange width = SizeRange.unbounded();
        SizeRange height = SizeRange.unbounded();
        Constraints childConstraints = new Constraints(width, height);
        // Heights are summed in a long. For example, rows of 120x20 and 80x24 give maxWidth 120
        // and totalHeight 44 before resolve.
        long maxWidth = 0L;
        long totalHeight = 0L;
        for (RecentItemNode node : rows) {
            Size size = node.measureWithin(layout, childConstraints);
            maxWidth = Math.max(maxWidth, size.getWidth());
            totalHeight += size.getHeight();
        }
        return constraints.resolve(maxWidth, totalHeight);
    }

    // --- arrangement (rows stacked at full width, remove buttons in each row's icon area) ---

    @Override
    protected void onArrange(LayoutContext layout) {
        Rect bounds = getBounds();
        int x = bounds.getX();
        long y = bounds.getY();
        int width = bounds.getWidth();

        // Every row gets exactly the list's width; only its height comes from measuring.
        SizeRange widthRange = SizeRange.exactly(width);
        SizeRange heightRange = SizeRange.unbounded();
        Constraints childConstraints = new Constraints(widthRange, heightRange);
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            RecentItemNode node = rows.get(i);
            int childHeight = node.measureWithin(layout, childConstraints).getHeight();
            // y grows as a long. Math.toIntExact throws ArithmeticException if a row would start
            // beyond the int range.
            Rect childBounds = new Rect(x, Math.toIntExact(y), width, childHeight);
            node.arrange(childBounds, layout);
            if (hasRemoval) {
                // The button goes in its own row's icon area. This relies on removeButtons being
                // parallel to rows.
                removeButtons.get(i).arrange(ChoiceControlSkin.iconBounds(layout, childBounds), layout);
            }
            // Rows stack with no gap. With bounds y=10 and heights 20 and 24, the rows start at 10
            // and 30.
            y += childHeight;
        }
    }

    // --- semantics policy ---------------------------------------------------------------

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder x = SemanticPropertyMap.builder();
        // The description is set only while there are no rows, so an empty list still announces
        // its empty text.
        if (rows.isEmpty()) {
            String s = textOf(emptyText);
            x.put(SemanticProperties.description, s);
        }
        return x.build();
    }

    // --- package-private helpers for the child nodes ---------------------------------------------------

    /**
     * True when {@code node} is the item the focus chain stops at: the item keyboard
     * focus last rested on while it is still in the list, otherwise the first item.
     *
     * @param node the candidate item
     * @return {@code true} when it is in the list, shown, and the one entry the chain rests on
     */
    boolean isPrimary(RecentItemNode node) {
        // Exactly one shown row is primary, so the focus chain stops once in the list. A node that
        // is not in rows never qualifies, which also guarantees rows is non-empty for getFirst
        // below.
        if (!rows.contains(node) || !node.isChainShown()) {
            return false;
        }
        BaseControl focused = focusedNode;
        // The focused row is ignored once it is no longer in rows, for example after the rows are
        // replaced. Primary then falls back to the first row.
        if (focused != null && rows.contains(focused)) {
            return focused == node;
        }
        return rows.getFirst() == node;
    }

    /**
     * Records {@code node} as the item keyboard focus last rested on.
     * Reported by {@link RecentItemNode#onFocusChanged}.
     *
     * @param node the item that just took focus
     */
    void setFocused(RecentItemNode node) {
        this.focusedNode = node;
    }

    /**
     * Moves focus to the item {@code offset} positions away from {@code node}.
     *
     * @param node   the item the move started from
     * @param offset the requested step
     * @return the focus outcome for the target, or {@link Outcome#UNCHANGED} when
     * {@code node} is not in the list or the target lies outside it
     */
    Outcome findNeighbor(RecentItemNode node, int offset) {
        int indexOf = rows.indexOf(node);
        if (indexOf < 0) {
            return Outcome.UNCHANGED;
        } else {
            // There is no wrap-around. From index 0 with offset -1 the target is -1, so the result
            // is UNCHANGED.
            int target = indexOf + offset;
            if (target >= 0 && target < rows.size()) {
                return canFocus(rows.get(target));
            } else {
                return Outcome.UNCHANGED;
            }
        }
    }

    /**
     * Moves focus to the first or last item.
     *
     * @param first {@code true} for the first item, {@code false} for the last
     * @return the focus outcome for that item, {@link Outcome#UNCHANGED} for an empty list
     */
    Outcome focusEdge(boolean first) {
        // The guard is required because getFirst and getLast throw NoSuchElementException on an
        // empty list.
        if (rows.isEmpty()) {
            return Outcome.UNCHANGED;
        }
        return canFocus(first ? rows.getFirst() : rows.getLast());
    }

    /**
     * Runs the item activation handler in a posted task when the list is shown and visible.
     *
     * @param key    the item's key
     * @param source distinguishes the task name
     * @return {@link Outcome#CHANGED} when the task was posted, {@link Outcome#UNCHANGED} otherwise
     */
    Outcome notifyRecentActivated(long key, String source) {
        // Nothing is posted unless the list is both shown in the chain and effectively visible.
        if (!isChainShown() || !effectiveVisibility().isVisible()) {
            return Outcome.UNCHANGED;
        }
        ActivationEvent event = new ActivationEvent(key);
        // The command captures the handler at posting time. A handler replaced later does not
        // affect tasks that are already posted.
        RecentActivationCommand command = new RecentActivationCommand(activationHandler, event);
        // The task name is prefixed by source, for example "recent:pointer" or "recent:keyboard".
        postDiagnosticTask("recent:" + source, key, command);
        return Outcome.CHANGED;
    }

    /** Refreshes every row's label from its presentation source. */
    final Outcome refreshLabels() {
        for (RecentItemNode node : rows) {
            node.refreshText();
        }
        // DEFAULT_OUTCOME is returned whether or not any label text changed.
        return DEFAULT_OUTCOME;
    }

    /**
     * Looks up the item node for a given key.
     *
     * @param key the item's key
     * @return the matching item node, or {@code null} if absent
     */
    RecentItemNode findItem(long key) {
        // This is a linear scan in row order, and the first row with the key wins.
        for (RecentItemNode node : rows) {
            if (node.itemKey() == key) {
                return node;
            }
        }
        return null;
    }

    /**
     * Runs the removal handler in a posted task when removal is on and the list is
     * shown and visible.
     *
     * @param key    the removed item's key
     * @param source distinguishes the task name
     * @return {@link Outcome#CHANGED} when the task was posted, {@link Outcome#UNCHANGED} otherwise
     */
    Outcome notifyRecentRemoved(long key, String source) {
        // hasRemoval is checked first, so a list without removal never posts a removal task.
        if (!hasRemoval || !isChainShown() || !effectiveVisibility().isVisible()) {
            return Outcome.UNCHANGED;
        }
        RemovalEvent event = new RemovalEvent(key);
        RecentRemovalCommand command = new RecentRemovalCommand(removalHandler, event);
        postDiagnosticTask("recentRemoval:" + source, key, command);
        return Outcome.CHANGED;
    }

    // --- lifecycle ----------------------------------------------------------------------

    @Override
    protected void onUnmount() {
        // Only notifications made after unmount are silenced, because posted commands keep the
        // handler they captured. Clearing focusedNode makes the first row primary again.
        this.activationHandler = NO_OP_ACTIVATION_HANDLER;
        // Without removal the field already holds the no-op.
        if (hasRemoval) {
            this.removalHandler = NO_OP_REMOVAL_HANDLER;
        }
        this.focusedNode = null;
        clearChildren();
    }

    // --- validation ----------------------------------------------------------------------------

    private RemovalCallback checkRemovalHandler(RemovalCallback handler) {
        // Null is checked before the removal state, so null gives NullPointerException even on a
        // list built without removal.
        RemovalCallback checked = Objects.requireNonNull(handler, "value");
        if (!hasRemoval) {
            throw new IllegalStateException("a recent list built without removal has no removal handler to replace");
        }
        return checked;
    }

    /**
     * Validates and copies the item set: bounded, and keys unique (a duplicate
     * key would give two rows the same id).
     */
    static List<ListEntry> copyItems(List<ListEntry> list) {
        // List.copyOf rejects a null list and null entries, and returns an unmodifiable copy. An
        // empty list is accepted and shows the empty text.
        List<ListEntry> copy = List.copyOf(Objects.requireNonNull(list, "items"));
        if (copy.size() > MAX_ENTRIES) {
            throw new IllegalArgumentException("a recent list shows at most " + MAX_ENTRIES + " entries");
        }
        // Keys must be unique. Keys 3, 7, 3 fail with "duplicate recent item key: 3".
        HashSet<Long> keys = new HashSet<>();
        for (ListEntry entry : copy) {
            long key = entry.key();
            if (!keys.add(key)) {
                throw new IllegalArgumentException("duplicate recent item key: " + key);
            }
        }
        return copy;
    }

    static String checkName(String name) {
        // Null is handled before isBlank, so both null and whitespace-only names give
        // IllegalArgumentException.
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("a recent list's remove button name must not be blank");
        }
        return name;
    }

    // --- helpers ---------------------------------------------------------------------

    private static String textOf(TextSource text) {
        // Only the offset-to-length window of the builder's buffer is copied into the string.
        TextBuilder builder = new TextBuilder();
        text.writeTo(builder);
        char[] chars = builder.getBuffer();
        int offset = builder.offset();
        int length = builder.length();
        return new String(chars, offset, length);
    }

    List<RecentItemNode> buildRows(List<ListEntry> list) {
        // Each row's id comes from the list id and the entry key.
        SemanticId listId = getSemanticId();
        int size = list.size();
        ArrayList<RecentItemNode> nodes = new ArrayList<>(size);
        for (ListEntry entry : list) {
            SemanticId itemId = itemId(listId, entry.key());
            nodes.add(new RecentItemNode(itemId, entry, this));
        }
        return List.copyOf(nodes);
    }

    List<RemoveButtonNode> buildRemoveButtons(List<ListEntry> list) {
        if (!hasRemoval) {
            // The empty list is what tells interleave to emit rows only.
            return List.of();
        }
        SemanticId listId = getSemanticId();
        int size = list.size();
        ArrayList<RemoveButtonNode> buttons = new ArrayList<>(size);
        for (ListEntry entry : list) {
            long key = entry.key();
            SemanticId buttonId = removeId(listId, key);
            buttons.add(new RemoveButtonNode(buttonId, key, this));
        }
        return List.copyOf(buttons);
    }

    static List<BaseControl> interleave(List<RecentItemNode> rows, List<RemoveButtonNode> buttons) {
        int size = rows.size();
        // Two children per row is the upper bound on capacity.
        ArrayList<BaseControl> combined = new ArrayList<>(2 * size);
        for (int i = 0; i < size; i++) {
            combined.add(rows.get(i));
            // A non-empty button list must be as long as the row list, otherwise get(i) throws
            // IndexOutOfBoundsException.
            if (!buttons.isEmpty()) {
                combined.add(buttons.get(i));
            }
        }
        return List.copyOf(combined);
    }
}
