package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

import java.util.Objects;

/**
 * The editing model of a {@link TextField}: storage, selection, composition
 * and undo history from {@link EditableTextControl}, under the names the
 * field uses. Edits are fitted to the field's maximum length, pass through its
 * input mask, and are published to the field.
 */
final class TextEngine extends ControlTextModel {

    private final TextField owner;

    TextEngine(TextField owner, RunWriterFactory storage) {
        super(owner, storage, owner.selection, owner.caretNavigator);
        this.owner = owner;
    }

    // ---- EditableTextControl hooks ----

    @Override
    long getMaxLength() {
        return owner.maximumCharacterCount;
    }

    @Override
    ImmutableText computeReplacement(RunWriter snapshot, long start, long end, ImmutableText requested,
                                     EditSource mergeMode) {
        return owner.fitToBudget(snapshot, start, end, requested);
    }

    /** A field with an input mask routes each replacement through the mask. */
    @Override
    Outcome performReplace(RunWriter text, long start, long end, ImmutableText replacement, EditSource mergeMode,
                           TextEditOrigin origin, EditMergeRule undoMerge, long anchorDelta, long caretDelta) {
        if (owner.inputMask != null) {
            return owner.applyMaskedEdit(text, start, end, replacement, mergeMode, origin, undoMerge);
        }
        return super.performReplace(text, start, end, replacement, mergeMode, origin, undoMerge,
                anchorDelta, caretDelta);
    }

    @Override
    Outcome createEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot) {
        owner.generation = owner.nextGeneration();
        owner.commitGeneration = owner.generation;
        owner.setStorage(afterSnapshot);
        return owner.updatePresentationOutcome();
    }

    @Override
    void onEditApplied(long start, long end, int replacementLength, TextEditOrigin origin, long beforeMark,
                       long afterMark) {
        owner.recordEdit(start, end, replacementLength, origin, beforeMark, afterMark);
    }

    @Override
    Outcome createSelectionResult(long start, long end, boolean publish, boolean selectionSource) {
        Outcome presentation = owner.updatePresentationOutcome();
        // Edits the user did not make, such as assignments, close the candidates.
        if (!publish) {
            return presentation.then(owner.dismissCompletions());
        }
        // The candidates follow the user's edits. A pure insertion that leaves the caret at the text
        // end may first be extended inline.
        RunWriter text = getTextSnapshot();
        if (start == end && selection.caret == text.size()) {
            owner.applyInlineCompletion(text, text.size());
        }
        return presentation.then(owner.computeCompletions());
    }

    @Override
    Outcome createHistoryResult() {
        return owner.updatePresentationOutcome();
    }

    /** Select All of the edit menu: the whole text, redrawn. */
    @Override
    Outcome createIdleResult() {
        return owner.selectAll();
    }

    @Override
    void onSelectionUpdated(boolean compositionEnded, boolean selectionChanged) {
        if (compositionEnded || selectionChanged) {
            owner.invalidatePresentation();
        }
    }

    // ---- the field's names ----

    /** The current text. */
    RunWriter storage() {
        return getTextSnapshot();
    }

    long length() {
        return getTextSnapshot().size();
    }

    /** The command target of the field's context menu and edit commands. */
    ClipboardState commandTarget() {
        return getChangeListener();
    }

    /** Starts a new undo step with the next edit. */
    void breakUndoGroup() {
        commitHistory();
    }

    Outcome replaceText(long start, long end, ImmutableText text, EditSource source, TextEditOrigin origin,
                        EditMergeRule mergeRule) {
        return replace(start, end, text, source, origin, mergeRule);
    }

    /** Writes {@code [start, end)} to storage without history, selection or publishing. */
    RunWriter replaceStorage(long start, long end, ImmutableText replacement) {
        return applyStorageReplacement(start, end, replacement);
    }

    /** Applies an already masked replacement, bypassing the mask. */
    Outcome applyEdit(RunWriter storage, long start, long end, ImmutableText replacement, EditSource source,
                      TextEditOrigin origin, EditMergeRule mergeRule, long anchorDelta, long caretDelta) {
        return applyReplace(storage, start, end, replacement, source, origin, mergeRule, anchorDelta, caretDelta);
    }

    /** Replaces the whole text. */
    Outcome prepare(ImmutableText text) {
        return setText(Objects.requireNonNull(text, "text"));
    }

    Outcome insert(ImmutableText text, TextEditOrigin origin) {
        return replaceSelection(text, origin);
    }

    Outcome compose(ImmutableText committed, TextComposition composition, TextEditOrigin origin) {
        return replaceSelectionWith(committed, composition, origin);
    }

    Outcome deleteRange(long start, long end, EditMergeRule mergeRule) {
        return selectRange(start, end, mergeRule);
    }

    /** Deletes the selection, or the cluster before the caret. */
    Outcome deleteBackward() {
        return extendLeftByBoundary();
    }

    /** Deletes the selection, or the cluster after the caret. */
    Outcome deleteForward() {
        return extendRightByBoundary();
    }

    /** Deletes the selection, or back to the previous word start. */
    Outcome deleteWordBackward() {
        return extendLeftByCharacter();
    }

    /** Deletes the selection, or forward to the word end or, with {@code toLineEnd}, to the end. */
    Outcome deleteForwardTo(boolean toLineEnd) {
        long start = getAnchorOffset();
        long end = getCaretOffset();
        if (!toLineEnd || start != end) {
            return extendByDirection(true);
        }
        return selectRange(end, getTextSnapshot().size(), EditMergeRule.FORWARD_DELETION);
    }

    /** Copies the selection to the clipboard; {@code cut} also removes it. */
    Outcome transferSelection(boolean cut) {
        return cut ? deleteSelection() : cutSelection();
    }

    Outcome cut() {
        return transferSelection(true);
    }

    Outcome copy() {
        return transferSelection(false);
    }

    Outcome paste() {
        return pasteFromClipboard();
    }

    ActionResult undo(InputEvent event) {
        return handleCompositionInput(event);
    }

    ActionResult redo(InputEvent event) {
        return handleCompositionEnd(event);
    }

    void focusGained(ControlCommandBinding presenter) {
        onStateAcknowledged(presenter);
    }

    void focusLost(ControlCommandBinding presenter) {
        onStateRestored(presenter);
    }

    /** Ends any composition and the pending undo merge. */
    void reset() {
        commitSelectionState();
        commitHistory();
        needsRefresh = false;
    }
}
