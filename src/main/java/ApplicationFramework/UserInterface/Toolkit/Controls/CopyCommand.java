/*
 * Copy member of the EditCommand family. It passes "copy" to the base and takes its label from the
 * vocabulary. It forwards the availability check, the display text and the action to the
 * ClipboardState's copy methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class CopyCommand extends EditCommand {

    CopyCommand(String name, int ordinal) {
        super(name, ordinal, "copy");
    }

    @Override
    public String getText(TextEditingVocabulary vocabulary) {
        return vocabulary.getCopy();
    }

    @Override
    boolean isAvailable(ClipboardState state) {
        return state.canCopy();
    }

    @Override
    String perform(ClipboardState state, TextEditingVocabulary vocabulary) {
        return state.copyText(vocabulary);
    }

    @Override
    Outcome getAction(ClipboardState state) {
        return state.copyAction();
    }
}
