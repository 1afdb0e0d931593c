package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

/**
 * The editing model of a {@link CodeEditor}: storage, selection, composition and undo history from
 * {@link EditableTextControl}. Applied edits go to the editor's line index, edit log and version;
 * edit handlers hear of them through the editor.
 */
final class CodeDocument extends ControlTextModel {

    private final CodeEditor owner;

    CodeDocument(CodeEditor owner, RunWriterFactory storage) {
        super(owner, storage, owner.selection, owner.hitTester);
        this.owner = owner;
    }

    @Override
    long getMaxLength() {
        return owner.maxLength;
    }

    @Override
    boolean isEditable() {
        return !owner.readOnly;
    }

    @Override
    Outcome createEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot) {
        return owner.applyEdit(start, end, replacement, afterSnapshot);
    }

    @Override
    void onEditApplied(long start, long end, int replacementLength, TextEditOrigin origin, long beforeMark,
                       long afterMark) {
        owner.postEdit(start, end, replacementLength, origin, beforeMark, afterMark);
    }

    /**
     * The caret moved with the edit of {@code start} to {@code end}: it is revealed at the next
     * layout. A published edit keeps an open completion listing when the edit touched its prefix;
     * any other edit closes it.
     */
    @Override
    Outcome createSelectionResult(long start, long end, boolean publish, boolean selectionSource) {
        owner.invalidateWidth();
        owner.followCaretAndInvalidate();
        Outcome completions = publish ? owner.refreshCompletionAfterEdit(start, end) : owner.dismissCompletion();
        return CodeEditor.caretOutcome().then(completions);
    }

    @Override
    Outcome createHistoryResult() {
        return Outcome.CHANGED;
    }

    /** Select All of the edit menu: the whole text, redrawn. */
    @Override
    Outcome createIdleResult() {
        return owner.getPendingResult();
    }

    @Override
    void onSelectionUpdated(boolean compositionEnded, boolean selectionChanged) {
        if (compositionEnded || selectionChanged) {
            owner.invalidateView();
        }
    }
}
