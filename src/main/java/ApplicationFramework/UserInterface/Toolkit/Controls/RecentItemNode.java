/*
 * Drives one row of a recent list: it measures and paints through ChoiceControlSkin, keeps pressed
 * and selected flags, and turns pointer, keyboard and semantic actions into activation, removal or
 * focus requests on the owning RecentList. Most behaviour is gated on isChainShown(): hover
 * selection, starting a press, keyboard activation, Delete and the selectable semantic roles. A
 * press starts in onPointerMoved and ends in onPointerDragged, which activates only when its flag
 * is true; popup release, focus changes and unmount also clear it. Focus moves and the primary-row
 * choice are delegated to the list, which learns the focused row through setFocused.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ChoiceControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Set;

/**
 * One row of a {@link RecentList}: a text label, with room for a trailing
 * {@link RemoveButtonNode} sibling when the list supports removal.
 */
final class RecentItemNode extends BaseControl {

    /**
     * Roles createSemanticNode exposes while the row is shown in the chain; NO_ROLES, an empty
     * immutable set, is used otherwise, and both are shared by every row.
     */
    private static final Set<SemanticRole> SELECTABLE_ROLES = Set.of(SemanticRole.OPTION, SemanticRole.MENU_ITEM);
    private static final Set<SemanticRole> NO_ROLES = Set.of();

    // Outcome of a press-state change: repaint and refresh semantics.
    private static final Outcome NO_OUTCOME = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    // The entry this row shows.
    private final ListEntry item;

    // The owning list.
    private final RecentList list;

    // Whether the pointer is currently pressing this row.
    private boolean pressed;

    // Whether the row is shown as selected.
    private boolean selected;

    /**
     * RecentList.findItem compares this against a key to locate a row.
     */
    long itemKey() {
        return item.key();
    }

    RecentItemNode(SemanticId semanticId, ListEntry item, RecentList list) {
        // Starts with empty right-to-left text; the real label comes from refreshText once the
        // fields are set.
        super(semanticId, FormattedText.EMPTY_RTL, Alignment.START);
        this.item = Objects.requireNonNull(item, "item");
        this.list = Objects.requireNonNull(list, "list");
        // Called last so the label is built with item and list already assigned.
        refreshText();
    }

    // --- label ------------------------------------------------------------------------------

    @Override
    TextSource createTextSource() {
        return item.label();
    }

    // --- identity / focus -----------------------------------------------------------------

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * list.isPrimary picks the row the list last recorded as focused while it is still a row, else
     * the first row, and also requires the row to be shown; in three rows where the second last
     * took focus, only the second answers true.
     */
    @Override
    public boolean isFocusableSemantic() {
        // Only the list's primary item is focusable.
        return list.isPrimary(this);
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
    BaseControl getOwnerControl() {
        return list;
    }

    // --- measurement ------------------------------------------------------------------------

    @Override
    protected Size measureContent(LayoutContext layout,
            Constraints constraints) {
        // The removal flag is read on each measure so the skin sizes every row with or without
        // room for the trailing remove button.
        boolean withRemoval = list.hasRemoveButtons();
        return ChoiceControlSkin.preferredPairSize(layout, constraints, item, withRemoval);
    }

    // --- painting -------------------------------------------------------------------------

    @Override
    protected void onPrePaint(PaintContext2 canvas) {
        Rect bounds = getBounds();
        boolean chain = isChainShown();
        boolean focused = isFocused();
        boolean withRemoval = list.hasRemoveButtons();
        // Paints from current state, so selected and pressed changes need only the repaint their
        // outcomes request.
        ChoiceControlSkin.paintChoice(canvas, bounds, item, withRemoval, chain, selected, pressed, focused);
    }

    // --- pointer --------------------------------------------------------------------------

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover always requests selection; updateSelected still leaves it off for a row not in the
        // chain.
        return updateSelected(true);
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean z) {
        // The flag passes straight through as the wanted selection state.
        return updateSelected(z);
    }

    @Override
    protected Outcome onHoverEnd() {
        return updateSelected(false);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A press only begins on a row shown in the chain; otherwise nothing changes.
        if (!isChainShown()) {
            return Outcome.UNCHANGED;
        }
        this.pressed = true;
        // The host outcome is followed by a repaint and semantics refresh so the pressed look and
        // exposed state update together.
        return getHostOutcome().andThen(NO_OUTCOME);
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean z) {
        // Only a press started by onPointerMoved leads anywhere; a call without one changes
        // nothing.
        if (!pressed) {
            return Outcome.UNCHANGED;
        }
        // Cleared before the flag check, so the press ends on both paths.
        this.pressed = false;
        // With the flag false the press is dropped without activating, still repainting.
        if (!z) {
            return NO_OUTCOME;
        }
        long key = item.key();
        // The list posts a task named recent:pointer; if the list itself is hidden or out of the
        // chain it returns UNCHANGED, but the repaint outcome is still appended.
        return list.notifyRecentActivated(key, "pointer").andThen(NO_OUTCOME);
    }

    @Override
    protected Outcome onPopupRelease() {
        // Clears a held press; nothing to do when none is held.
        if (!pressed) {
            return Outcome.UNCHANGED;
        }
        this.pressed = false;
        return NO_OUTCOME;
    }

    // --- keyboard ---------------------------------------------------------------------------

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        // Enter and Space share keyboardResult.
        return keyboardResult();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return keyboardResult();
    }

    @Override
    protected ActionResult onKeyDelete(InputEvent event) {
        // The list checks hasRemoval and its own visibility again before posting
        // recentRemoval:keyboard.
        if (list.hasRemoveButtons() && isChainShown()) {
            long key = item.key();
            return ActionResult.of(list.notifyRecentRemoved(key, "keyboard"));
        }
        return ActionResult.none();
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        // Steps back one row; from the first row the target index is -1, so the list returns
        // UNCHANGED.
        return ActionResult.of(list.findNeighbor(this, -1));
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        // Steps forward one row; in three rows, index 2 plus 1 gives 3, which is not below the
        // size, so nothing moves.
        return ActionResult.of(list.findNeighbor(this, 1));
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        // Jumps to the first row; an empty list yields UNCHANGED.
        return ActionResult.of(list.focusEdge(true));
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        // Jumps to the last row.
        return ActionResult.of(list.focusEdge(false));
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        // A null command throws instead of counting as a non-blur command.
        Objects.requireNonNull(command, "command");
        // Only a BlurCommand activates the item.
        if (!(command instanceof BlurCommand)) {
            return Outcome.UNCHANGED;
        }
        long key = item.key();
        // Returns the list's outcome unchanged: CHANGED when a recent:semantic task was posted.
        return list.notifyRecentActivated(key, "semantic");
    }

    @Override
    protected void onFocusChanged(boolean z) {
        // Any focus change clears a held press; gaining focus makes this row the list's primary item.
        pressed = false;

        // Losing focus does not clear the list's record, so this row stays primary after blur.
        if (z) {
            list.setFocused(this);
        }
    }

    // --- lifecycle ------------------------------------------------------------------

    @Override
    protected void onUnmount() {
        // Reset so a remounted row starts neither pressed nor selected.
        this.pressed = false;
        this.selected = false;
    }

    // --- semantics ------------------------------------------------------------------

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        boolean chain = isChainShown();

        var x = SemanticPropertyMap.builder();

        boolean curFocused = isFocused();
        x.put(SemanticProperties.focused, Boolean.valueOf(curFocused));

        boolean curFocusable = isFocusableNow();
        x.put(SemanticProperties.focusable, Boolean.valueOf(curFocusable));

        // Flattened to a String; a blank or whitespace-only description adds no property.
        String description = textOf(item.description());

        if (!description.isBlank()) {
            x.put(SemanticProperties.description, description);
        }

        SemanticPropertyMap properties = x.build();

        // The selectable roles are exposed only while the row is shown in the chain.
        Set<SemanticRole> roles = chain ? SELECTABLE_ROLES : NO_ROLES;
        return new SemanticsNode(semanticId, Role.LIST_ITEM, label, chain, properties, roles);
    }

    // --- helpers --------------------------------------------------------------------------

    /** Activates this row from the keyboard when it is shown in the chain. */
    private ActionResult keyboardResult() {
        // Rows not shown in the chain give no result for Enter or Space.
        if (!isChainShown()) {
            return ActionResult.none();
        }
        long key = item.key();
        return ActionResult.of(list.notifyRecentActivated(key, "keyboard"));
    }

    private Outcome updateSelected(boolean z) {
        // Selection holds only when requested and the row is in the chain; hovering a row outside
        // the chain asks for false.
        boolean next = z && isChainShown();
        // An unchanged state returns UNCHANGED so no update is requested.
        if (this.selected == next) {
            return Outcome.UNCHANGED;
        }
        this.selected = next;
        return Outcome.UPDATED;
    }

    /**
     * Copies length characters from the builder's buffer starting at its offset.
     */
    private static String textOf(TextSource text) {
        TextBuilder builder = new TextBuilder();
        text.writeTo(builder);
        char[] chars = builder.getBuffer();
        int offset = builder.offset();
        int length = builder.length();
        return new String(chars, offset, length);
    }
}
