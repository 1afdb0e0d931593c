package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * Build-scoped construction object for the virtual-list control.
 *
 * Options may be assigned only while the builder is open. build() closes the builder and
 * constructs the control.
 */
public final class VirtualListBuilder {
    private final SemanticId semanticId;

    private final String semanticName;

    private final ItemSource source;

    private int visibleRowCount;

    private int minimumRowHeight;

    private RailPolicy scrollRailPolicy = RailPolicy.DEFAULT;

    private TextSource emptyText = EmptyState.EMPTY;

    private boolean autoScroll;

    private boolean showBorder;

    /**
     * Boxed so that null means no row key was set. rowKey(long) always stores a non-null value,
     * and zero is a valid key.
     */
    private Long rowKey;

    private SelectionHandler changeHandler = VirtualList.NO_OP_SELECTION;

    private ActivationHandler actionHandler = VirtualList.NO_OP_ACTIVATION;

    /**
     * Stays null unless rowListener(...) is called. The two handlers above fall back to no-op
     * defaults, but this field has no default and is passed to the control as it is.
     */
    private RowEventListener rowListener;

    private Alignment alignment = Alignment.DEFAULT;

    /**
     * Stays null unless skin(...) is called. build() does not check it.
     */
    private ControlSkinInstance<ListItemModel> skin;

    private boolean fixedHeight;

    /**
     * build() clears this flag. Every setter and build() itself check it, so one builder produces
     * at most one control.
     */
    private boolean open = true;

    /**
     * Identity and source are checked here, so a bad builder fails when it is created, not at
     * build(). A semanticName that is null, empty or only whitespace is rejected.
     */
    VirtualListBuilder(SemanticId semanticId, String semanticName, ItemSource source) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");

        if (semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");

        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
    }

    /**
     * Sets the visible data-row count. This value defaults to zero.
     */
    public VirtualListBuilder visibleRowCount(int visibleRowCount) {
        ensureOpen();

        // Not checked here. VirtualListSpec keeps zero and passes any other value through
        // RowMetrics.requirePositive when build() runs.
        this.visibleRowCount = visibleRowCount;

        return this;
    }

    /**
     * Sets the text shown when the row source is empty.
     */
    public VirtualListBuilder setEmptyText(TextSource text) {
        ensureOpen();

        this.emptyText = Objects.requireNonNull(text, "value");

        return this;
    }

    /**
     * Sets the row key.
     */
    public VirtualListBuilder rowKey(long key) {
        ensureOpen();

        rowKey = key;

        return this;
    }

    /**
     * Marks the list rows as fixed height.
     */
    public VirtualListBuilder fixedHeight() {
        ensureOpen();

        fixedHeight = true;

        return this;
    }

    /**
     * Shows a border around the list.
     */
    public VirtualListBuilder showBorder() {
        ensureOpen();

        showBorder = true;

        return this;
    }

    /**
     * Controls whether the list scrolls automatically. Defaults to false.
     */
    public VirtualListBuilder autoScroll(boolean autoScroll) {
        ensureOpen();

        this.autoScroll = autoScroll;

        return this;
    }

    /** Sets the minimum per-row height. */
    public VirtualListBuilder minimumRowHeight(int minimumRowHeight) {
        ensureOpen();

        // Negative heights are not rejected here. VirtualListSpec rejects them during build();
        // zero is allowed.
        this.minimumRowHeight = minimumRowHeight;

        return this;
    }

    /**
     * Selects the vertical scroll-bar policy.
     */
    public VirtualListBuilder scrollRailPolicy(RailPolicy policy) {
        ensureOpen();

        this.scrollRailPolicy = Objects.requireNonNull(policy, "value");

        return this;
    }

    /** Assigns the selection handler. */
    public VirtualListBuilder setSelectionHandler(SelectionHandler handler) {
        ensureOpen();

        this.changeHandler = Objects.requireNonNull(handler, "value");

        return this;
    }

    /** Assigns the activation handler. */
    public VirtualListBuilder setActionHandler(ActivationHandler handler) {
        ensureOpen();

        this.actionHandler = Objects.requireNonNull(handler, "value");

        return this;
    }

    /**
     * Asks for a list that keeps at most one selected row. A virtual list selects one row at a
     * time, so only {@code true} can be granted.
     */
    public VirtualListBuilder setSingleSelection(boolean single) {
        ensureOpen();

        if (!single)
            throw new IllegalArgumentException("a virtual list keeps at most one selected row");

        return this;
    }

    /** Assigns the row event listener. */
    public VirtualListBuilder rowListener(RowEventListener listener) {
        ensureOpen();

        this.rowListener = Objects.requireNonNull(listener, "value");

        return this;
    }

    /** Overrides the list's default alignment. */
    public VirtualListBuilder alignment(Alignment alignment) {
        ensureOpen();

        this.alignment = Objects.requireNonNull(alignment, "value");

        return this;
    }

    // Names the callers use for the setters above.

    public VirtualListBuilder fixedHeight(boolean fixed) {
        ensureOpen();
        fixedHeight = fixed;
        return this;
    }

    public VirtualListBuilder showBorder(boolean border) {
        ensureOpen();
        showBorder = border;
        return this;
    }

    public VirtualListBuilder setChangeHandler(SelectionHandler handler) {
        return setSelectionHandler(handler);
    }

    public VirtualListBuilder activationHandler(ActivationHandler handler) {
        return setActionHandler(handler);
    }

    public VirtualListBuilder setSkin(ControlSkinInstance<ListItemModel> skin) {
        return skin(skin);
    }

    public VirtualListBuilder skinInstance(ControlSkinInstance<ListItemModel> skin) {
        return skin(skin);
    }

    /** Supplies the visual configuration for the list. */
    public VirtualListBuilder skin(ControlSkinInstance<ListItemModel> skin) {
        ensureOpen();

        this.skin = Objects.requireNonNull(skin, "value");

        return this;
    }

    /**
     * Closes the builder and constructs the control.
     */
    public VirtualList build() {
        ensureOpen();

        // The builder is closed before the spec is validated. If validation throws, the builder
        // stays closed and build() cannot be retried.
        this.open = false;

        VirtualListSpec spec = new VirtualListSpec(
                semanticId,
                semanticName,
                source,
                visibleRowCount,
                minimumRowHeight,
                scrollRailPolicy,
                emptyText);

        return new VirtualList(
                spec,
                changeHandler,
                actionHandler,
                alignment,
                skin,
                fixedHeight,
                rowKey,
                autoScroll,
                showBorder,
                rowListener);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("virtual-list builder is closed");
        }
    }
}
