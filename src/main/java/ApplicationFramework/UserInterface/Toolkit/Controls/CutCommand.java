/*
 * Cut member of the EditCommand family. It passes "cut" to the base and reads its label from the
 * vocabulary. Availability, the display text and the action all come from the ClipboardState's cut
 * methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class CutCommand extends EditCommand {

    CutCommand(String name, int ordinal) {
        super(name, ordinal, "cut");
    }

    @Override
    public String getText(TextEditingVocabulary vocabulary) {
        return vocabulary.getCut();
    }

    @Override
    boolean isAvailable(ClipboardState state) {
        return state.canCut();
    }

    @Override
    String perform(ClipboardState state, TextEditingVocabulary vocabulary) {
        return state.cutText(vocabulary);
    }

    @Override
    Outcome getAction(ClipboardState state) {
        return state.cutAction();
    }
}
