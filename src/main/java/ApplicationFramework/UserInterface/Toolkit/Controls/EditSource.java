package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import java.util.List;

/**
 * The recording rule an edit carries, deciding whether the edit is remembered and how it affects the history.
 * <p>
 *     User input is pushed under its gesture's merge rule, application edits are pushed as separate steps,
 *     assignment clears the history, and replay records nothing.
 * </p>
 */
abstract class EditSource extends NamedOrdinal {

    /** Keyboard and pointer edits: pushed under the gesture's merge rule. */
    static final EditSource USER = new UserSource ("USER", 0);

    /** Programmatic edits: pushed as separate steps, ignoring the gesture's merge rule. */
    static final EditSource APPLICATION = new ApplicationSource ("APPLICATION", 1);

    /** Document seeding by the host or engine, the terminal origin of a history: captured never, cleared always. */
    static final EditSource ASSIGNMENT = new AssignmentSource ("ASSIGNMENT", 2);

    /** Replay, never recorded: captured never, neither pushed nor cleared, so neighbours coalesce across it. */
    static final EditSource REPLAY = new ReplaySource ("REPLAY", 3);

    /**
     * @param name the case name; {@code ordinal} the case position
     */
    EditSource (String name, int ordinal) {
        super (name, ordinal);
    }

    /**
     * Whether an edit from this source counts as recorded.
     *
     * @return {@code true} for a recorded source
     */
    abstract boolean isRecorded ();

    /**
     * Whether the stacks are cleared in place of a push.
     *
     * @return {@code true} for a source that drops the whole history rather than recording a step
     */
    boolean clearsHistory () {
        // Only assignment overrides this to true.
        return false;
    }

    /**
     * Captures an edit's removed span through the stack; sources that record nothing return {@code null}.
     *
     * @param stack           the stacks whose core performs the capture
     * @param writer          the document to read the removed text from
     * @param from            the first rewritten document offset
     * @param to              the end of the removed range
     * @param selectionStart  the anchor before the mutation
     * @param selectionEnd    the active end before the mutation
     *
     * @return the capture, or {@code null} when nothing is captured
     */
    UndoEdit capture (UndoStack stack, RunWriter writer, long from, long to, long selectionStart, long selectionEnd) {
        // The default captures through the stack, so captures larger than MAX_BYTES come back as
        // null.
        return stack.captureEdit (writer, from, to, selectionStart, selectionEnd);
    }

    /**
     * Commits a captured edit under this source's rule, advancing the stacks.
     *
     * @param stack           the stacks to push onto or clear
     * @param edit            the captured edit, or {@code null} for a source that drops the history
     * @param writer          the document to read reinserted text from
     * @param selectionStart  the anchor after the mutation
     * @param selectionEnd    the active end after the mutation
     * @param mergeRule       the gesture's merge rule, consulted only by a source that honors it
     */
    abstract void record (UndoStack stack, UndoEdit edit, RunWriter writer, long selectionStart, long selectionEnd, EditMergeRule mergeRule);

    /**
     * Commits a composite's parts as one step, advancing the stacks under this source's rule. The default
     * pushes the parts; assignment clears the history and replay records nothing instead.
     *
     * @param stack          the stacks to push the step onto or clear
     * @param parts          the recorded parts in document order
     * @param beginAnchor    the anchor before the step
     * @param beginFocus     the focus before the step
     * @param completeAnchor the anchor after the step
     * @param completeFocus  the focus after the step
     * @param command        the command record of the step, or {@code null} to replay the parts
     */
    void recordParts (UndoStack stack, List<EditPart> parts, long beginAnchor, long beginFocus, long completeAnchor,
            long completeFocus, CommandRecord command) {
        // The default honours the command and the parts; pushParts rejects an empty list and
        // clears on an oversized step.
        stack.pushParts (parts, beginAnchor, beginFocus, completeAnchor, completeFocus, command);
    }

    /**
     * Whether an empty replacement of an empty text still reports the history state while a merge is
     * pending; only user input does, since only user input merges.
     *
     * @return {@code true} for user input
     */
    boolean isEmptyAllowed () {
        return this == USER;
    }

    /**
     * Whether a batch that would exceed the maximum length is dropped without a change instead of
     * failing; user input is, programmatic edits fail loudly.
     *
     * @return {@code true} for user input
     */
    boolean isTolerant () {
        return this == USER;
    }

    /**
     * Whether this source keeps the pending merge rule; only user input does.
     *
     * @return {@code true} for a source that keeps the rule
     */
    boolean keepsRule () {
        // Only UserSource overrides this to true.
        return false;
    }

}
