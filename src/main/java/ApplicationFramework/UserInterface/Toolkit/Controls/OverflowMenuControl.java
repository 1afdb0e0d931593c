package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

/**
 * The button of a tab strip that lists the tabs the strip has no room for. A tab chosen from
 * the list is selected through a write the button runs.
 */
public final class OverflowMenuControl extends BaseControl {
    /** The open list of hidden tabs, or null. */
    PopupHandle popup;

    /** The strip whose hidden tabs the button lists; null until the strip attaches it. */
    private TabStrip strip;

    OverflowMenuControl(SemanticId semanticId) {
        super(semanticId, TabStripVocabulary.getDefault().getHiddenTabs());
    }

    /** Makes the strip the owner of the button. */
    void attach(TabStrip strip) {
        this.strip = Objects.requireNonNull(strip, "strip");
    }

    boolean isOpen() {
        return popup != null && popup.getState().isOpen();
    }

    /** Closes the list, if it is open; the strip does this before it moves a tab. */
    void dismiss() {
        final PopupHandle open = popup;
        popup = null;
        if (open != null && open.getState().isOpen()) {
            open.closePopup();
        }
    }

    /** The prefix of the names the button's writes run under. */
    String getActionName() {
        return String.valueOf(getSemanticId());
    }

    /** Runs a write of the list, such as the choice of a hidden tab. */
    void runAction(String name, ControlAction action) {
        scheduleWrite(name, action);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(), Role.BUTTON, getLabel(), isChainShown(),
                SemanticPropertyMap.empty(), Set.of());
    }

    /**
     * The strip places the button in the slot its skin reserves and its painter draws it, so the
     * button needs no skin family of its own.
     */
    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }
}
