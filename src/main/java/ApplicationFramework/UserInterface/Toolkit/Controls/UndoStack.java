package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The edit core: bounded undo and redo stacks under one size budget, plus the capture and coalescing merge
 * policy that feed them.
 * <p>
 *     Steps merge adjacent typing/deletion runs into one entry. Eviction is oldest first under both entry
 *     count and size, dropping only the oldest step and keeping the newer ones. The stack raises no events:
 *     callers query {@link #peek} and apply the steps themselves.
 * </p>
 * <p>
 *     A step whose text alone exceeds {@link #MAX_BYTES} is not recorded; recording it clears both stacks
 *     instead.
 * </p>
 */
final class UndoStack {

    /** The maximum number of steps kept on the undo stack before the oldest is evicted. */
    static final int MAX_ENTRIES = 128;

    /** The retained size budget shared by both stacks; entries beyond it evict from the oldest end. */
    static final int MAX_BYTES = 1024 * 1024;

    /** The size charged for a step's command record, on top of its parts. */
    static final int COMMAND_OVERHEAD = 16;

    /**
     * Declared alongside the other budget constants.
     */
    private static final int RESERVED_OVERHEAD = 16;

    /** The shared empty part list of a single-edit entry, so every such entry shares one immutable instance. */
    private static final List<EditPart> EMPTY_PARTS = List.of ();

    /** The steps available to undo. */
    private final ArrayDeque<UndoEntry> undoEntries = new ArrayDeque<UndoEntry> ();

    /** The steps undone and available to redo. */
    private final ArrayDeque<UndoEntry> redoEntries = new ArrayDeque<UndoEntry> ();

    /** The accounted size of both stacks, kept under {@link #MAX_BYTES}. */
    private int retainedBytes;

    /** The revision the next recorded edit mints. */
    private long nextRevision = 2L;

    /** The floor revision versions fall back to when every step is evicted: the most recently evicted step. */
    private long baseRevision = 1L;

    /** The newest revision recorded or current: the top of the undo stack, else the floor. */
    private volatile long currentRevision = 1L;

    /** The rule the last recorded step used; a repeat under it may extend that step rather than append a new one. */
    private EditMergeRule lastRule = EditMergeRule.SEPARATE;

    /**
     * Whether there is a step to undo.
     *
     * @return {@code true} when undo is available
     */
    boolean canUndo () {
        return !undoEntries.isEmpty ();
    }

    /**
     * Whether there is a step to redo.
     *
     * @return {@code true} when redo is available
     */
    boolean canRedo () {
        return !redoEntries.isEmpty ();
    }

    /**
     * Clears every remembered step as a unit, a no-op when neither stack has one.
     *
     * @return {@code true} when it cleared a non-empty stack, so the caller announces only a real change
     */
    boolean clearIfAny () {
        if (!canUndo () && !canRedo ()) {
            return false;
        }
        clear ();
        return true;
    }

    /**
     * Clears every remembered step on both stacks and moves the floor revision to a fresh value.
     */
    void clear () {
        undoEntries.clear ();
        redoEntries.clear ();
        retainedBytes = 0;
        lastRule = EditMergeRule.SEPARATE;
        // The floor takes a revision that has not been minted yet, so after a clear the current
        // revision differs from every revision held before it.
        baseRevision = nextRevision;
        nextRevision += 1;
        refreshRevision ();
    }

    /**
     * Whether the next step under the same rule may still join the top entry.
     *
     * @return {@code true} while a merge is open
     */
    boolean hasPendingMerge () {
        return lastRule != EditMergeRule.SEPARATE && !undoEntries.isEmpty ();
    }

    /**
     * Breaks coalescing so the next step starts a fresh entry instead of joining the last one. Entries
     * already captured stay intact.
     */
    void breakMerge () {
        // The top entry and the revisions stay untouched; only the next push's rule comparison is
        // affected.
        lastRule = EditMergeRule.SEPARATE;
    }

    /**
     * Captures the removed range of a pending edit.
     *
     * @param writer           the document writer to read removed text from
     * @param from             the insertion start
     * @param to               the insertion end
     * @param selectionStart   the caret offset before the edit
     * @param selectionEnd     the selection end offset before the edit
     *
     * @return the captured edit descriptor, or {@code null} when its text exceeds {@link #MAX_BYTES} and so
     *     can never be retained by any step
     */
    UndoEdit captureEdit (RunWriter writer, long from, long to, long selectionStart, long selectionEnd) {
        long removedLen = to - from;
        // Too-large removals are rejected before any text is read; push treats the resulting null
        // as a request to clear.
        if (removedLen > MAX_BYTES) {
            return null;
        }
        ImmutableText removedText = readText (writer, from, Math.toIntExact (removedLen));
        // The edit's end records the document size before the mutation; push derives the inserted
        // length from it.
        long capturedEnd = writer.size ();
        return new UndoEdit (from, capturedEnd, removedText, selectionStart, selectionEnd);
    }

    /**
     * Records a captured edit, dropping the redo branch and evicting under the size budget; a {@code null}
     * capture — the only entry too large to retain — falls back to clearing both stacks.
     *
     * @param edit             the captured edit descriptor, or {@code null} for the too-large fallback
     * @param writer           the document writer to read the inserted text from
     * @param selectionStart   the caret offset after the edit
     * @param selectionEnd     the selection end offset after the edit
     */
    void push (UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd) {
        push (edit, writer, selectionStart, selectionEnd, EditMergeRule.SEPARATE);
    }

    /**
     * Records a captured edit under an explicit merge rule, merging it into the previous step when the rule
     * matches the last one used and allows it.
     *
     * @param edit             the captured edit descriptor, or {@code null} for the too-large fallback
     * @param writer           the document writer to read the inserted text from
     * @param selectionStart   the caret offset after the edit
     * @param selectionEnd     the selection end offset after the edit
     * @param rule             the merge rule for this step
     */
    void push (UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule rule) {
        // A null capture means the removed text was too large to keep, and a history missing that
        // step could not replay correctly, so it is dropped entirely.
        if (edit == null) {
            clear ();
            return;
        }
        int removedLen = edit.text.length ();
        // The size after the edit minus the size before it, net of the removal, gives the inserted
        // length. For example, 100 before, 3 removed, 102 after gives 102 - 97 = 5.
        long insertedLen = writer.size () - (edit.end - removedLen);
        if (removedLen + insertedLen > MAX_BYTES) {
            clear ();
            return;
        }
        ImmutableText insertedText = readText (writer, edit.start, Math.toIntExact (insertedLen));
        // The revision is read but only consumed when the step does not merge, so a merged entry
        // keeps the older revision and nextRevision stays free.
        long stepRevision = nextRevision;
        UndoEntry next = new UndoEntry (edit, insertedText, selectionStart, selectionEnd, EMPTY_PARTS, null, stepRevision);
        // Recording a new step ends the redo branch; its bytes leave the shared budget before
        // addEntry checks the limit.
        for (UndoEntry discarded : redoEntries) {
            retainedBytes -= discarded.byteSize ();
        }
        redoEntries.clear ();
        UndoEntry pendingTop = undoEntries.peekLast ();
        if (pendingTop != null && rule == lastRule && canMerge (rule, pendingTop, next)) {
            // The old top comes off and its bytes are released, so the merged entry is charged
            // once, at its combined size.
            undoEntries.removeLast ();
            retainedBytes -= pendingTop.byteSize ();
            next = mergeEntries (rule, pendingTop, next);
        } else {
            nextRevision += 1;
        }
        addEntry (next);
        lastRule = rule;
    }

    /**
     * Records one step of several disjoint parts, sized per part.
     * <p>
     *     A step exceeding the budget clears both stacks, matching the single-edit path's too-large fallback.
     *     It never merges.
     * </p>
     *
     * @param parts            the recorded parts of the step, verbatim in document order
     * @param beforeStart      the selection start just before the edit
     * @param beforeEnd        the selection end just before the edit
     * @param afterStart       the selection start just after the edit
     * @param afterEnd         the selection end just after the edit
     */
    void pushParts (List<EditPart> parts, long beforeStart, long beforeEnd, long afterStart, long afterEnd) {
        pushParts (parts, beforeStart, beforeEnd, afterStart, afterEnd, null);
    }

    /**
     * Records a step of several parts, optionally carrying a command record.
     * <p>
     *     A present command adds {@link #COMMAND_OVERHEAD} to the parts' sizes. The span edit keeps an empty
     *     text.
     * </p>
     *
     * @param parts            the recorded parts of the step, verbatim in document order
     * @param beforeStart      the selection start just before the edit
     * @param beforeEnd        the selection end just before the edit
     * @param afterStart       the selection start just after the edit
     * @param afterEnd         the selection end just after the edit
     * @param command          the command record, or {@code null} for part replay
     */
    void pushParts (List<EditPart> parts, long beforeStart, long beforeEnd, long afterStart, long afterEnd,
            CommandRecord command) {
        // the step's span starts at its first part, so an empty step is rejected
        if (parts.isEmpty ()) {
            throw new IllegalArgumentException ("a step holds at least one part");
        }
        // The command charge is added before the loop, so an empty-part command still costs
        // COMMAND_OVERHEAD.
        long size = command == null ? 0 : COMMAND_OVERHEAD;
        // Starting at 0 also rejects parts with a negative start.
        long previousEnd = 0;
        for (EditPart part : parts) {
            if (part.start < previousEnd) {
                throw new IllegalArgumentException ("parts overlap or are out of order");
            }
            // Each later part must start at or after this part's removed range ends, measured in
            // pre-edit offsets.
            previousEnd = part.start + part.before.length ();
            size += part.size ();
        }
        if (size > MAX_BYTES) {
            clear ();
            return;
        }
        // The span carries only the first part's start and the before-selection; the parts
        // themselves hold the text.
        long start = parts.getFirst ().start;
        ImmutableText emptyText = ImmutableText.empty ();
        UndoEdit span = new UndoEdit (start, 0L, emptyText, beforeStart, beforeEnd);
        // The copy keeps later changes to the caller's list from reaching the recorded step.
        List<EditPart> owned = List.copyOf (parts);
        long stepRevision = nextRevision;
        nextRevision += 1; // a multi-part step never merges, so it always mints its own revision
        UndoEntry entry = new UndoEntry (span, emptyText, afterStart, afterEnd, owned, command, stepRevision);
        for (UndoEntry discarded : redoEntries) {
            retainedBytes -= discarded.byteSize ();
        }
        redoEntries.clear ();
        addEntry (entry);
        // A multi-part top never merges in canMerge; resetting the rule also keeps the next rule
        // comparison from matching.
        lastRule = EditMergeRule.SEPARATE;
    }

    /**
     * Inserts an entry at the top of the undo stack under the entry and size budgets, evicting oldest first.
     *
     * @param entry the entry to append
     */
    private void addEntry (UndoEntry entry) {
        // Eviction only touches the undo stack. Redo bytes count in the budget, but both push
        // paths clear redo first. The loop stops at an empty stack, so the new entry is always
        // added.
        while (!undoEntries.isEmpty () && (undoEntries.size () >= MAX_ENTRIES || retainedBytes + entry.byteSize () > MAX_BYTES)) {
            UndoEntry evicted = undoEntries.removeFirst ();
            retainedBytes -= evicted.byteSize ();
            // Undoing back past the evicted step is no longer possible, so its revision becomes
            // the floor the stack reports when empty.
            baseRevision = evicted.revision (); // the floor becomes the evicted step's revision
        }
        undoEntries.addLast (entry);
        retainedBytes += entry.byteSize ();
        refreshRevision ();
    }

    /**
     * The top step of one stack for the chosen direction, without committing it.
     *
     * @param undo {@code true} to peek the undo stack (whose top is the last step recorded), {@code false}
     *             for the redo stack
     *
     * @return that step for the direction to apply, or {@code null} when the stack is empty
     */
    UndoPreview peek (boolean undo) {
        UndoEntry entry = (undo ? undoEntries : redoEntries).peekLast ();
        if (entry == null) {
            return null;
        }
        // Multi-part steps carry a zero-length span and empty texts, so a single preview would
        // replay nothing; peekAll must be used.
        if (!entry.parts.isEmpty ()) {
            throw new IllegalStateException ("a step of several parts is applied part by part");
        }
        UndoEdit edit = entry.edit;
        // Undo puts back the removed text in place of the inserted text; redo does the reverse.
        // The preview covers the text currently in the document.
        ImmutableText insertedText = undo ? entry.text : edit.text;
        ImmutableText removedText = undo ? edit.text : entry.text;
        // The end of the text currently occupying the edit's start: for undo the inserted length,
        // for redo the removed length.
        long insertionEnd = edit.start + insertedText.length ();
        long beforeStart = undo ? edit.selectionStart : entry.selectionStart;
        long beforeEnd = undo ? edit.selectionEnd : entry.selectionEnd;
        return new UndoPreview (edit.start, insertionEnd, removedText, beforeStart, beforeEnd);
    }

    /**
     * The top step of one stack for the chosen direction, one preview per captured part in document order.
     * <p>
     *     Undo walks the parts ascending, carrying the growth of the parts already replayed in front of each
     *     original start so every preview lands on its part where it now stands; redo repeats the forward
     *     edits verbatim. A single-edit step yields the one {@link #peek} preview.
     * </p>
     *
     * @param undo {@code true} to peek the undo stack, {@code false} for the redo stack
     *
     * @return those previews in application order, or an empty list when the stack is empty
     */
    List<UndoPreview> peekAll (boolean undo) {
        UndoEntry entry = (undo ? undoEntries : redoEntries).peekLast ();
        if (entry == null) {
            return List.of ();
        }
        if (entry.parts.isEmpty ()) {
            return List.of (peek (undo));
        }
        UndoEdit edit = entry.edit;
        long beforeStart = undo ? edit.selectionStart : entry.selectionStart;
        long beforeEnd = undo ? edit.selectionEnd : entry.selectionEnd;
        int count = entry.parts.size ();
        ArrayList<UndoPreview> previews = new ArrayList<UndoPreview> (count);
        // Undo replays front to back, so each part shifts by the net growth of the parts before
        // it. For example, +2 at 2 (1→3) moves a part recorded at 10 to 12.
        long accumulatedDelta = 0;
        for (EditPart part : entry.parts) {
            int removedLength = part.before.length ();
            int insertedLength = part.after.length ();
            // Redo uses the recorded starts unchanged, because they were taken in document order
            // as the forward edit proceeded.
            long previewStart = undo ? part.start + accumulatedDelta : part.start;
            int previewLength = undo ? insertedLength : removedLength;
            ImmutableText previewText = undo ? part.before : part.after;
            previews.add (new UndoPreview (previewStart, previewStart + previewLength, previewText, beforeStart, beforeEnd));
            accumulatedDelta += insertedLength - removedLength;
        }
        return previews;
    }

    /**
     * The command record of the top step for the chosen direction, or {@code null} when it has none (or there
     * is no step).
     * <p>
     *     Undo reads the inverse of the recorded command, redo the recorded one.
     * </p>
     *
     * @param undo {@code true} for the undo stack, {@code false} for the redo stack
     *
     * @return the command to run, or {@code null} for part replay
     */
    CommandRecord peekCommand (boolean undo) {
        UndoEntry entry = (undo ? undoEntries : redoEntries).peekLast ();
        if (entry == null || entry.command == null) {
            return null;
        }
        // Undo runs the inverse of the forward command, redo the recorded command.
        return undo ? entry.command.inverse () : entry.command;
    }

    /**
     * The current revision — the newest recorded edit, or the floor once every step is evicted.
     *
     * @return the current revision
     */
    long currentRevision () {
        return currentRevision;
    }

    /**
     * Reasserts the current revision from the undo top after any stack replacement or transfer, so the value
     * readers consult tracks the stacks.
     */
    private void refreshRevision () {
        UndoEntry top = undoEntries.peekLast ();
        currentRevision = top == null ? baseRevision : top.revision ();
    }

    /**
     * The revision the top step of one stack resumes at after it is applied and transferred — its own
     * revision for redo, the entry below it (the floor when alone) for undo.
     *
     * @param undo {@code true} for the undo stack, {@code false} for the redo stack
     *
     * @return that step's post-apply revision, or the current revision when the redo stack is empty
     */
    long revisionAt (boolean undo) {
        if (!undo) {
            UndoEntry top = redoEntries.peekLast ();
            return top == null ? currentRevision () : top.revision ();
        }
        // With one entry or none, undoing leaves the stack at the floor.
        if (undoEntries.size () < 2) {
            return baseRevision;
        }
        Iterator<UndoEntry> downward = undoEntries.descendingIterator ();
        // Skips the top step; the entry below it is what becomes current after the undo.
        downward.next ();
        return downward.next ().revision ();
    }

    /**
     * Moves the top entry of one stack to the other after it is applied, and breaks coalescing so no later
     * step folds into it across the move.
     *
     * @param undo {@code true} to move a step from undo to redo, {@code false} from redo to undo
     */
    void transfer (boolean undo) {
        ArrayDeque<UndoEntry> source = undo ? undoEntries : redoEntries;
        ArrayDeque<UndoEntry> target = undo ? redoEntries : undoEntries;
        // The entry moves without its size changing, so retainedBytes stays correct for the shared
        // budget.
        target.addLast (source.removeLast ());
        lastRule = EditMergeRule.SEPARATE;
        refreshRevision (); // both directions move an entry, so the top — and the current revision — may change
    }

    /**
     * Whether an incoming step may merge with the previous entry; the new step's starting selection must
     * continue where the previous step left it, and a multi-part entry never merges.
     *
     * @param rule  the merge rule
     * @param prev  the previous entry
     * @param next  the new entry
     *
     * @return {@code true} when the two steps merge
     */
    private static boolean canMerge (EditMergeRule rule, UndoEntry prev, UndoEntry next) {
        if (!prev.parts.isEmpty ()) {
            return false;
        }
        UndoEdit prevEdit = prev.edit;
        UndoEdit nextEdit = next.edit;
        // The new step's before-selection must equal the previous step's after-selection; any
        // caret move between them starts a new entry.
        boolean selectionContinuous = nextEdit.selectionStart == prev.selectionStart && nextEdit.selectionEnd == prev.selectionEnd;
        return selectionContinuous && rule.merge (
            prevEdit.start, prevEdit.text.length (), prev.text.length (),
            nextEdit.start, nextEdit.text.length (), next.text.length ());
    }

    /**
     * The merged entry, combining removed and inserted text by the rule's direction and continuation.
     * <p>
     *     A backward rule gives the merged entry the newer step's start and puts the newer removed text first;
     *     any other rule keeps the older start. When the rule reports a continuation, the merged entry keeps
     *     the older removed text and the newer inserted text; otherwise both texts are concatenated. The
     *     merged entry keeps the older step's revision.
     * </p>
     *
     * @param rule  the merge rule
     * @param prev  the previous entry
     * @param next  the new entry
     *
     * @return the merged entry
     */
    private static UndoEntry mergeEntries (EditMergeRule rule, UndoEntry prev, UndoEntry next) {
        UndoEdit prevEdit = prev.edit;
        UndoEdit nextEdit = next.edit;
        ImmutableText prevRemoved = prevEdit.text;
        ImmutableText nextRemoved = nextEdit.text;
        ImmutableText prevInserted = prev.text;
        ImmutableText nextInserted = next.text;
        long prevEditStart = prevEdit.start;
        long nextEditStart = nextEdit.start;
        boolean continuation = rule.isContinuation (prevEditStart, prevInserted.length (), nextEditStart, nextRemoved.length ());
        boolean backward = rule.isBackward ();
        // For backward deletion the run moves left, so the newer start becomes the start of the
        // merged range.
        long mergedEditStart = backward ? nextEditStart : prevEditStart;
        ImmutableText mergedEditText;
        ImmutableText mergedEntryText;
        if (continuation) {
            // The newer step replaced all of the older insertion, so undoing the pair only needs
            // the original removed text back.
            mergedEditText = prevRemoved;
            mergedEntryText = nextInserted;
        } else {
            mergedEditText = backward ? concat (nextRemoved, prevRemoved) : concat (prevRemoved, nextRemoved);
            mergedEntryText = concat (prevInserted, nextInserted);
        }
        // The older end and before-selection are kept, so undo restores the state before the first
        // step of the run.
        UndoEdit merged = new UndoEdit (mergedEditStart, prevEdit.end, mergedEditText, prevEdit.selectionStart, prevEdit.selectionEnd);
        long resultRevision = prev.revision ();
        // The after-selection comes from the newer step, so redo ends where the last step in the
        // run left the caret.
        return new UndoEntry (merged, mergedEntryText, next.selectionStart, next.selectionEnd, EMPTY_PARTS, null, resultRevision);
    }

    /**
     * The concatenation of two text fragments, either fragment alone when the other is empty.
     *
     * @param a the leading fragment
     * @param b the trailing fragment
     *
     * @return the concatenated text
     */
    private static ImmutableText concat (ImmutableText a, ImmutableText b) {
        // Returns the same instance when one side is empty, without copying.
        if (b.isEmpty ()) {
            return a;
        }
        if (a.isEmpty ()) {
            return b;
        }
        int beganAt = a.length ();
        char[] combined = new char[beganAt + b.length ()];
        a.copyTo (combined, 0);
        b.copyTo (combined, beganAt);
        return ImmutableText.ofRange (combined, 0, combined.length);
    }

    /**
     * Captures a document range as standalone text.
     *
     * @param writer   the document writer to read the text from
     * @param from     the range start
     * @param textLen  the length of the range in characters
     *
     * @return the captured text, empty for an empty range
     */
    private static ImmutableText readText (RunWriter writer, long from, int textLen) {
        // A zero length returns the shared empty text without calling the writer.
        if (textLen == 0) {
            return ImmutableText.empty ();
        }
        TextBuilder collected = new TextBuilder (textLen);
        writer.write (from, textLen, collected);
        // The buffer may hold text before offset(), so the range starts there rather than at 0.
        return ImmutableText.ofRange (collected.getBuffer (), collected.offset (), textLen);
    }

}
