package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The drag-over state of a window as the platform's drop handling reads it: the latest drag-over
 * submission stored and the result the window gave for it.
 *
 * @param revision the highest drag-over submission stored, 0 before any
 * @param result   the drag-over result for that submission
 */
public record DragSession(long revision, ControlDragOverResult result) {

    public DragSession {
        Objects.requireNonNull(result, "result");
    }

    /** Same as {@link #result()}. */
    public ControlDragOverResult getDragOverResult() {
        return result;
    }

    /**
     * Whether the stored result answers the drag-over submission {@code reference} or a later one,
     * so it belongs to the drag that made that submission.
     */
    public boolean isCurrent(long reference) {
        return reference > 0L && revision >= reference;
    }
}
