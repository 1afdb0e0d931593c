package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Clipboard2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

/**
 * The editing model of a {@link CodeEditor}: storage, selection, composition and undo history from
 * {@link EditableTextControl}. Applied edits go to the editor's line index, edit log and version;
 * edit and caret listeners are told through the host.
 */
final class CodeDocument extends EditableTextControl {

    private final CodeEditor owner;

    CodeDocument(CodeEditor owner, RunWriterFactory storage) {
        super(storage, owner.selection, owner.hitTester, false);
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

    /** An edit that would take the text past the editor's limit is refused. */
    @Override
    ImmutableText computeReplacement(RunWriter snapshot, long start, long end, ImmutableText requested,
                                     EditSource mergeMode) {
        long resulting = snapshot.size() - (end - start) + requested.length();
        return resulting > getMaxLength() ? null : requested;
    }

    @Override
    Outcome createEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot) {
        return owner.applyEdit(start, end, replacement, afterSnapshot);
    }

    @Override
    void onEditApplied(long start, long end, int replacementLength, TextEditOrigin origin, long beforeMark,
                       long afterMark) {
        TextEditEvent event = new TextEditEvent(start, end, replacementLength, origin, beforeMark, afterMark);
        owner.postDelivery("textEdit:" + origin.key(), afterMark, new EditNotification(owner.editCallback, event));
    }

    @Override
    Outcome createSelectionResult(long anchor, long caret, boolean publish, boolean selectionSource) {
        owner.invalidateView();
        return Outcome.REPAINT;
    }

    @Override
    Outcome createHistoryResult() {
        return Outcome.CHANGED;
    }

    /** Drops the prepared rows and tells the caret listener, if any, where the caret now is. */
    @Override
    void onSelectionUpdated(boolean compositionEnded, boolean selectionChanged) {
        if (compositionEnded || selectionChanged) {
            owner.invalidateView();
        }
        CallbackListener listener = owner.caretListener;
        if (listener == null || !selectionChanged) {
            return;
        }
        long caret = selection.caret;
        ListenerEvent event = new ListenerEvent(new SelectionRange(selection.anchor, caret),
                owner.lines.lineOf(caret), caret, true);
        owner.postDelivery("caret", owner.version, () -> listener.accept(event));
    }

    @Override
    Clipboard2 getClipboard() {
        return owner.getHostTextSystem();
    }

    @Override
    Outcome createIdleResult() {
        return Outcome.NONE;
    }

    /** The current text, under the name the completion edit uses. */
    RunWriter text() {
        return getTextSnapshot();
    }

    /** Ends the pending undo merge, so the edits that follow form their own undo step. */
    void beginEdit() {
        commitHistory();
    }
}
