package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.util.Objects;
import java.util.Optional;

import static java.util.Objects.requireNonNull;

/**
 * The initial placement of a window: optional restored outer bounds and a
 * startup state.
 */
public final class InitialPlacement {

    private final Optional<Rect> normalOuterBounds;
    private final WindowPlacementState state;

    /**
     * Both parts must be non-null. Absent bounds are held as Optional.empty, never as null.
     */
    private InitialPlacement(Optional<Rect> normalOuterBounds, WindowPlacementState state) {
        this.normalOuterBounds = requireNonNull(normalOuterBounds, "normalOuterBounds");
        this.state = requireNonNull(state, "state");
    }

    /** Creates a specification with the requested startup {@code state} and no bounds. */
    public static InitialPlacement ofState(WindowPlacementState state) {
        return new InitialPlacement(Optional.empty(), state);
    }

    /** Creates a specification with both restored bounds and startup {@code state}. */
    public static InitialPlacement ofBoundsAndState(Rect bounds, WindowPlacementState state) {
        Rect result = requireNonNull(bounds, "normalOuterBounds");
        // An empty rectangle is rejected, so present bounds are never empty. Use ofState when
        // there are no bounds.
        if (result.isEmpty()) {
            throw new IllegalArgumentException("normalOuterBounds must not be empty");
        }
        return new InitialPlacement(Optional.of(result), state);
    }

    /** The restored outer bounds, if specified. */
    public Optional<Rect> getNormalOuterBounds() {
        return normalOuterBounds;
    }

    /** The startup state. */
    public WindowPlacementState getState() {
        return state;
    }

    /**
     * Equality is by value of both bounds and state, so equal specifications built by separate
     * calls compare equal and hash alike.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InitialPlacement)) {
            return false;
        }
        InitialPlacement that = (InitialPlacement) other;
        return normalOuterBounds.equals(that.normalOuterBounds) && state.equals(that.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(normalOuterBounds, state);
    }

    @Override
    public String toString() {
        return "InitialWindowPlacementSpecification["
                + "normalOuterBounds=" + normalOuterBounds
                + ", state=" + state
                + "]";
    }
}
