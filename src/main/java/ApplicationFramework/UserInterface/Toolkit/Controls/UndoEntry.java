package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.util.List;

/**
 * One step on the undo or redo stack: the captured edit, the text it inserted, the selection after it, its
 * parts (empty for a single edit), its command record and the revision it minted.
 */
final class UndoEntry {

    /** The captured edit; for a multi-part step a zero-length span at the first part. */
    final UndoEdit edit;

    /** The text the step inserted. */
    final ImmutableText text;

    /** The selection start after the step. */
    final long selectionStart;

    /** The selection end after the step. */
    final long selectionEnd;

    /** The parts of a multi-part step, or an empty list. */
    final List<EditPart> parts;

    /** The command record, or {@code null} when the step is replayed from its text. */
    final CommandRecord command;

    private final long revision;

    UndoEntry(UndoEdit edit, ImmutableText text, long selectionStart, long selectionEnd, List<EditPart> parts,
            CommandRecord command, long revision) {
        this.edit = edit;
        this.text = text;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.parts = parts;
        this.command = command;
        this.revision = revision;
    }

    /** The revision the step minted. */
    long revision() {
        return revision;
    }

    /**
     * The size charged against {@link UndoStack#MAX_BYTES}: removed and inserted text, every part, and
     * {@link UndoStack#COMMAND_OVERHEAD} for a command record.
     */
    int byteSize() {
        long size = (long) edit.text.length() + text.length();
        for (EditPart part : parts) {
            size += part.size();
        }
        if (command != null) {
            size += UndoStack.COMMAND_OVERHEAD;
        }
        return Math.toIntExact(size);
    }
}
