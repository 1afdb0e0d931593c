/*
 * Entry points for the desktop window backend. They require exactly one WindowBackendProvider from
 * ServiceLoader, launch the primary window through it, and expose its validated font families,
 * system preferences and look options. A launch returns a UiFuture over a CompletableFuture that
 * the setup and show callbacks complete, routing failures through failSetup. The failure helpers
 * treat any Error as fatal and rethrow it or complete the future exceptionally with it. Ordinary
 * exceptions end as a false SetupResult instead, and secondary throwables are attached as
 * suppressed without repeats.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.LookOptions;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class WindowBackends {

  /**
   * Limits for validatedFontFamilies: the catalogue must hold between 1 and 4,096 names, and each
   * name may be at most 2,048 chars and 2,048 UTF-8 bytes long.
   */
  public static final int MAX_FAMILY_COUNT = 4_096;
  public static final int MAX_FAMILY_NAME_BYTES = 2_048;

  private static final BackendRegistry BACKEND = createBackend();

  private static final String PRIMARY_WINDOW_SUFFIX = ".primaryWindow";

  private WindowBackends() {
  }

  public static Executor executorFor(DiagnosticSink diagnostics) {
    return BACKEND.executorFor(diagnostics);
  }

  public static boolean isSupported() {
    return BACKEND.isSupported();
  }

  public static Executor executorFor(ApplicationWindowManager windows,
      DiagnosticSink diagnostics) {
    return Objects.requireNonNull(windows, "manager").uiExecutor(diagnostics);
  }

  public static DialogModel primaryWindowFor(SemanticId applicationId) {
    var namespace = Objects.requireNonNull(applicationId, "semanticApplicationId")
        .canonicalForm();
    // The model id is the application id's canonical form with the primary window suffix appended.
    return new DialogModel(namespace + PRIMARY_WINDOW_SUFFIX);
  }

  public static UiFuture<SetupResult> launch(DesktopPrimary primary) {
    return launch(ServiceLoader.load(WindowBackendProvider.class), primary);
  }

  public static UiFuture<SetupResult> launch(WindowBackendProvider provider,
      DesktopPrimary primary) {
    return launch(List.of(Objects.requireNonNull(provider, "provider")), primary);
  }

  public static List<String> fontFamilies() {
    return validatedFontFamilies(ServiceLoader.load(WindowBackendProvider.class));
  }

  public static SystemPreferences systemPreferences() {
    return systemPreferences(ServiceLoader.load(WindowBackendProvider.class));
  }

  static SystemPreferences systemPreferences(Iterable<WindowBackendProvider> providers) {
    var provider = findSingleProvider(providers);
    var preferences = provider.systemPreferences();
    if (preferences == null) {
      throw new IllegalStateException("the window backend published no system preferences");
    }
    return preferences;
  }

  public static LookOptions lookOptions() {
    return lookOptions(OperatingSystem.current(), ServiceLoader.load(WindowBackendProvider.class));
  }

  static LookOptions lookOptions(OperatingSystem operatingSystem,
      Iterable<WindowBackendProvider> providers) {
    // Only WINDOWS, MAC and Linux systems consult the backend; any other system gets UNAVAILABLE
    // without any provider lookup.
    if (operatingSystem != OperatingSystem.WINDOWS && operatingSystem != OperatingSystem.MAC
        && !operatingSystem.isLinux()) {
      return LookOptions.UNAVAILABLE;
    }
    return LookOptions.of(systemPreferences(providers));
  }

  static List<String> validatedFontFamilies(Iterable<WindowBackendProvider> providers) {
    var provider = findSingleProvider(providers);
    var families = provider.fontFamilies();
    if (families == null) {
      throw new IllegalStateException("the window backend published no font-family catalogue");
    }
    var count = families.size();
    // The count is checked before copying, so an empty or oversized catalogue fails as a whole.
    if (count < 1 || count > MAX_FAMILY_COUNT) {
      throw new IllegalStateException("the window backend published an invalid font-family count");
    }
    var copy = new ArrayList<String>(count);
    var names = new HashSet<String>(count);
    for (var family : families) {
      if (family == null) {
        throw new IllegalStateException("the window backend published a null font family");
      }
      // The char-length check runs before encoding, so a name of 1,000 chars that each need 3
      // bytes passes here and then fails the byte check at 3,000 bytes.
      if (family.length() < 1 || family.length() > MAX_FAMILY_NAME_BYTES) {
        throw new IllegalStateException(
            "the window backend published an invalid font-family length");
      }
      if (family.isBlank()) {
        throw new IllegalStateException("the window backend published a blank font family");
      }
      if (utf8Length(family) > MAX_FAMILY_NAME_BYTES) {
        throw new IllegalStateException("the window backend published an oversized font family");
      }
      // HashSet.add returns false on an exact repeat, so that fails, while names that differ only
      // in case are both kept.
      if (!names.add(family)) {
        throw new IllegalStateException("the window backend published a duplicate font family");
      }
      copy.add(family);
    }
    copy.sort(Comparator.naturalOrder());
    // Returns a new immutable list in natural String order rather than the provider's list.
    return List.copyOf(copy);
  }

  private static int utf8Length(String value) {
    var encoder = StandardCharsets.UTF_8.newEncoder();
    // REPORT makes unpaired surrogates throw instead of being replaced, so such names are rejected
    // as malformed.
    encoder.onMalformedInput(CodingErrorAction.REPORT);
    encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
    var buffer = CharBuffer.wrap(value);
    try {
      return encoder.encode(buffer).remaining();
    } catch (CharacterCodingException error) {
      throw new IllegalStateException("the window backend published a malformed font family",
          error);
    }
  }

  static UiFuture<SetupResult> launch(Iterable<WindowBackendProvider> providers,
      DesktopPrimary primary) {
    var discovered = Objects.requireNonNull(providers, "providers");
    var desktopPrimary = Objects.requireNonNull(primary, "specification");
    // The provider lookup happens before any future exists, so a missing or ambiguous provider
    // throws from launch itself.
    var provider = findSingleProvider(discovered);
    var completion = new CompletableFuture<SetupResult>();
    var dispatcher = new BackendDispatcher(provider);
    // The returned future is scheduled through the dispatcher, which uses the provider's event
    // thread until a delegate is set.
    var result = UiFuture.ofScheduled(completion, dispatcher);
    // ProviderSetup receives the same completion and dispatcher that back the returned future.
    provider.configure(new ProviderSetup(provider, desktopPrimary, completion, dispatcher));
    return result;
  }

  private static BackendRegistry createBackend() {
    return new BackendRegistry(new DiscoveredProviders());
  }

  static WindowBackendProvider findSingleProvider(Iterable<WindowBackendProvider> providers) {
    var discovered = new ArrayList<WindowBackendProvider>();
    for (var provider : providers) {
      // Every provider is collected before the count check, so the error for several providers can
      // name them all; a null entry throws NullPointerException.
      discovered.add(Objects.requireNonNull(provider, "discovered provider"));
    }

    if (discovered.isEmpty()) {
      throw new IllegalStateException(
          "no window backend provider was discovered; exactly one WindowBackendProvider service implementation must be on the class path");
    }

    if (discovered.size() > 1) {
      throw new IllegalStateException(
          "multiple window backend providers were discovered where exactly one is required: " +
              describeProviders(discovered));
    }

    return discovered.getFirst();
  }

  private static String describeProviders(List<WindowBackendProvider> providers) {
    var description = new StringBuilder();
    for (var provider : providers) {
      if (!description.isEmpty()) {
        description.append("; ");
      }
      description.append(provider.getName())
          .append(" (")
          .append(provider.getClass().getName())
          .append(')');
    }
    return description.toString();
  }

  static void failSetup(CompletableFuture<SetupResult> completion, UiScheduler scheduler,
      DiagnosticSink diagnostics, Window2 rollback, String domain, String message,
      Throwable failure) {
    // Reporting comes first and swallows its own throws, so the outcome below never depends on the
    // diagnostic sink.
    reportFailure(diagnostics, rollback, domain, failure);
    // On the fatal path the future completes exceptionally. With no window the Error is rethrown;
    // otherwise the window is closed, any close throwable is suppressed into the failure, and the
    // failure is posted to the scheduler.
    if (isFatal(failure)) {
      completion.completeExceptionally(failure);
      if (rollback == null) {
        throw (Error) failure;
      }
      releaseWindow(rollback, failure);
      postFailure(scheduler, message, failure);
    } else if (rollback == null) {
      completeFailure(completion, failure, null);
      throwFailure(message, primaryFailure(failure, null));
    } else {
      // Otherwise the window is closed and SetupFailureHandler finishes once the close stage
      // settles. If close or observe throws, the manager's recorded window error is merged with
      // that throwable, the future is completed, and the failure is posted from here instead.
      try {
        ReceiptFuture.observe(rollback.close().stage(),
            new SetupFailureHandler(completion, scheduler, rollback, message, failure));
      } catch (Throwable merged) {
        var cleanup = rollback.manager.getWindowError(rollback);
        var destroy = mergeFailure(cleanup, merged);
        completeFailure(completion, failure, destroy);
        var primary = primaryFailure(failure, destroy);
        postFailure(scheduler, message, primary);
      }
    }
  }

  /**
   * Any throwable from close is attached as suppressed to failure.
   */
  private static void releaseWindow(Window2 window, Throwable failure) {
    try {
      window.close();
    } catch (Throwable destroy) {
      addSuppressedIfNew(failure, destroy);
    }
  }

  private static void failWith(CompletableFuture<SetupResult> completion, String message,
      Throwable failure) {
    completeFailure(completion, failure, null);
    var primary = primaryFailure(failure, null);
    throwFailure(message, primary);
  }

  static void completeFailure(CompletableFuture<SetupResult> completion,
      Throwable creation, Throwable destroy) {
    // When selectFailure picks an Error or non-Exception, the future completes exceptionally with
    // it. Otherwise it completes with a false SetupResult holding the creation failure, with any
    // distinct destroy failure suppressed into it.
    var failure = selectFailure(creation, destroy);
    if (failure != null) {
      completion.completeExceptionally(failure);
    } else {
      if (destroy != null && destroy != creation) {
        addSuppressedIfNew(creation, destroy);
      }
      completion.complete(
          new SetupResult(false, OptionalLong.empty(), Optional.of(creation)));
    }
  }

  /**
   * A fatal creation failure wins, then a fatal destroy failure with the creation failure
   * suppressed into it, then a creation Throwable that is not an Exception. Null means an ordinary
   * Exception. For example, an IOException with an OutOfMemoryError returns the OutOfMemoryError
   * carrying the IOException.
   */
  private static Throwable selectFailure(Throwable creation, Throwable destroy) {
    if (isFatal(creation)) {
      return creation;
    }
    if (isFatal(destroy)) {
      if (!hasSuppressed(destroy, creation)) {
        addSuppressedIfNew(destroy, creation);
      }
      return destroy;
    }
    return creation instanceof Exception ? null : creation;
  }

  /**
   * For a non-null creation this never returns null, because it falls back to the creation failure
   * when selectFailure picks none.
   */
  static Throwable primaryFailure(Throwable creation, Throwable destroy) {
    var failure = selectFailure(creation, destroy);
    return failure == null ? creation : failure;
  }

  /**
   * The first throwable stays primary unless only the second is an Error; the other is attached as
   * suppressed, and a null first yields the second.
   */
  static Throwable mergeFailure(Throwable primary, Throwable secondary) {
    if (primary == null) {
      return secondary;
    }
    if (primary == secondary) {
      return primary;
    }
    if (!isFatal(primary) && isFatal(secondary)) {
      addSuppressedIfNew(secondary, primary);
      return secondary;
    }
    addSuppressedIfNew(primary, secondary);
    return primary;
  }

  private static boolean isFatal(Throwable failure) {
    return failure instanceof Error;
  }

  private static void reportFailure(DiagnosticSink diagnostics, Window2 window,
      String domain, Throwable failure) {
    try {
      var message = failure.getMessage();
      var detail = failure.getClass().getName() + ": " + (message == null ? "" : message);
      // The event id is the window content's current version, or zero when there is no window.
      var id = window == null ? 0L : window.getWindowContent().getCurrentState().currentVersion();
      diagnostics.report(DiagnosticEvent.of(id, DiagnosticType.UPDATE_FAILED, domain,
          detail, 0L));
    } catch (Throwable reportFailure) {
      // a failing diagnostic sink does not affect the failure handling
    }
  }

  private static void addSuppressedIfNew(Throwable primary, Throwable secondary) {
    var same = (secondary == primary);
    var already = hasSuppressed(primary, secondary);
    // Skips null, self-suppression and repeats; Throwable.addSuppressed itself throws on null or
    // on self-suppression.
    if (secondary != null && !same && !already) {
      primary.addSuppressed(secondary);
    }
  }

  private static boolean hasSuppressed(Throwable failure, Throwable candidate) {
    for (var suppressed : failure.getSuppressed()) {
      if (suppressed == candidate) {
        return true;
      }
    }
    return false;
  }

  static void postFailure(UiScheduler scheduler, String message, Throwable failure) {
    var action = new FailureTask(message, failure);
    try {
      scheduler.post(action);
    } catch (Throwable postFailure) {
      addSuppressedIfNew(failure, postFailure);
      action.run();
    }
  }

  static void throwFailure(String message, Throwable failure) {
    // An Error is rethrown as it is; anything else is wrapped in an IllegalStateException carrying
    // the message.
    if (isFatal(failure)) {
      throw (Error) failure;
    }
    throw new IllegalStateException(message, failure);
  }
}
