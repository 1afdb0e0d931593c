package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.concurrent.CompletionStage;

/**
 * Receives the outcome of a submitted commit.
 */
@FunctionalInterface
public interface CommitCallback {

    /**
     * Receives the settled outcome for one commit.
     *
     * @param commitId the commit id
     * @param outcome the settled outcome
     */
    void commit(long commitId, Outcome outcome);

    /**
     * Receives a commit cancellation. Does nothing by default.
     */
    default void onCancelled(long commitId) {
    }

    /**
     * Receives a commit failure. Does nothing by default.
     */
    default void onFailed(long commitId, Throwable failure) {
    }

    /**
     * Receives a commit failure together with the commit's stage. Does nothing by default.
     */
    default void onFailedAsync(long commitId, Throwable failure, CompletionStage<Long> future) {
    }
}
