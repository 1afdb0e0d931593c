/*
 * Shared single-instance predicate that OwnerTracker.prune hands to removeIf, selecting layers
 * whose finished flag was set when tracked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Predicate;

final class FinishedPredicate implements Predicate<TrackedAnimation> {
    static final FinishedPredicate INSTANCE = new FinishedPredicate();

    private FinishedPredicate() {
    }

    @Override
    public boolean test(TrackedAnimation trackedAnimation) {
        return trackedAnimation.finished;
    }
}
