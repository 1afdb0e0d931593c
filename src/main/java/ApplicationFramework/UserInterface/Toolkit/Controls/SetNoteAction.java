package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Replaces the note shown at the trailing end of a foldable section's header. */
final class SetNoteAction extends ControlAction {
    final FoldableSection owner;
    private final TextSource note;

    SetNoteAction(FoldableSection owner, TextSource note) {
        this.owner = Objects.requireNonNull(owner);
        this.note = Objects.requireNonNull(note, "note");
    }

    @Override
    public Outcome computeResult() {
        if (note.equals(owner.note)) {
            return Outcome.NONE;
        }
        owner.note = note;
        owner.noteText = FoldableSection.plainText(note);
        // The note's width counts in the header's measure.
        return Outcome.RELAYOUT;
    }
}
