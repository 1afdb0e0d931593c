/*
 * Callback for the initial setup stage of a launching primary window. A setup failure goes to
 * WindowBackends.failSetup under the setup domain. On success it ends the window's initial setup
 * and chains a ShowCompletion onto the window's ready stage, so the launch future is finished by
 * the show step.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class SetupCompletion implements BiConsumer<Long, Throwable> {
  private final CompletableFuture<SetupResult> future;
  private final UiScheduler scheduler;
  private final DiagnosticSink diagnostics;
  private final Window2 window;
  private final WindowHandler showHandler;

  SetupCompletion(CompletableFuture<SetupResult> future, UiScheduler scheduler,
      DiagnosticSink diagnostics, Window2 window, WindowHandler showHandler) {
    this.future = future;
    this.scheduler = scheduler;
    this.diagnostics = diagnostics;
    this.window = window;
    this.showHandler = showHandler;
  }

  @Override
  public void accept(Long revision, Throwable failure) {
    this.onSetupDone(revision, failure);
  }

  public void onSetupDone(Long revision, Throwable failure) {
    // A non-null failure is handled first, whatever the revision holds.
    if (failure != null) {
      WindowBackends.failSetup(future, scheduler, diagnostics, window,
          "desktop-application.setup", "desktop application initial setup failed", failure);
    } else {
      // A throw from endInitialSetup or observe is routed through failSetup under the show domain, so
      // the future is still completed.
      try {
        window.endInitialSetup();
        ReceiptFuture.observe(window.getReadyStage().stage(),
            new ShowCompletion(future, scheduler, diagnostics, window, showHandler));
      } catch (Throwable destroy) {
        // Because Throwable is caught, an Error from these calls also reaches failSetup, which
        // completes the future exceptionally with it.
        WindowBackends.failSetup(future, scheduler, diagnostics, window,
            "desktop-application.show",
            "desktop application launch failed to show the primary window", destroy);
      }
    }
  }

}
