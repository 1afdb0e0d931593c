package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Looks the one window backend up in the providers on every call, so nothing found is cached.
 */
final class BackendRegistry {
  private final Iterable<WindowBackendProvider> providers;

  BackendRegistry(Iterable<WindowBackendProvider> providers) {
    this.providers = Objects.requireNonNull(providers, "providers");
  }

  /**
   * An executor that runs each task on the backend's event thread, reporting task failures to
   * diagnostics. Throws when there is not exactly one backend.
   */
  Executor executorFor(DiagnosticSink diagnostics) {
    var provider = WindowBackends.findSingleProvider(providers);
    return new PostingExecutor(new BackendDispatcher(provider), diagnostics);
  }

  /** Whether exactly one backend is available. */
  boolean isSupported() {
    try {
      WindowBackends.findSingleProvider(providers);
      return true;
    } catch (IllegalStateException absentOrAmbiguous) {
      return false;
    }
  }
}
