/*
 * A tab that belongs to one TabStrip owner and hands its visibility, focusability, selection,
 * drag, keyboard movement and measurement decisions to that owner. When created with content it
 * builds a single NavButtonControl child and links it back to itself. A pointer press sets the
 * pressed flag and records a drag start in the owner. A release, popup release, Escape, focus
 * change or resetPending clears that flag, and a flagged release that did not move the tab selects
 * it. Most methods dereference owner, so setOwner must run before input, layout or semantics
 * queries reach the tab.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BaseTabSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A tab item in a {@link TabStrip}, with pointer and keyboard handling.
 * <p>
 * A tab may host a {@link NavButtonControl} child.
 */
public final class TabStripItem extends ContainerElement {

    // --- Style ---

    private static final Set<SemanticRole> SUPPORTED_ROLES = Set.of(
        SemanticRole.TAB, SemanticRole.TAB_PANEL);

    // --- State ---

    private final Optional<ImageSource> listener;
    /**
     * Mirrors hasContent; panel is non-null exactly when this is true, because createChildren adds
     * the child only in that case.
     */
    private final boolean contentEnabled;
    private final NavButtonControl panel;
    TextSource text;
    /**
     * Set once by setOwner and null before that; isSelected, isFocusableSemantic, measurement and
     * every input handler dereference it.
     */
    private TabStrip owner;
    /**
     * True from a press accepted in onPointerMoved until a release, popup release, Escape with a
     * drag status, focus change or resetPending clears it.
     */
    private boolean pressed;

    // --- Construction ---

    /** Creates a tab with default alignment, no handler and no content. */
    public TabStripItem(SemanticId semanticId, String semanticName, CharSequence text) {
        this(semanticId, semanticName, TextSource.of(text),
             Alignment.DEFAULT, null, false);
    }

    TabStripItem(TabItemBuilder builder) {
        this(builder.semanticId, builder.semanticName, builder.text,
             builder.layout, builder.handler,
             builder.hasContent);
    }

    private TabStripItem(SemanticId semanticId, String semanticName,
                     TextSource text,
                     Alignment layout, ImageSource handler,
                     boolean hasContent) {
        // The child list has to exist before the super call, since super receives it, which is why
        // createChildren is static and takes only constructor arguments.
        super(semanticId, FormattedText.of(semanticName), createChildren(semanticId, hasContent), Role.TAB_ITEM, layout, true, true);
        List<BaseControl> children = children();
        // Without content the list is empty and panel stays null; with content the first and only
        // child is the NavButtonControl that createChildren made, so the cast holds.
        panel = children.isEmpty()
            ? null
            : (NavButtonControl) children.getFirst();

        // Gives the child a back-reference to this tab.
        if (panel != null)
            panel.setStrip(this);

        this.text = Objects.requireNonNull(text, "text");
        // A null handler becomes Optional.empty, which getIcon returns unchanged.
        listener = Optional.ofNullable(handler);
        contentEnabled = hasContent;
    }

    private static List<BaseControl> createChildren(SemanticId semanticId,
                                                    boolean hasContent) {
        if (!hasContent)
            return List.of();
        return List.of(new NavButtonControl(semanticId));
    }

    NavButtonControl getPanel() {
        return panel;
    }

    /** Creates a builder for a tab item. */
    public static TabItemBuilder create(SemanticId semanticId, String semanticName, TextSource text) {
        return new TabItemBuilder(semanticId, semanticName, text);
    }

    /** Returns the text of this tab. */
    public TextSource getText() {
        assertHostAccess();
        return text;
    }

    /** Returns the icon of this tab, if any. */
    public Optional<ImageSource> getIcon() {
        return listener;
    }

    /** Returns whether this tab hosts content. */
    public boolean hostsContent() {
        return contentEnabled;
    }

    // --- Label ---

    /** Schedules an update of the tab label and returns its result. */
    public UiFuture<Long> updateText(TextSource text) {
        TextSource requested = Objects.requireNonNull(text, "value");
        // The write is keyed by the semantic id followed by ".text" and carried out by a
        // SetTextAction; the text field itself is not changed here.
        return scheduleWrite(getSemanticId() + ".text", new SetTextAction(this, requested));
    }

    /** Adds a tab-label update to an existing batch. */
    public void updateText(UiBatch batch, TextSource text) {
        UiBatch requestedBatch = Objects.requireNonNull(batch, "batch");
        TextSource requestedText = Objects.requireNonNull(text, "value");
        // Same key and action as the scheduled form, but added to the caller's batch instead of
        // being scheduled on its own.
        writeInBatch(requestedBatch, getSemanticId() + ".text", new SetTextAction(this, requestedText));
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    public boolean isFocusableSemantic() {
        // Focusability follows the owner's view of whether this tab is visible, for example when
        // the strip hides tabs that do not fit.
        return owner.isTabVisible(this);
    }

    /**
     * Whether the tab can be selected now (shown and enabled, as its strip requires of a tab it
     * selects), so it takes focus and animates its selection.
     *
     * @return {@code true} if the tab is selectable
     */
    public boolean isSelectable() {
        return TabStrip.isTabSelectable(this);
    }

    /**
     * Returns whether a pointer press on this tab is in progress.
     *
     * @return {@code true} if pressed
     */
    public boolean isPressInProgress() {
        return pressed;
    }

    /** Whether this tab is its strip's selected tab. */
    @Override
    public boolean isSelected() {
        return owner.isSelectedTab(this);
    }

    void setOwner(TabStrip strip) {
        checkNoOwner();
        owner = Objects.requireNonNull(strip, "value");
    }

    void checkNoOwner() {
        if (owner != null)
            throw new IllegalStateException("tab already has an owner");
    }

    Outcome getTabCore() {
        return getHostOutcome();
    }

    // --- Measurement ---

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    // --- Interaction ---

    @Override
    Outcome combineVisibility(ControlVisibility previous,
                            ControlVisibility next) {
        Outcome base = super.combineVisibility(previous, next);
        // The base result from the superclass is passed to the owner, which has the final say on
        // the visibility transition.
        return owner.resolveTransition(this, previous, next, base);
    }

    @Override
    Outcome passOutcome(Outcome base) {
        return owner.adjustTabTransition(this, base);
    }

    @Override
    protected Size measureContent(LayoutContext context,
                                       Constraints constraints) {
        return BaseTabSkin.forTheme(context.getTheme())
            .measure(TabStrip.tabStripKey.resolveValue(owner), this, context, constraints);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover and hover end differ only in the flag given to tabPosition, true on entry and
        // false on exit, and the owner then follows this tab with that result.
        return owner.followTab(this, owner.tabPosition(this, true));
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag) {
        Outcome base = owner.tabPosition(this, flag);
        if (!pressed)
            return base;
        // While a press is active, a held pointer also moves the drag to the current x after the
        // position update.
        return base.then(owner.moveDragTo(x));
    }

    @Override
    protected Outcome onHoverEnd() {
        return owner.followTab(this, owner.tabPosition(this, false));
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A press starts only when the whole chain is shown and the effective visibility is shown;
        // otherwise nothing is recorded.
        if (!canActivate())
            return Outcome.NONE;
        pressed = true;
        // The drag index is recorded from the press x so that endDrag can later tell whether the
        // tab moved.
        owner.recordDragIndex(this, x);

        Outcome outcome = owner.updateSelectionIndicator();

        return TabStrip.defaultTransition.apply(outcome);
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean flag) {
        // A release without a preceding accepted press is ignored.
        if (!pressed)
            return Outcome.NONE;

        // Ends the press. Unless the drag moved the tab, a flagged release selects the tab with the
        // reason "pointer" ahead of the indicator update.
        pressed = false;
        Outcome base = owner.updateSelectionIndicator();

        // endDrag reports whether the drag moved the tab; a moved tab is not selected on release.
        boolean moved = owner.endDrag(x);

        // Selection happens only for a flagged release that did not move the tab; otherwise just
        // the indicator update runs through the default transition.
        if (flag && !moved)
            return owner.selectTab(this, "pointer").then(base);

        return TabStrip.defaultTransition.apply(base);
    }

    @Override
    protected Outcome onPopupRelease() {
        if (!pressed)
            return Outcome.NONE;

        pressed = false;
        // The drag status is read before the indicator update and appended after the transition.
        Outcome status = owner.getDragStatus();
        Outcome base = owner.updateSelectionIndicator();
        return TabStrip.defaultTransition.apply(base).then(status);
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent event) {
        return dispatchKeyTo(event);
    }

    // --- Keyboard ---

    @Override
    protected ActionResult onKeyEscape(InputEvent event) {
        Outcome status = owner.getDragStatus();
        // Escape acts only while the owner reports a drag status; it then clears the press and
        // chains the status, the indicator update and the default transition.
        if (status.isNone())
            return ActionResult.none();

        pressed = false;
        Outcome base = owner.updateSelectionIndicator();
        return ActionResult.of(
            status.then(base).then(TabStrip.defaultTransition));
    }

    void resetPending() {
        pressed = false;
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        // With a drag modifier and an owner move handler, Left moves the tab one place back;
        // otherwise the owner's orientation decides what a step of -1 does.
        if (TabStrip.isDraggable(event) && owner.hasKeyboardMoveHandler())
            return owner.moveTabByKeyboard(this, -1);
        return owner.getOrientation().move(owner, this, -1);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        // Mirror of Left with a step of +1.
        if (TabStrip.isDraggable(event) && owner.hasKeyboardMoveHandler())
            return owner.moveTabByKeyboard(this, +1);
        return owner.getOrientation().move(owner, this, +1);
    }

    @Override
    protected ActionResult onKeyMoveBackward(InputEvent event) {
        // The move keys reorder the tab whenever the owner has a move handler, with no modifier
        // check, and otherwise fall back to the superclass.
        if (owner.hasKeyboardMoveHandler())
            return owner.moveTabByKeyboard(this, -1);
        return super.onKeyMoveBackward(event);
    }

    @Override
    protected ActionResult onKeyMoveForward(InputEvent event) {
        if (owner.hasKeyboardMoveHandler())
            return owner.moveTabByKeyboard(this, 1);
        return super.onKeyMoveForward(event);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        // Up and Down always go through the orientation, never through the keyboard move handler.
        return owner.getOrientation().move(owner, this, -1);
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        return owner.getOrientation().move(owner, this, 1);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        // Home selects the first selectable tab, End the last.
        return moveSelection(true);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return moveSelection(false);
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        // Both unmodified key hooks select this tab.
        return focusByKeyboard();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return focusByKeyboard();
    }

    private ActionResult moveSelection(boolean forward) {
        // The owner picks the edge tab: true asks for the first selectable tab, false for the
        // last.
        return ActionResult.of(
            owner.selectEdgeTab(forward));
    }

    private ActionResult focusByKeyboard() {
        // Selects this tab with the reason "keyboard", so Enter and Space act alike.
        return ActionResult.of(
            owner.selectTab(this, "keyboard"));
    }

    // --- Lifecycle ---

    @Override protected Outcome onSemanticAction(Identified action) {
        // Only a BlurCommand selects the tab, with reason "semantic"; any other action yields
        // Outcome.NONE.
        if (action instanceof BlurCommand)
            return owner.selectTab(this, "semantic");
        return Outcome.NONE;
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // On losing focus mid-press the owner's drag status is queried and the result dropped;
        // pressed is cleared on every focus change, gained or lost.
        if (!focused && pressed) {
            owner.getDragStatus();
        }
        pressed = false;
    }

    // --- Semantics ---

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        // Exposes three properties: focus, the pressed flag, and whether the owner treats this tab
        // as selected.
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        builder.put(SemanticProperties.pressed, pressed);
        boolean selectedTab = owner.isSelectedTab(this);
        builder.put(SemanticProperties.selected, selectedTab);
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        return SUPPORTED_ROLES;
    }

    // --- Private helpers ---

    private boolean canActivate() {
        // Both checks must pass: every ancestor shown and this tab's own effective visibility
        // shown.
        return isChainShown() && effectiveVisibility().isShown();
    }

    public TextSource text() {
        return getText();
    }

    /** The tab's decoration flag, shown as its close button. */
    public boolean isClosable() {
        // Returns the content flag; isClosable and hasAccessory give the same answer.
        return hostsContent();
    }

    public boolean hasAccessory() {
        return hostsContent();
    }

    public void setText(UiBatch batch, TextSource text) {
        // Only adds the update to the given batch, through the batch form of updateText.
        updateText(batch, text);
    }
}
