package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Container that wraps one child element and attaches a replaceable
 * {@link ContextMenuSpecification} to it. A pointer request inside the
 * region, or a semantic action on it, opens a popup built from the
 * specification through the region's {@link ContextMenuController}.
 */
public final class ContextMenuRegion extends ContainerElement {

    // -- Fields ----------------------------------------------------------------

    public static final SkinFamily<ContextMenuRegionView> DESCRIPTOR =
            new SkinFamily<ContextMenuRegionView>(
                    "contextMenuRegion",
                    ContextMenuRegion.class,
                    ContextMenuRegionView.class,
                    ContextMenuRegionView::new);

    /**
     * Returns DESCRIPTOR, so style lookup resolves regions to ContextMenuRegionView.
     */
    @Override protected SkinFamily<?> getSkinFamily() { return DESCRIPTOR; }

    /**
     * Takes input, so the window hands it the pointer requests and the keys of its child (the
     * secondary click and the menu key open its popup).
     */
    @Override public boolean acceptsInput() { return true; }

    /**
     * Semantic roles the region advertises while it has a dismissible entry
     * or an open popup.
     */
    private static final Set<SemanticRole> REQUIRED_SEMANTICS =
            Set.of(SemanticRole.ACTIVATE);

    /** Child wrapped by the region. */
    final BaseControl child;

    /** Currently applied specification. */
    ContextMenuSpecification specification;

    /** Whether text-edit render hooks inside the child take part in popups. */
    final boolean textEditEnabled;

    /** Id of the separator placed after the text-edit entries of a popup. */
    final SemanticId textEditSeparatorId;

    /**
     * One controller per region, keyed by the region id. getLayoutHook also returns it.
     */
    final ContextMenuController popupHost;

    /** Child currently dispatched to by {@link #onKeyChildDispatch}; null otherwise. */
    private BaseControl activeChild;

    // -- Construction ----------------------------------------------------------

    /**
     * Creates a region with default layout and view. Use
     * {@link #newBuilder} when those defaults need to be overridden.
     */
    public
    ContextMenuRegion(
        final SemanticId       id,
        final String           semanticName,
        final BaseControl              child,
        final ContextMenuSpecification specification)
    {
        // Text editing starts disabled and the view factory is null. The params constructor
        // validates every id before the element exists.
        this(new ContextMenuRegionParams(id, semanticName, child, specification, false), Alignment.DEFAULT, null);
    }

    ContextMenuRegion(
        final ContextMenuRegionParams params,
        final Alignment layout,
        final ControlSkinInstance<ContextMenuRegionView> viewFactory)
    {
        super(
                params.semanticId,
                params.semanticName,
                params.children,
                Role.GROUP,
                layout,
                viewFactory);
        registerSkinFamily(DESCRIPTOR);

        this.child               = params.child;
        this.specification       = params.specification;
        this.textEditEnabled     = params.textEditEnabled;
        this.textEditSeparatorId = params.textEditSeparator;
        // Created last, after the other fields are set, because the controller receives this
        // region.
        this.popupHost = new ContextMenuController(this, params.semanticId);
    }

    /**
     * Returns a builder for a region wrapping
     * {@code child} with the supplied
     * {@code specification}.
     *
     * @param id               Stable element id.
     * @param semanticName     Human-readable name.
     * @param child            Child element.
     * @param specification    Initial context-menu specification.
     * @return a fresh builder; never null.
     */
    public static
    ContextMenuRegionBuilder
    newBuilder(
        final SemanticId       id,
        final String           semanticName,
        final BaseControl              child,
        final ContextMenuSpecification specification)
    {
        return new ContextMenuRegionBuilder(id, semanticName, child, specification);
    }

    // -- Accessors -------------------------------------------------------------

    /** @return the wrapped child element; never null. */
    public BaseControl getChild() { return this.child; }

    /** @return the {@link ContextMenuSpecification} currently bound to this region. */
    public ContextMenuSpecification getSpecification() { return this.specification; }

    /** @return whether text-edit render hooks inside the child take part in popups. */
    public boolean isTextEditEnabled() { return this.textEditEnabled; }

    /** Follows the child while the child is visible. */
    @Override
    public boolean isSemanticRoot()
    {
        // A hidden child makes the region not a semantic root, whatever the child itself reports.
        return this.child.effectiveVisibility().isVisible() && this.child.isSemanticRoot();
    }

    // -- Programmatic update -------------------------------------------------

    /** Schedules a replacement of the bound specification. */
    public UiFuture<Long> submitSpecification(final ContextMenuSpecification value)
    {
        // Null is rejected at the call site, not when the scheduled write runs. The write key
        // joins the region id with the property name.
        final var validated = Objects.requireNonNull(value, "value");
        return this.scheduleWrite(
                this.getSemanticId() + ".contextMenuSpecification",
                new ContextMenuSpecificationUpdate(this, validated));
    }

    /** Adds a replacement of the bound specification to {@code batch}. */
    public void submitSpecificationBatched(
            final UiBatch batch,
            final ContextMenuSpecification value)
    {
        Objects.requireNonNull(batch, "batch");
        final var validated = Objects.requireNonNull(value, "value");
        this.writeInBatch(
                batch,
                this.getSemanticId() + ".contextMenuSpecification",
                new ContextMenuSpecificationUpdate(this, validated));
    }

    /** Replaces the bound specification immediately on the host thread. */
    public Outcome applySpecification(final ContextMenuSpecification value)
    {
        final var validated = Objects.requireNonNull(value, "value");
        // Host thread only. Passing the current instance again yields Outcome.NONE.
        this.assertHostAccess();
        return new ContextMenuSpecificationUpdate(this, validated).computeResult();
    }

    /** Registers the specification's commands and groups with the host peer. */
    @Override
    void onChildrenAttached()
    {
        final ControlPeer ctx = this.requireHost();
        final List<MenuNode> items = this.specification.getItems();
        // Commands are installed, and verifyAttached runs on each group, before any group is
        // attached.
        appendItemNodes(ctx, items);
        appendItemActions(ctx, items);
    }

    /**
     * Registers every command found in {@code items} with {@code ctx},
     * walking submenu entries recursively.
     */
    static void appendItemNodes(final ControlPeer ctx, final List<MenuNode> items)
    {
        // Entries matching none of the four types, such as separators, install nothing.
        for (MenuNode item : items) {
            if (item instanceof MenuCommand c)               { ctx.onInstalled(c.getCommand()); }
            else if (item instanceof CheckMenuSpec c)   { c.getCheckState().checkAttachable(ctx); appendOptionalNode(ctx, c.getCommand()); }
            else if (item instanceof PlainMenuNode c)        { c.getRadioGroup().verifyAttached(ctx); appendOptionalNode(ctx, c.getCommand()); }
            else if (item instanceof ControlSpecification c)       { appendItemNodes(ctx, c.getItems()); }
        }
    }

    private static void appendOptionalNode(
            final ControlPeer ctx,
            final Optional<Command> command)
    {
        // Check and radio entries may carry no command; then nothing is installed.
        if (command.isEmpty()) {
            return;
        }
        ctx.onInstalled(command.orElseThrow());
    }

    /** Attaches the groups of check and radio entries, walking submenus recursively. */
    static void appendItemActions(final ControlPeer ctx, final List<MenuNode> items)
    {
        // Only check and radio entries have groups. Submenus are walked, and everything else is
        // skipped.
        for (MenuNode item : items) {
            if (item instanceof CheckMenuSpec c) {
                c.getCheckState().attach(ctx);
            } else if (item instanceof PlainMenuNode c) {
                c.getRadioGroup().attach(ctx);
            } else if (item instanceof ControlSpecification c) {
                appendItemActions(ctx, c.getItems());
            }
        }
    }

    // -- Layout ----------------------------------------------------------------

    @Override
    protected void
    onArrange(final LayoutContext layoutContext)
    {
        // The child gets the region's full bounds, with no padding or offset.
        Rect b = this.getBounds();
        Rect cb =
                new Rect(
                    b.x(),
                    b.y(),
                    b.width(),
                    b.height());
        this.child.arrange(cb, layoutContext);
    }

    // -- Required Semantics ----------------------------------------------------

    @Override
    protected Set<SemanticRole> getSemanticFlags()
    {
        // Advertises ACTIVATE while either condition holds. Otherwise the empty set is returned,
        // so no activate action is offered.
        if (this.hasDismissibleEntry() || this.popupHost.isOpen())
        {
            return REQUIRED_SEMANTICS;
        }
        // No dismissible entry and no open popup.
        return Set.of();
    }

    // -- Event dispatch --------------------------------------------------------

    /**
     * Opens the popup for a pointer request at {@code (x, y)} when the
     * region allows it.
     */
    @Override
    protected HighlightRange getScrollOffset(
            final int x,
            final int y)
    {
        // target is null when text editing is off or no hook is found. shouldOpenPopup accepts
        // null.
        final ControlCommandBinding target = findTargetAt(x, y);
        if (!this.shouldOpenPopup(target))
        {
            // An empty range means no popup was opened.
            return HighlightRange.empty();
        }

        final var point = new PointQuery(x, y);
        return HighlightRange.of(this.buildPopup(point, target));
    }

    /**
     * Returns the nearest text-edit render hook on the path from the
     * descendant at {@code (x, y)} up to this region; {@code null} when text
     * editing is disabled or no hook is found.
     */
    private ControlCommandBinding findTargetAt(final int x, final int y)
    {
        // With text editing off, the hit test is skipped entirely.
        if (!this.textEditEnabled)
        {
            return null;
        }
        BaseControl current = this.child.hitTestAt(x, y);
        // The walk stops at this region, so hooks above it are never used. A miss, where hitTestAt
        // returns null, ends the walk with null.
        while (current != null && current != this)
        {
            final ControlCommandBinding holder = current.getRenderHook();
            if (holder != null)
            {
                return holder;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Remembers the target child for the duration of the dispatch so
     * {@link #onKeyTextInput} can anchor to it.
     */
    @Override
    protected ActionResult onKeyChildDispatch(
            final BaseControl target,
            final InputEvent event)
    {
        // Set only for this dispatch. finally clears it even when dispatch throws, so a later
        // request without dispatch anchors to the region itself.
        this.activeChild = target;
        try
        {
            return this.dispatchKeyFrom(target, event);
        }
        finally
        {
            this.activeChild = null;
        }
    }

    /**
     * Anchors a request at the bottom-left of the holder's content bounds,
     * clamped into the holder's bounds.
     */
    @Override
    protected ActionResult onKeyContextMenu(final InputEvent event)
    {
        // Outside a dispatch, the region itself is the holder.
        final BaseControl holder = this.activeChild == null ? this : this.activeChild;
        // A child holder with its own layout hook handles the request, so the region returns none.
        if (holder != this && holder.getLayoutHook() != null)
        {
            return ActionResult.none();
        }
        final ControlPeer ctx = this.requireHost();
        // A holder no longer hosted by this region's peer gets no menu.
        if (!holder.isAttachedTo(ctx))
        {
            // The holder is no longer part of the peer's tree.
            return ActionResult.none();
        }
        final var bounds = holder.getContentBounds();
        final Rect viewport = holder.getBounds();
        final int left = viewport.x();
        final int top = viewport.y();
        // Math.max(0, ...) keeps max at or above min for zero-size bounds; Math.clamp throws when
        // min > max. Example: x=10, width=0 gives maxX=10.
        final int maxX = left + Math.max(0, viewport.width() - 1);
        final int maxY = top + Math.max(0, viewport.height() - 1);
        final int x = Math.clamp(bounds.x(), left, maxX);
        // Bottom row of the content, summed in long so y + height cannot overflow int. Math.max
        // keeps y when height is 0. Example: content y=20, height=30 gives 49; in a viewport at
        // y=0 with height 40 this clamps to 39.
        final int y = Math.clamp(Math.max(bounds.y(), (long) bounds.y()
                + bounds.height() - 1L), top, maxY);
        final HighlightRange token = ctx.createLayoutGroup(holder,
                x,
                y);
        // No layout group was created, so there is no action.
        if (!token.isPresent())
        {
            return ActionResult.none();
        }
        return ActionResult.of(token.value());
    }

    @Override
    protected Outcome onSemanticAction(final Identified action)
    {
        // Only BlurCommand opens the popup, with no anchor point and no text-edit hook. When the
        // popup is already open, canOpen is true but buildPopup returns NONE.
        if (action instanceof BlurCommand && this.canOpen())
        {
            return this.buildPopup(new EmptyTitleBar(), null);
        }
        return Outcome.NONE;
    }

    // -- Lifecycle -------------------------------------------------------------

    /** Resets the popup controller. */
    @Override
    protected void onUnmount()
    {
        // The controller is reset on unmount.
        this.popupHost.reset();
    }

    /** Exposes the region's popup controller. */
    @Override
    ContextMenuController getLayoutHook() { return this.popupHost; }

    /**
     * Opens the popup through {@link ContextMenuController#open}. With a
     * text-edit hook, the hook's entries come first, followed by a separator
     * and the specification's entries.
     */
    private
    Outcome
    buildPopup(
            final WindowTitleBarVariant point,
            final ControlCommandBinding contextChild)
    {
        // A second open request while the popup is open does nothing.
        if (this.popupHost.isOpen())
        {
            return Outcome.NONE;
        }
        final List<MenuNode> items = this.specification.getItems();
        final PopupId popupId = this.specification.getPopupId();
        // Without a text-edit hook, only the specification's entries are shown.
        if (contextChild == null)
        {
            final ContextMenuItemLists entries = this.popupHost.buildEntries(items);
            final List<BaseControl> primaryItems = entries.getPrimary();
            final List<ContextMenuItem> staleItems = entries.getSecondary();
            return this.popupHost.open(popupId, primaryItems, staleItems, point);
        }
        // The text-edit hook's peer is rebuilt first; its command captions lead the presenter.
        final Outcome prepData = contextChild.buildPeer();
        // One presenter is shared by the hook's prepared rows and the specification's entries.
        final ContextMenuPresenter separatorLevel = ContextMenuPresenter.create(
                new ArrayList<ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource>(contextChild.menuLabels()), items);
        final List<ContextMenuItem> prepared = contextChild.createItems(this.popupHost, separatorLevel);
        // Example: a region labelled "Files" names its separator "Files separator".
        final String separatorName = this.getLabel() + " separator";
        // Each opening creates a new separator, but with the same private id from the params.
        final MenuGroupNode gutterSpec
                = new MenuGroupNode(this.textEditSeparatorId, separatorName);
        final ContextMenuSeparator gutter
                = new ContextMenuSeparator(this.popupHost, gutterSpec);
        final ContextMenuItemLists separatedEntries = this.popupHost.buildEntriesWith(items, separatorLevel);
        // Primary order: hook rows, separator, specification entries. Secondary: hook rows, then
        // specification entries, with no separator.
        final List<BaseControl> primary = new ArrayList<>(prepared);
        primary.add(gutter);
        primary.addAll(separatedEntries.getPrimary());
        final List<ContextMenuItem> secondary = new ArrayList<>(prepared);
        secondary.addAll(separatedEntries.getSecondary());
        // The hook's outcome comes before the open outcome.
        return prepData.andThen(
                this.popupHost.open(popupId, primary, secondary, point));
    }

    /** Returns whether this pointer interaction must open the popup. */
    private boolean shouldOpenPopup(final ControlCommandBinding data)
    {
        // The region must be shown along the chain and effectively shown. An open popup blocks a
        // second one.
        if (this.isChainShown() && this.effectiveVisibility().isShown())
        {
            if (this.popupHost.isOpen())
            {
                return false;
            }
            // Reads as dismissible entry OR (data != null AND bindable). A bindable hook can open
            // the popup even when the specification has no dismissible entry.
            return this.hasDismissibleEntry()
                    || data != null && data.acceptsCommands();
        }
        return false;
    }

    /**
     * Returns whether a semantic request may open the popup; always true
     * while the popup is already open.
     */
    private boolean canOpen()
    {
        if (this.popupHost.isOpen())
        {
            return true;
        }
        return this.isChainShown() && this.effectiveVisibility().isShown()
                && this.hasDismissibleEntry();
    }

    /** Checks the bound items with {@link ContextMenuController#hasDismissibleEntry}. */
    private boolean hasDismissibleEntry()
    {
        return ContextMenuController.hasDismissibleEntry(this.specification.getItems());
    }

    /**
     * Registers every id the region owns in one AccessibilityNames instance. These are the region,
     * popup parts, separator, items, submenu parts and the child tree, each with a role text.
     */
    static void
    validateRegion(
        final SemanticId id,
        final String name,
        final SemanticId separatorId,
        final boolean textEdit,
        final BaseControl child,
        final List<MenuNode> items)
    {
        final var validator = new AccessibilityNames();
        final var role = "context-menu region \"" + name + "\"";
        validator.register(id, role);
        validator.register(ContextMenuController.contextPopupScope(id), "private popup surface of " + role);
        validator.register(ContextMenuController.contextViewportScope(id), "private popup viewport of " + role);
        validator.register(ContextMenuController.contextItemsScope(id), "private popup item column of " + role);
        validator.register(separatorId, "private text-edit separator of " + role);
        validateItems(items, "", validator);
        validateChild(child, textEdit, validator);
    }

    static void
    validateItems(
        final List<MenuNode> items,
        final String suffix,
        final AccessibilityNames validator)
    {
        // An index loop, because the index goes into the role text.
        for (int index = 0; index < items.size(); index++)
        {
            final MenuNode item = items.get(index);
            final var itemId = item.getId();
            final var role = "context-menu item \"" + item.getName() + "\" at index " + index + suffix;
            validator.register(itemId, role);
            if (item instanceof ControlSpecification submenu)
            {
                validator.register(submenu.getPopupSurfaceId(), "private submenu popup surface of " + role);
                validator.register(submenu.getViewportId(), "private submenu viewport of " + role);
                validator.register(submenu.getItemColumnId(), "private submenu item column of " + role);
                // The suffix nests parent roles. Example: "context-menu item "Copy" at index 2 of
                // context-menu item "Edit" at index 0".
                validateItems(submenu.getItems(), " of " + role, validator);
            }
        }
    }

    private static
    void
    validateChild(
        final BaseControl child,
        final boolean textEdit,
        final AccessibilityNames validator)
    {
        validator.addNode(child);
        // Text-edit row ids are registered only for children that are not both shown and attached.
        final boolean registerTextEditRows
                = !(child.isShown() && child.getLifecycle().isAttached());
        if (textEdit && registerTextEditRows && child.getRenderHook() != null)
        {
            final var childId = child.getSemanticId();
            final var role = "text-edit row of \"" + child.getLabel() + "\"";
            for (var command : EditCommand.values())
            {
                validator.register(command.semanticFor(childId), role);
            }
        }
        if (child instanceof ContainerElement container)
        {
            // Recurses through every descendant of container children.
            for (var grandChild : container.children())
            {
                validateChild(grandChild, textEdit, validator);
            }
        }
    }
}
