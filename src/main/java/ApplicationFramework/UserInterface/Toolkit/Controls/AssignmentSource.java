package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import java.util.List;

/** Document seeding by the host or engine, the terminal origin of a history: captured never, cleared always. */
final class AssignmentSource extends EditSource {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    AssignmentSource (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean isRecorded () {
        return false;
    }

    @Override
    UndoEdit capture (UndoStack stack, RunWriter writer, long from, long to, long selectionStart, long selectionEnd) {
        // No removed text is read, because the history is dropped anyway.
        return null;
    }

    @Override
    void record (UndoStack stack, UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule mergeRule) {
        // Clearing also moves the floor revision, so the seeded document gets a revision of its
        // own.
        stack.clear ();
    }

    @Override
    void recordParts (UndoStack stack, List<EditPart> parts, long beginAnchor, long beginFocus, long completeAnchor,
            long completeFocus, CommandRecord command) {
        // A multi-part assignment clears as well instead of recording its parts.
        stack.clear ();
    }

    @Override
    boolean clearsHistory () {
        return true;
    }

}
