/*
 * Paste member of the EditCommand family. It passes "paste" to the base and takes its label from
 * the vocabulary. Availability, the display text and the action are all delegated to the
 * ClipboardState's paste methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class PasteCommand extends EditCommand {

    PasteCommand(String name, int ordinal) {
        super(name, ordinal, "paste");
    }

    @Override
    public String getText(TextEditingVocabulary vocabulary) {
        return vocabulary.getPaste();
    }

    @Override
    boolean isAvailable(ClipboardState state) {
        return state.canPaste();
    }

    @Override
    String perform(ClipboardState state, TextEditingVocabulary vocabulary) {
        return state.pasteText(vocabulary);
    }

    @Override
    Outcome getAction(ClipboardState state) {
        return state.pasteAction();
    }
}
