package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

/**
 * Programmatic text mutation: pushed as a {@code SEPARATE} step, ignoring the gesture rule.
 */
final class ApplicationSource extends EditSource {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    ApplicationSource (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean isRecorded () {
        return false;
    }

    @Override
    void record (UndoStack stack, UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule mergeRule) {
        // Always pushes under SEPARATE, so a programmatic edit never folds into typing and also
        // resets lastRule.
        stack.push (edit, writer, selectionStart, selectionEnd, EditMergeRule.SEPARATE);
    }

}
