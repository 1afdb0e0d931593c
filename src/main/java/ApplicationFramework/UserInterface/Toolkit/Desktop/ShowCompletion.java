/*
 * Callback for the primary window's ready stage, which ends a launch. A failure goes to
 * WindowBackends.failSetup under the show domain. Success completes the launch future with a true
 * SetupResult carrying the revision, and only then posts a ShownNotifier so the show handler runs
 * through the scheduler.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.Optional;
import java.util.OptionalLong;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class ShowCompletion implements BiConsumer<Long, Throwable> {
  private final CompletableFuture<SetupResult> future;
  private final UiScheduler scheduler;
  private final DiagnosticSink diagnostics;
  private final Window2 window;
  private final WindowHandler showHandler;

  ShowCompletion(CompletableFuture<SetupResult> future, UiScheduler scheduler,
      DiagnosticSink diagnostics, Window2 window, WindowHandler showHandler) {
    this.future = future;
    this.scheduler = scheduler;
    this.diagnostics = diagnostics;
    this.window = window;
    this.showHandler = showHandler;
  }

  @Override
  public void accept(Long revision, Throwable failure) {
    this.onShowDone(revision, failure);
  }

  public void onShowDone(Long revision, Throwable failure) {
    if (failure != null) {
      WindowBackends.failSetup(future, scheduler, diagnostics, window,
          "desktop-application.show",
          "desktop application launch failed to show the primary window", failure);
    } else {
      // OptionalLong.of unboxes the revision, so a null revision without a failure throws a
      // NullPointerException here, before the future completes or the notifier is posted.
      future.complete(
          new SetupResult(true, OptionalLong.of(revision), Optional.empty()));
      var notifier = new ShownNotifier(window, showHandler);
      scheduler.post(notifier);
    }
  }

}
