/*
 * Presents dialogs for the application: it opens them through a WindowHost, runs their deliveries
 * and failure reports on an application executor, and tracks which dialog names are held. The host
 * is either a WindowBackend bound to one window (the public constructors and forWindow) or a
 * BackendFactory over the installed providers (the create overloads, which fill each missing
 * supplier with a default before the last overload builds the factory). One lock guards the held
 * names, the placement cache and the refusal flag. After the executor first refuses a delivery,
 * one diagnostic is reported and isActive turns false for this instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public final class DialogPresenter {

    /**
     * Opens windows and provides the diagnostics sink, default chooser strings and default
     * listener that the accessors below read.
     */
    private final WindowHost backend;
    private final Executor executor;
    private final FailureHandler failureHandler;
    /**
     * Guards openNames, cache and refusedReported; every read and write of those fields happens
     * inside a synchronized block on this object.
     */
    private final Object lock = new Object();
    /**
     * Names of dialogs currently claimed; claimName adds and releaseName removes, so each name can
     * be held by one claim at a time.
     */
    private final HashSet<String> openNames = new HashSet<>();
    /**
     * Set true on the first refused delivery and never cleared, so the refusal diagnostic is
     * reported at most once per presenter.
     */
    private boolean refusedReported;
    PathChooserStrings getSettings() {
        return backend.defaultText();
    }
    WindowLifecycleListener getRegistry() {
        return backend.defaultListener();
    }
    /** At most this many placements are cached; the least recently used is evicted first. */
    private static final int MAX_CACHED = 64;
    /**
     * Access-ordered map (third constructor argument true), so each lookup moves its key to the
     * end and iteration starts at the least recently used key.
     */
    private final LinkedHashMap<String, WindowPlacementReading> cache =
            new LinkedHashMap<>(16, 0.75f, true);
    WindowPlacementReading getCached(String key) {
        // Locked even for reads because a lookup in an access-ordered map relinks entries; a
        // missing key yields WindowPlacementReading.unknown() rather than null.
        synchronized (lock) {
            return cache.getOrDefault(key, WindowPlacementReading.unknown());
        }
    }
    void putCached(String key, WindowPlacementReading placement) {
        // Only observed placements are stored, so an unknown reading never adds or replaces a
        // cache entry.
        if (!placement.isObserved()) {
            return;
        }
        synchronized (lock) {
            cache.put(key, placement);
            // Trims back to MAX_CACHED after each insert: storing a 65th distinct key removes the
            // first key in access order, leaving 64. Replacing the value of an existing key does
            // not grow the map, so nothing is evicted.
            if (cache.size() > MAX_CACHED) {
                var oldest = cache.keySet().iterator();
                oldest.next();
                oldest.remove();
            }
        }
    }

    /**
     * Creates a presenter that delivers on the executor of {@code window}.
     *
     * @param fHandler receives the failures of dialogs.
     */
    public DialogPresenter(Window2 window, FailureHandler fHandler) {
        // Deliveries run on a WindowExecutor over the same window, which makes usesInlineExecutor
        // return true.
        this(window, new WindowExecutor(window), fHandler);
    }

    public DialogPresenter(Window2 window, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
        this(window, new WindowExecutor(window), failureHandler, diagnostics);
    }

    /** Creates a presenter that delivers completion and failures on {@code applicationExecutor}. */
    public DialogPresenter(Window2 window, Executor applicationExecutor, FailureHandler failureHandler) {
        Window2 checkedWindow = Objects.requireNonNull(window, "window");
        // Diagnostics come from the window's own specification; the four-argument constructor
        // below takes them from the caller instead.
        ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics = checkedWindow.specification.diagnostics();
        backend = new WindowBackend(checkedWindow, diagnostics);
        executor = Objects.requireNonNull(applicationExecutor, "applicationExecutor");
        this.failureHandler = Objects.requireNonNull(failureHandler, "failureHandler");
    }

    public DialogPresenter(Window2 window, Executor applicationExecutor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
        backend = new WindowBackend(window, diagnostics);
        executor = Objects.requireNonNull(applicationExecutor, "applicationExecutor");
        this.failureHandler = Objects.requireNonNull(failureHandler, "failureHandler");
    }

    /**
     * Used by create and forWindow, which build the host themselves; the host is stored as given.
     */
    private DialogPresenter(WindowHost backend, Executor executor, FailureHandler failureHandler) {
        this.backend = backend;
        this.executor = Objects.requireNonNull(executor, "applicationExecutor");
        this.failureHandler = Objects.requireNonNull(failureHandler, "failureHandler");
    }

    /**
     * Creates a presenter over the installed window backend providers; deliveries go through
     * {@code executor}.
     */
    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
        // Each public create overload supplies the ServiceLoader-based provider iterable and
        // forwards to the package-private chain below.
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, new DefaultThemeSupplier());
    }

    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics, Supplier<Theme> themeFactory) {
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, themeFactory);
    }

    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics, Supplier<Theme> themeFactory, Supplier<PathChooserStrings> settingsFactory) {
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, themeFactory, settingsFactory);
    }

    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics, Supplier<Theme> themeFactory, Supplier<PathChooserStrings> settingsFactory, Supplier<TextEditingVocabulary> layoutFactory) {
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, themeFactory, settingsFactory, layoutFactory);
    }

    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics, Supplier<Theme> themeFactory, Supplier<PathChooserStrings> settingsFactory, Supplier<TextEditingVocabulary> layoutFactory, WindowLifecycleListener registry) {
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, themeFactory, settingsFactory, layoutFactory, registry);
    }

    public static DialogPresenter create(Executor executor, FailureHandler failureHandler, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics, Supplier<Theme> themeFactory, Supplier<PathChooserStrings> settingsFactory, Supplier<TextEditingVocabulary> layoutFactory, Supplier<Caption> metricsFactory, WindowLifecycleListener registry) {
        return create(new ProviderIterable(), executor, failureHandler, diagnostics, themeFactory, settingsFactory, layoutFactory, metricsFactory, registry);
    }

    static DialogPresenter create(Iterable<WindowBackendProvider> providers,
                                     Executor executor,
                                     FailureHandler failureHandler,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
                                     Supplier<Theme> themeFactory) {
        // Missing suppliers are filled one overload at a time in this order: chooser strings, then
        // layout, then the listener from WindowLifecycleListener.invoke(), then caption metrics.
        return create(providers, executor, failureHandler, diagnostics, themeFactory, new DefaultSettingsSupplier());
    }

    static DialogPresenter create(Iterable<WindowBackendProvider> providers,
                                     Executor executor,
                                     FailureHandler failureHandler,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
                                     Supplier<Theme> themeFactory,
                                     Supplier<PathChooserStrings> settingsFactory) {
        return create(providers, executor, failureHandler, diagnostics, themeFactory, settingsFactory,
                new DefaultLayoutSupplier());
    }

    static DialogPresenter create(Iterable<WindowBackendProvider> providers,
                                     Executor executor,
                                     FailureHandler failureHandler,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
                                     Supplier<Theme> themeFactory,
                                     Supplier<PathChooserStrings> settingsFactory,
                                     Supplier<TextEditingVocabulary> layoutFactory) {
        return create(providers, executor, failureHandler, diagnostics, themeFactory, settingsFactory,
                layoutFactory, WindowLifecycleListener.invoke());
    }

    static DialogPresenter create(Iterable<WindowBackendProvider> providers,
                                     Executor executor,
                                     FailureHandler failureHandler,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
                                     Supplier<Theme> themeFactory,
                                     Supplier<PathChooserStrings> settingsFactory,
                                     Supplier<TextEditingVocabulary> layoutFactory,
                                     WindowLifecycleListener registry) {
        return create(providers, executor, failureHandler, diagnostics, themeFactory, settingsFactory,
                layoutFactory, new DefaultMetricsSupplier(), registry);
    }

    static DialogPresenter create(Iterable<WindowBackendProvider> providers,
                                     Executor executor,
                                     FailureHandler failureHandler,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics,
                                     Supplier<Theme> themeFactory,
                                     Supplier<PathChooserStrings> settingsFactory,
                                     Supplier<TextEditingVocabulary> layoutFactory,
                                     Supplier<Caption> metricsFactory,
                                     WindowLifecycleListener registry) {
        // The presenter built here is bound to no window; its host is the factory over the
        // provider iterable, the diagnostics sink and the given suppliers.
        var backend = new BackendFactory(
                providers,
                diagnostics,
                themeFactory,
                settingsFactory,
                layoutFactory,
                metricsFactory,
                registry
        );
        return new DialogPresenter(backend, executor, failureHandler);
    }

    void show(ShowRequest request, BiConsumer<? super Window2, ? super Throwable> onOpened) {
        // The callback is handed to the host as is; the host decides when it is called and with
        // which window or throwable.
        this.backend.open(request, onOpened);
    }

    DialogPresenter forWindow(Window2 w) {
        // The new presenter reuses this one's diagnostics sink, executor and failure handler, but
        // gets its own lock, held names, placement cache and refusal flag.
        ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink sink = backend.diagnostics();
        var s = new WindowBackend(w, sink);
        return new DialogPresenter(s, executor, failureHandler);
    }

    boolean claimName(String n) {
        synchronized (lock) {
            // Returns false when the name is already held, so a second dialog with that name can
            // be turned away until releaseName is called.
            return openNames.add(n);
        }
    }

    void releaseName(String n) {
        synchronized (lock) {
            openNames.remove(n);
        }
    }

    void reportFailure(Dialog<?> d, Throwable t) {
        // The failure handler runs as a posted event on the application executor, not on the
        // calling thread; if the executor refuses the event, the handler is never called.
        post(new FailureEvent(failureHandler, d, t));
    }

    /**
     * Posts {@code event} to the application executor, or leaves it unrun and reports once when
     * the executor refuses it.
     */
    void post(Runnable event) {
        tryPost(event);
    }

    /**
     * Posts {@code event} to the application executor and reports whether it was accepted,
     * reporting a refusal once like {@link #post} does.
     */
    boolean tryPost(Runnable event) {
        try {
            // Only RejectedExecutionException is caught; any other exception thrown by the
            // executor reaches the caller.
            executor.execute(event);
            return true;
        } catch (RejectedExecutionException expected) {
            // A refused event is dropped: it is neither retried nor run on this thread.
            reportRefused(expected);
            return false;
        }
    }

    /** Reports that a dialog ran into its closing window on the application executor. */
    void reportClosedWindow(Dialog<?> d, RuntimeException e) {
        reportDiagnostic("dialog " + d.getIdentity()
                + " ran into its closing window on the application executor: " + e.getMessage());
    }

    private void reportRefused(RejectedExecutionException expected) {
        // The flag is tested and set under the lock so that concurrent refusals produce one
        // report, while the sink call itself runs after the lock is released.
        synchronized (lock) {
            if (refusedReported) {
                return;
            }
            refusedReported = true;
        }
        reportDiagnostic("the application executor refused a dialog delivery: " + expected.getMessage());
    }

    private void reportDiagnostic(String reason) {
        var sink = backend.diagnostics();
        // Every diagnostic from this class goes out as a USER_INTENT event tagged dialog-owner,
        // carrying the reason text built by the caller.
        sink.report(ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent.of(0L, ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType.USER_INTENT, "dialog-owner", reason, 0L));
    }

    /** {@code true} when deliveries run on the window's own executor. */
    boolean usesInlineExecutor() {
        // True when the executor is a WindowExecutor, as installed by the constructors that take
        // no executor parameter.
        return executor instanceof WindowExecutor;
    }

    /** Same as {@link #post}. */
    void execute(Runnable event) {
        post(event);
    }

    /** Same as {@link #tryPost}. */
    boolean offer(Runnable event) {
        return tryPost(event);
    }

    /** Same as {@link #claimName}. */
    boolean reserveSlot(String name) {
        return claimName(name);
    }

    /** Same as {@link #releaseName}. */
    void releaseSlot(String name) {
        releaseName(name);
    }

    /** Same as {@link #getSettings()}. */
    PathChooserStrings getChooserStrings() {
        return getSettings();
    }

    /** Same as {@link #getCached}. */
    WindowPlacementReading readPlacement(String key) {
        return getCached(key);
    }

    /** Same as {@link #putCached}. */
    void savePlacement(String key, WindowPlacementReading placement) {
        putCached(key, placement);
    }

    /** Same as {@link #forWindow}. */
    DialogPresenter presenterFor(Window2 window) {
        return forWindow(window);
    }

    /** Whether deliveries still reach the application: false once the executor has refused one. */
    boolean isActive() {
        // Once false it stays false, because refusedReported is never reset.
        synchronized (lock) {
            return !refusedReported;
        }
    }
}
