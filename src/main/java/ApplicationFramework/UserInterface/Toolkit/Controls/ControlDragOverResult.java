package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The answer a control gives to a drag passing over it: the action a drop would take, the formats
 * the control wants delivered, and what must be invalidated because of this answer.
 *
 * <p>A refused drag has no action and no formats; an accepted drag has an action and at least one
 * format, each wanted only once.
 */
public final class ControlDragOverResult {
    /**
     * Immutable, so the one shared refusal can hand it out from getFormats without any copy.
     */
    private static final List<TransferFormat<?>> EMPTY_FORMATS =
            List.of();
    /**
     * Built once; empty() always returns this same instance, so every refusal has Outcome.NONE as
     * its invalidation.
     */
    private static final ControlDragOverResult EMPTY =
            new ControlDragOverResult(null, EMPTY_FORMATS,
                    Outcome.NONE);

    /** The action a drop would take. Absent when the control refuses the drag. */
    private final TransferMode action;
    /** What the control wants delivered, in the order given. Empty when it refuses. */
    private final List<TransferFormat<?>> formats;
    /** What must be invalidated because of this answer. */
    private final Outcome invalidation;

    /**
     * Private so every instance comes from empty() or of(), which keeps the refused and accepted
     * shapes described above.
     */
    private ControlDragOverResult(TransferMode action,
                                  List<TransferFormat<?>> formats,
                                  Outcome invalidation) {
        this.action = action;
        this.formats = formats;
        this.invalidation = invalidation;
    }

    /** The shared answer of a control that refuses the drag. */
    public static ControlDragOverResult empty() {
        return EMPTY;
    }

    /**
     * The control takes the drag.
     *
     * @param action        what a drop would do
     * @param wantedFormats what the control wants delivered; not empty and without repeats
     * @param invalidation  what must be invalidated because of this answer
     */
    public static ControlDragOverResult of(TransferMode action,
                                           List<? extends TransferFormat<?>> wantedFormats,
                                           Outcome invalidation) {
        // Checks run before any copy is made, so a bad argument leaves nothing half-built.
        TransferMode act = Objects.requireNonNull(action, "action");
        List<? extends TransferFormat<?>> wanted =
                Objects.requireNonNull(wantedFormats, "wantedFormats");
        Outcome cost = Objects.requireNonNull(invalidation, "invalidation");
        if (wanted.isEmpty()) {
            // An accepted drag must name what it wants; a refusal is empty().
            throw new IllegalArgumentException(
                    "a control that takes a drag wants at least one format");
        }
        // Duplicates are found with equals() against the formats kept so far, and input order is
        // kept, so [a, b] and [b, a] are different answers.
        List<TransferFormat<?>> copy = new ArrayList<>();
        for (TransferFormat<?> format : wanted) {
            // A null entry throws a NullPointerException here instead of ending up in the formats.
            TransferFormat<?> f = Objects.requireNonNull(format, "format");
            if (copy.contains(f)) {
                throw new IllegalArgumentException(
                        "a control wants " + f + " twice");
            }
            copy.add(f);
        }
        // List.copyOf gives an unmodifiable list, so getFormats can return it directly and later
        // changes to wantedFormats never reach this result.
        return new ControlDragOverResult(act, List.copyOf(copy), cost);
    }

    /** Whether the control takes the drag. A refused drag has no action at all. */
    public boolean isAccepted() { return action != null; }

    /** The action a drop here would take. Needs {@link #isAccepted()}. */
    public TransferMode getAction() {
        // A refusal fails loudly here instead of handing back null; check isAccepted() first.
        if (action == null) {
            throw new IllegalStateException("a refused drag has no action");
        }
        return action;
    }

    /**
     * What the control would accept, in the order given. Empty exactly when
     * the control refused the drag.
     */
    public List<TransferFormat<?>> getFormats() { return formats; }

    public Outcome getInvalidation() { return invalidation; }

    @Override
    public String toString() {
        // The invalidation is left out, so two results that print the same can still differ.
        return action == null
                ? "ControlDragOverResult[refused]"
                : "ControlDragOverResult[" + action + " " + formats + "]";
    }
}
