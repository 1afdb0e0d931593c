package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

/**
 * The editing model of a {@link PlainTextEditor}: storage, selection,
 * composition and undo history from {@link EditableTextControl}, under the
 * names the editor uses. Not the storage class of the same name in
 * {@code Core.Text}, which this model edits through its {@link RunWriterFactory}.
 */
final class TextDocument extends ControlTextModel {

    private final PlainTextEditor owner;

    TextDocument(PlainTextEditor owner, RunWriterFactory storage) {
        super(owner, storage, owner.selection, owner.hitTester);
        this.owner = owner;
    }

    // ---- EditableTextControl hooks ----

    @Override
    long getMaxLength() {
        return owner.limits.maxCharacters();
    }

    /** A read-only editor takes no edits from the user. */
    @Override
    boolean isEditable() {
        return !owner.readOnly;
    }

    @Override
    Outcome createEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot) {
        owner.setTextSnapshot(afterSnapshot);
        owner.discardLayout();
        return owner.getUpdateResult(true);
    }

    @Override
    void onEditApplied(long start, long end, int replacementLength, TextEditOrigin origin, long beforeMark,
                       long afterMark) {
        owner.dispatchEdit(start, end, replacementLength, origin, beforeMark, afterMark);
    }

    @Override
    Outcome createSelectionResult(long start, long end, boolean publish, boolean selectionSource) {
        // The caret moved with the edit, which ends a run of vertical moves. A published edit brings
        // the caret into view; any other only drops the laid-out lines.
        owner.invalidateWidth();
        if (publish) {
            owner.clearPreparedState();
        } else {
            owner.discardLayout();
        }
        // Removed text can shorten the content, so an edit that removed any asks for a full update.
        return owner.getUpdateResult(end > start);
    }

    @Override
    Outcome createHistoryResult() {
        return owner.getUpdateResult(false);
    }

    /** Select All of the edit menu: the whole text, redrawn. */
    @Override
    Outcome createIdleResult() {
        return owner.getPendingResult();
    }

    @Override
    void onSelectionUpdated(boolean compositionEnded, boolean selectionChanged) {
        if (compositionEnded || selectionChanged) {
            owner.clearPreparedState();
        }
    }

    // ---- the editor's names ----

    RunWriter text() {
        return getTextSnapshot();
    }

    long textLength() {
        return getTextSnapshot().size();
    }

    ClipboardState clipboardState() {
        return getChangeListener();
    }

    /** Starts a new undo step with the next edit. */
    void resetSelection() {
        commitHistory();
    }

    /** Replaces {@code [start, end)}; the caret goes after the inserted text. */
    Outcome replace(long start, long end, ImmutableText text, CaretPlacement caret, TextEditOrigin origin,
                    EditMergeRule mergeRule) {
        return replace(start, end, text, EditSource.USER, origin, mergeRule);
    }

    Outcome commitText(ImmutableText text, TextEditOrigin origin) {
        return replaceSelection(text, origin);
    }

    Outcome setComposingText(ImmutableText text, TextComposition composition, TextEditOrigin origin) {
        return replaceSelectionWith(text, composition, origin);
    }

    /** Redoes with {@code redo}, else undoes, one history step. */
    Outcome undoOrRedo(boolean redo) {
        return deleteByDirection(!redo);
    }

    /** The undo key. */
    ActionResult handleInsert(InputEvent event) {
        return handleCompositionInput(event);
    }

    /** The redo key. */
    ActionResult handleDelete(InputEvent event) {
        return handleCompositionEnd(event);
    }

    /** Backspace: the selection, or the cluster before the caret. */
    Outcome lineDown() {
        return extendLeftByBoundary();
    }

    /** Backspace with the word modifier: back to the previous word start. */
    Outcome documentEnd() {
        return extendLeftByCharacter();
    }

    /** Delete: the selection, or the cluster after the caret. */
    Outcome lineUp() {
        return extendRightByBoundary();
    }

    /**
     * Delete with the word modifier ({@code false}) or to the line end
     * ({@code true}): the selection, or forward from the caret to the next
     * word end or line break.
     */
    Outcome lineBoundary(boolean toLineEnd) {
        long start = getAnchorOffset();
        long end = getCaretOffset();
        if (!toLineEnd || start != end) {
            return extendByDirection(true);
        }
        RunWriter text = getTextSnapshot();
        long size = text.size();
        long lineEnd = end;
        TextBuilder one = new TextBuilder(1);
        while (lineEnd < size) {
            one.clear();
            text.write(lineEnd, 1, one);
            if (one.chars()[one.offset()] == '\n') {
                break;
            }
            lineEnd++;
        }
        // At a line break, the break itself goes.
        return selectRange(end, lineEnd == end && lineEnd < size ? lineEnd + 1 : lineEnd, EditMergeRule.FORWARD_DELETION);
    }

    /** Cut. */
    Outcome arrowStep() {
        return deleteSelection();
    }

    /** Paste. */
    Outcome menuTarget() {
        return pasteFromClipboard();
    }

    void attach(ControlCommandBinding binding) {
        onStateAcknowledged(binding);
    }

    void detach(ControlCommandBinding binding) {
        onStateRestored(binding);
    }
}
