package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

/** Keyboard and pointer edits: pushed under the gesture's merge rule. */
final class UserSource extends EditSource {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    UserSource (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean isRecorded () {
        return true;
    }

    @Override
    void record (UndoStack stack, UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule mergeRule) {
        // Passes the gesture's rule through, so consecutive typing or deletion can coalesce.
        stack.push (edit, writer, selectionStart, selectionEnd, mergeRule);
    }

    @Override
    boolean keepsRule () {
        // The only source that overrides this to true.
        return true;
    }

}
