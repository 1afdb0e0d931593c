package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Finishes a failed launch once the half-opened window is torn down: the teardown's failure and
 * the manager's recorded window error join the launch failure, which completes the launch and is
 * then thrown on the event thread.
 */
final class SetupFailureHandler implements BiConsumer<Long, Throwable> {
  private final CompletableFuture<SetupResult> completion;
  private final UiScheduler scheduler;
  private final Window2 rollback;
  private final String message;
  private final Throwable failure;

  SetupFailureHandler(CompletableFuture<SetupResult> completion, UiScheduler scheduler,
      Window2 rollback, String message, Throwable failure) {
    this.completion = completion;
    this.scheduler = scheduler;
    this.rollback = rollback;
    this.message = message;
    this.failure = failure;
  }

  @Override
  public void accept(Long revision, Throwable teardown) {
    var cleanup = rollback.manager.getWindowError(rollback);
    var destroy = WindowBackends.mergeFailure(cleanup, teardown);
    WindowBackends.completeFailure(completion, failure, destroy);
    WindowBackends.postFailure(scheduler, message, WindowBackends.primaryFailure(failure, destroy));
  }
}
