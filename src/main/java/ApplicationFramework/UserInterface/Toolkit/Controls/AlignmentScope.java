/*
 * Pairs an owner placement with a nesting depth that starts at one; each enter must be matched by
 * an exit, and both throw rather than let the depth overflow or drop below one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A form-field alignment scope and its nesting depth. */
final class AlignmentScope {
    private final ChildPlacement owner;
    private int depth = 1;

    AlignmentScope(ChildPlacement owner) {
        this.owner = owner;
    }

    final ChildPlacement getOwner() {
        return owner;
    }

    final int getDepth() {
        return depth;
    }

    final void enter() {
        if (depth == Integer.MAX_VALUE) {
            throw new IllegalStateException("form-field alignment nesting is too deep");
        }
        depth++;
    }

    final void exit() {
        // Depth one is the scope's own level, so an exit there has no matching enter.
        if (depth <= 1) {
            throw new IllegalStateException("form-field alignment scope bookkeeping is inconsistent");
        }
        depth--;
    }
}
