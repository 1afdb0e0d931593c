package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Optional;

/**
 * Source of a menu check item's state, focus rules, label and action.
 */
sealed abstract class MenuCheckSource permits CheckMenuEntry, SpecMenuEntry {

    /** whether the node is a command whose toggle is checked */
    static boolean isStateChecked(MenuNode node) {
        // Only a MenuCommand can be checked; its toggle decides.
        if (node instanceof MenuCommand command) {
            return command.getToggle().isChecked();
        }
        return false;
    }

    /** the node shown by the item */
    abstract MenuNode getState();

    /** the entry text source */
    abstract TextSource getText();

    /** the check state, if any */
    abstract Optional<MenuCheckState> getCheckedItem();

    /** whether the item is reported as checked */
    abstract boolean isChecked();

    /** applies the source's state to the host peer */
    abstract void applyInput(ControlPeer peer);

    /** whether the item can render */
    abstract boolean canFocus();

    /** whether the value is mixed; false by default */
    boolean isMixed() {
        // Drives both isFocusable and isTabStop of the item.
        return false;
    }

    /** whether the value is partial; false by default */
    boolean isPartial() {
        // Drives isUnavailable of the item; subclasses override to change it.
        return false;
    }

    /** the semantic label built from the item's label */
    abstract String formatLabel(String text);

    /**
     * Resolves the item's action.
     *
     * @return empty when there is no action to perform
     */
    abstract Optional<Outcome> resolveAction(
            SemanticId semanticId, String inputKind, String utilizationJustification);
}
