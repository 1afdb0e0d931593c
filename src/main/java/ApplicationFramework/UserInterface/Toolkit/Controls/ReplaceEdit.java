package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import java.util.List;
import java.util.Objects;

/**
 * Deferred application of programmatic edits to a text control's editing
 * model: one range replacement, or a list of edits applied as one change.
 */
final class ReplaceEdit extends ControlAction {

    private final EditableTextControl target;
    private final List<TextEdit> edits;
    private boolean changed;

    private ReplaceEdit(EditableTextControl target, List<TextEdit> edits) {
        this.target = Objects.requireNonNull(target, "target");
        this.edits = List.copyOf(edits);
    }

    /** Replaces {@code [start, end)} with {@code replacement}. */
    static ReplaceEdit of(EditableTextControl target, long start, long end, ImmutableText replacement) {
        return new ReplaceEdit(target, List.of(new TextEdit(start, end, replacement)));
    }

    /** Applies {@code edits}, in order and without overlap, as one change. */
    static ReplaceEdit of(EditableTextControl target, List<TextEdit> edits) {
        return new ReplaceEdit(target, edits);
    }

    @Override
    public Outcome computeResult() {
        Outcome outcome = target.applyEditBatch(edits);
        changed = !outcome.isUnchanged();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
