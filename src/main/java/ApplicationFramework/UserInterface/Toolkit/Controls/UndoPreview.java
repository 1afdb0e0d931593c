package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

/**
 * One replacement to apply for an undo or redo: replace {@code [start, end)} with the replacement, then restore
 * the selection from the anchor to the caret.
 */
final class UndoPreview {
    private final long start;
    private final long end;
    private final ImmutableText replacement;
    private final long anchor;
    private final long caret;

    UndoPreview(long start, long end, ImmutableText replacement, long anchor, long caret) {
        this.start = start;
        this.end = end;
        this.replacement = replacement;
        this.anchor = anchor;
        this.caret = caret;
    }

    long getStart() {
        return start;
    }

    long getEnd() {
        return end;
    }

    ImmutableText getReplacement() {
        return replacement;
    }

    /** The selection anchor to restore. */
    long getAnchor() {
        return anchor;
    }

    /** The caret to restore. */
    long getCaret() {
        return caret;
    }
}
