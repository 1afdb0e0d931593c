package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import java.util.List;

/**
 * Replayed edits, never recorded: captured never, neither pushed nor cleared, so neighbours coalesce across it.
 */
final class ReplaySource extends EditSource {

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    ReplaySource (String name, int ordinal) {
        super (name, ordinal);
    }

    @Override
    boolean isRecorded () {
        return true;
    }

    @Override
    UndoEdit capture (UndoStack stack, RunWriter writer, long from, long to, long selectionStart, long selectionEnd) {
        // Returns null, so no removed text is read from the document.
        return null;
    }

    /**
     * lastRule stays unchanged, so steps on either side of a replay may still merge.
     */
    @Override
    void record (UndoStack stack, UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule mergeRule) {
        // replay changes the document without recording
    }

    @Override
    void recordParts (UndoStack stack, List<EditPart> parts, long beginAnchor, long beginFocus, long completeAnchor,
            long completeFocus, CommandRecord command) {
        // replay changes the document without recording
    }

}
