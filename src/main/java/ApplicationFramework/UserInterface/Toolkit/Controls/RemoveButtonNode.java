/*
 * Implements a remove button tied to one item of a RecentList, identified by itemId. A pointer
 * gesture first arms the button in onPointerMoved, which also tries to focus the item.
 * onPointerDragged then disarms it and, if the pointer is still inside the target, asks the list
 * to remove the item with the source "pointer"; onPopupRelease disarms without removing. A
 * BlurCommand semantic action removes the item with the source "semantic". Hover and arming take
 * effect only while the chain is shown, and unmounting clears both flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ChoiceControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

final class RemoveButtonNode extends BaseControl {
    private static final Set<SemanticRole> ACTIVE_ROLES = Set.of(SemanticRole.BUTTON);
    private static final Set<SemanticRole> NO_ROLES = Set.of();
    
    private final long itemId;
    private final RecentList list;
    /**
     * Set by onPointerMoved and cleared by the next onPointerDragged or onPopupRelease; only an
     * armed pointer gesture removes the item.
     */
    private boolean armed;
    private boolean hovered;

    RemoveButtonNode(SemanticId internalId, long itemId, RecentList list) {
        super(internalId, "Remove from Recent", Alignment.DEFAULT);
        this.itemId = itemId;
        this.list = Objects.requireNonNull(list, "list");
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    /**
     * True while the button shows, so a press reaches it (GestureState); it takes no input, so
     * it is never focused and is no Tab stop.
     */
    @Override
    protected boolean isFocusable() {
        return isChainShown();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    BaseControl getOwnerControl() {
        return list;
    }

    @Override
    protected void onPrePaint(PaintContext2 canvas) {
        ChoiceControlSkin.paintBackground(canvas, getBounds(), isChainShown(), hovered, armed);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        return setHovered(true);
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean bubbled) {
        return setHovered(bubbled);
    }

    @Override
    protected Outcome onHoverEnd() {
        return setHovered(false);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A hidden button ignores the pointer and stays unarmed.
        if (!isChainShown()) {
            return Outcome.IGNORED;
        }

        armed = true;
        RecentItemNode selected = list.findItem(itemId);
        // The item is focused only if it is found, not already focused and focusable now; the
        // outcome of the focus request is combined with CONSUMED.
        if (selected != null && !selected.isFocused() && selected.isFocusableNow()) {
            return canFocus(selected).passOutcome(Outcome.CONSUMED);
        }
        return Outcome.CONSUMED;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean insideTarget) {
        if (!armed) {
            return Outcome.IGNORED;
        }
        armed = false;
        // Leaving the target cancels the gesture: it is consumed but nothing is removed.
        if (!insideTarget) {
            return Outcome.CONSUMED;
        }
        return list.notifyRecentRemoved(itemId, "pointer").passOutcome(Outcome.CONSUMED);
    }

    @Override
    protected Outcome onPopupRelease() {
        if (!armed) {
            return Outcome.IGNORED;
        }
        armed = false;
        return Outcome.CONSUMED;
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        Objects.requireNonNull(action, "command");
        // Only a BlurCommand removes the item; any other action is ignored.
        if (!(action instanceof BlurCommand)) {
            return Outcome.IGNORED;
        }
        return list.notifyRecentRemoved(itemId, "semantic");
    }

    @Override
    protected void onUnmount() {
        armed = false;
        hovered = false;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticId stableId = semanticId();
        // The accessible name comes from the list, not from the text passed to the constructor.
        // The node is enabled and carries the BUTTON role only while the chain is shown.
        String name = list.getRemoveButtonName();
        boolean enabled = isChainShown();
        SemanticPropertyMap properties = SemanticPropertyMap.empty();
        Set<SemanticRole> roles = enabled ? ACTIVE_ROLES : NO_ROLES;
        return new SemanticsNode(stableId, Role.BUTTON, name, enabled, properties, roles);
    }

    private Outcome setHovered(boolean next) {
        // Hover can't turn on while the chain is hidden, and CONSUMED is returned only when the
        // flag actually changes.
        next = next && isChainShown();
        if (hovered == next) {
            return Outcome.IGNORED;
        }
        hovered = next;
        return Outcome.CONSUMED;
    }
}
