package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;

import java.util.Objects;

/**
 * The result of a drag: the {@link TransferMode} it resolved to, or that it was
 * {@linkplain #cancelled() cancelled} or {@linkplain #overtaken() overtaken}.
 */
public final class DragResult {

    /** Shared instance for a cancelled drag. */
    private static final DragResult CANCELLED = new DragResult(null, false);

    /** Shared instance for an overtaken drag. */
    private static final DragResult OVERTAKEN = new DragResult(null, true);

    /**
     * Null exactly for the cancelled and overtaken results, because ofAction rejects null.
     * hasAction relies on this.
     */
    private final TransferMode action;
    private final boolean overtaken;

    /**
     * The constructor is private, so only the factories create instances. cancelled() and
     * overtaken() always return the shared instances, so those results can be compared by
     * identity.
     */
    private DragResult(final TransferMode action, final boolean overtaken) {
        this.action = action;
        this.overtaken = overtaken;
    }

    /** A drag that resolved to {@code action}. */
    public static DragResult ofAction(final TransferMode action) {
        return new DragResult(Objects.requireNonNull(action, "action"), false);
    }

    /** The shared instance for a cancelled drag: no action. */
    public static DragResult cancelled() { return CANCELLED; }

    /** The shared instance for an overtaken drag: no action. */
    public static DragResult overtaken() { return OVERTAKEN; }

    /**
     * @return whether the drag resolved to an action; {@code false} for a {@link #cancelled()} or
     *   {@linkplain #overtaken() overtaken} drag
     */
    public boolean hasAction() { return action != null; }

    /**
     * @return {@code true} for an {@linkplain #overtaken() overtaken} drag
     */
    public boolean isOvertaken() { return overtaken; }

    /**
     * @return the action; only valid when {@link #hasAction()} is {@code true}
     */
    public TransferMode getAction() {
        // Throws for cancelled and overtaken results, so callers must check hasAction first.
        if (action == null)
            throw new IllegalStateException(
                "a drag no drop took has no action");
        return action;
    }

    @Override
    public String toString() {
        // A cancelled result and an overtaken result both have no action, so the overtaken flag is
        // what tells their text apart.
        if (action != null) return "DragResult[" + action + "]";
        return overtaken ? "DragResult[overtaken]" : "DragResult[cancelled]";
    }
}
