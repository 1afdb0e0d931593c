/*
 * Runs after the launch stage completes. Only a five-element result whose first element is TRUE,
 * with no failure, counts as success; a failed stage, a null or differently shaped result, or a
 * FALSE flag shuts the controller down.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.function.BiConsumer;

/** Shuts the controller down unless the launch produced a success result. */
final class CompletionCleanup implements BiConsumer<Object[], Throwable> {

    private final ProgressController controller;

    CompletionCleanup(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object[] exchangeResult, Throwable failure) {
        boolean succeeded = failure == null
                && exchangeResult != null
                && exchangeResult.length == 5
                && Boolean.TRUE.equals(exchangeResult[0]);
        if (!succeeded) {
            controller.shutdown();
        }
    }
}
