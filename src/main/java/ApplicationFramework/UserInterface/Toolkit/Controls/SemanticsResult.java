package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;

import java.util.Objects;

/**
 * The outcome of one semantics projection: the projected tree, the surface of the topmost live
 * popup it was built with, and the sizes of the part that comes before the topmost popup's layer,
 * which an incremental projection reuses.
 *
 * @param dispatcher            the projected tree
 * @param topSurface            the topmost live popup's surface, or null without popups
 * @param baseNodeCount         the number of nodes before the topmost popup's layer
 * @param baseRelationshipCount the number of relationships before the topmost popup's layer
 */
record SemanticsResult(Dispatcher dispatcher, PopupSurface topSurface, int baseNodeCount,
        int baseRelationshipCount) {
    SemanticsResult {
        Objects.requireNonNull(dispatcher, "dispatcher");
        if (baseNodeCount < 0 || baseRelationshipCount < 0) {
            throw new IllegalArgumentException("base counts must not be negative");
        }
    }

    /** Same as {@link #dispatcher()}. */
    Dispatcher tree() {
        return dispatcher;
    }

    /**
     * Whether this result's tree is {@code previous} itself, so its counts describe that tree's
     * lists. Identity, not equality.
     */
    boolean isBasedOn(Dispatcher previous) {
        return dispatcher == previous;
    }
}
