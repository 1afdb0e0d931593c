package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.util.Objects;

/**
 * A captured edit before it is recorded: where it starts, the document size before the mutation, the removed
 * text and the selection before the edit.
 */
final class UndoEdit {

    /** The offset the edit starts at. */
    final long start;

    /** The document size before the mutation; the inserted length is derived from it. */
    final long end;

    /** The text the edit removed. */
    final ImmutableText text;

    /** The selection start before the edit. */
    final long selectionStart;

    /** The selection end before the edit. */
    final long selectionEnd;

    UndoEdit(long start, long end, ImmutableText text, long selectionStart, long selectionEnd) {
        this.start = start;
        this.end = end;
        this.text = Objects.requireNonNull(text, "text");
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }
}
