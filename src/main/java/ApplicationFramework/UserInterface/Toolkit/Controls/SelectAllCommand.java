/*
 * Select-all member of the EditCommand family. It passes "selectAll" to the base and takes its
 * label from the vocabulary. It delegates availability, the display text and the action to the
 * ClipboardState's select-all methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SelectAllCommand extends EditCommand {

    SelectAllCommand(String name, int ordinal) {
        super(name, ordinal, "selectAll");
    }

    @Override
    public String getText(TextEditingVocabulary vocabulary) {
        return vocabulary.getSelectAll();
    }

    @Override
    boolean isAvailable(ClipboardState state) {
        return state.canSelectAll();
    }

    @Override
    String perform(ClipboardState state, TextEditingVocabulary vocabulary) {
        return state.selectAllText(vocabulary);
    }

    @Override
    Outcome getAction(ClipboardState state) {
        return state.selectAllAction();
    }
}
