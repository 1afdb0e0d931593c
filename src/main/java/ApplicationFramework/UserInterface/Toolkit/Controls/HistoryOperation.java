package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * State that a batch's mutations fold over; decides how the prepared update
 * is submitted.
 */
abstract class HistoryOperation {
    /**
     * The states hold no fields, so one shared instance of each suffices.
     */
    private static final HistoryOperation UNDO_OPERATION =
            new UndoOperation();
    private static final HistoryOperation REDO_OPERATION =
            new RedoOperation();
    private static final HistoryOperation COMMIT_OPERATION =
            new CommitOperation2();

    /** Starting state for {@link #foldOperations}. */
    static HistoryOperation undoOperation() {
        return UNDO_OPERATION;
    }

    static HistoryOperation commitOperation() {
        return COMMIT_OPERATION;
    }

    static HistoryOperation redoOperation() {
        return REDO_OPERATION;
    }

    /** Folds the entries' mutations in order over the starting state. */
    static HistoryOperation foldOperations(List<BatchEntry> entries) {
        // An empty batch folds to the undo state, which submits through host.submit.
        HistoryOperation operation = undoOperation();
        for (BatchEntry entry : entries) {
            operation = operation.applyMutation(entry.mutation());
        }
        return operation;
    }

    /**
     * The mutation chooses the next state, and by default it keeps the current one.
     */
    final HistoryOperation applyMutation(Mutation mutation) {
        return mutation.applyTo(this);
    }

    /**
     * From undo, a forward step reaches redo and a backward step reaches commit. Commit keeps
     * itself under both.
     */
    abstract HistoryOperation nextOnForward();

    abstract HistoryOperation nextOnBackward();

    /** Submits {@code update} to {@code host} in the way this state selects. */
    abstract ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> execute(
            WindowContent host,
            PreparedUpdate update);
}
