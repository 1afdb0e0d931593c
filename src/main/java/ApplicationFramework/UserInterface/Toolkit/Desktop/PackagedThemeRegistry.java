/*
 * Keeps one process-wide link between a single installed theme source and the window contents that
 * have been bound to it. Each binding is a ThemeBinding keyed by the content's identity.
 * publishedGeneration numbers install epochs and themeGeneration numbers theme publications.
 * install and refresh read the source outside the lock, bump the generation and queue updates
 * under the lock, and then publish outside the lock. publish transforms the theme and applies it
 * to the content, while finishApply and failApply end an application and start any update that
 * queued behind it. open snapshots generations for a later bind, which registers content and
 * brings it up to date through applyPending.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Process-local theme binding for packaged-application windows.
 *
 * <p>Publication is generation based. A newly published theme replaces the
 * unapplied update of every binding, and an older generation never overwrites
 * a newer one.</p>
 */
public final class PackagedThemeRegistry {
    /**
     * bind rejects a new binding once this many are held, so the 257th binding fails.
     */
    public static final int BINDING_CAPACITY = 256;

    /**
     * Guards every static field below. Calls into the source, the transform and the content are
     * made outside it.
     */
    private static final Object LOCK = new Object();
    /**
     * An identity map, so two distinct contents that compare equal still get separate bindings.
     */
    private static final IdentityHashMap<WindowContent, ThemeBinding> BINDINGS = new IdentityHashMap<>();
    private static final ThemeTransform DEFAULT_TRANSFORM = new IdentityThemeTransform();

    private static ThemeOpenListener source;
    /**
     * Install epoch: incremented by each install, kept by uninstall so that openers from an
     * earlier install stay stale, and reset only by clear. Zero means no install has happened
     * since the last clear.
     */
    private static long publishedGeneration;
    /**
     * Incremented by each install and refresh, and reset to zero by uninstall and clear.
     */
    private static long themeGeneration;

    private PackagedThemeRegistry() {}

    /**
     * Installs the single process-local theme source, starts a new application
     * generation and publishes the source's current theme to every binding of
     * that generation. Installing the already installed source does nothing.
     *
     * @throws IllegalStateException if a different source is already installed
     */
    public static void install(ThemeOpenListener valueValue) {
        ThemeOpenListener requested = Objects.requireNonNull(valueValue, "value");
        // This first check rejects a second source before any call into the requested source.
        synchronized (LOCK) {
            if (source == requested) {
                return;
            }
            if (source != null) {
                throw new IllegalStateException("the packaged-application theme source is already installed");
            }
        }
        // Read outside the lock so that the source's own code never runs while LOCK is held.
        Theme current = Objects.requireNonNull(requested.currentTheme(), "source current theme");
        boolean delay = requested.hoverAnimationsEnabled();
        List<ThemeUpdate> plan = new ArrayList<>();
        // Checked again because another thread may have installed a source while the theme was
        // being read.
        synchronized (LOCK) {
            if (source == requested) {
                return;
            }
            if (source != null) {
                throw new IllegalStateException("the packaged-application theme source is already installed");
            }
            source = requested;
            // For example, published 3 and theme 0 after an uninstall become published 4 and theme
            // 1.
            publishedGeneration = nextPublicationGeneration();
            themeGeneration = nextThemeGeneration();
            // collectUpdates also moves bindings whose opening is still 0 into this new epoch.
            collectUpdates(themeGeneration, current, delay, plan);
        }
        publishAll(plan);
    }

    /**
     * Removes the source if the supplied source is the installed one, closing
     * and dropping every binding; any other source leaves the state untouched.
     */
    public static void uninstall(ThemeOpenListener valueValue) {
        ThemeOpenListener requested = Objects.requireNonNull(valueValue, "value");
        synchronized (LOCK) {
            if (source != requested) {
                return;
            }
            // Marking bindings closed makes in-flight publish, isCurrent and finishApply calls on
            // them stop.
            for (ThemeBinding binding : BINDINGS.values()) {
                binding.closed = true;
                binding.pending = null;
            }
            BINDINGS.clear();
            source = null;
            // publishedGeneration is deliberately left as is, so an opener taken before this
            // uninstall fails bind after a later install.
            themeGeneration = 0L;
        }
    }

    /**
     * Publishes the installed source's current theme as a new theme generation
     * to every binding of the current application generation.
     *
     * @throws IllegalArgumentException if the value is not the installed source
     * @throws IllegalStateException if the installed application changed while
     *         the theme was being read
     */
    public static void refresh(ThemeOpenListener valueValue) {
        ThemeOpenListener requested = Objects.requireNonNull(valueValue, "value");
        long expectedPublication;
        synchronized (LOCK) {
            if (source != requested) {
                throw new IllegalArgumentException("value is not the installed packaged-application theme source");
            }
            // Snapshot used to detect an uninstall and reinstall of the same source while its
            // theme is being read.
            expectedPublication = publishedGeneration;
        }
        Theme current = Objects.requireNonNull(requested.currentTheme(), "source current theme");
        boolean delay = requested.hoverAnimationsEnabled();
        List<ThemeUpdate> plan = new ArrayList<>();
        synchronized (LOCK) {
            if (source != requested) {
                throw new IllegalArgumentException("value is not the installed packaged-application theme source");
            }
            // Example: a reinstall raised publishedGeneration from 4 to 5 during the read, so the
            // same source passes the check above but fails this one.
            if (publishedGeneration != expectedPublication) {
                throw new IllegalStateException("packaged-application theme publication belongs to a stale application");
            }
            themeGeneration = nextThemeGeneration();
            collectUpdates(themeGeneration, current, delay, plan);
        }
        publishAll(plan);
    }

    /**
     * Refreshes whatever source is installed, ignoring failures that happen only because the
     * source changed between the snapshot and the refresh.
     */
    static void refreshInstalled() {
        ThemeOpenListener candidate;
        synchronized (LOCK) {
            candidate = source;
        }
        if (candidate == null) {
            return;
        }
        try {
            refresh(candidate);
        } catch (IllegalArgumentException | IllegalStateException expectedProcessLifecycleRace) {
            boolean installed;
            synchronized (LOCK) {
                installed = source == candidate;
            }
            // When the same source is still installed the failure is not a race, so it is
            // rethrown.
            if (installed) {
                throw expectedProcessLifecycleRace;
            }
        }
    }

    /**
     * Resolves the initial theme from the installed source, or from the
     * supplied fallback when no source is installed, and snapshots the
     * application generation and theme generation for later bindings.
     */
    public static ThemeOpener open(Theme fallbackTheme) {
        return open(fallbackTheme, DEFAULT_TRANSFORM);
    }

    /**
     * Like {@link #open(Theme)}, using the supplied transform for the initial
     * theme and every applied refresh.
     */
    public static ThemeOpener open(Theme fallbackTheme, ThemeTransform valueValue) {
        Theme fallback = Objects.requireNonNull(fallbackTheme, "fallbackTheme");
        ThemeTransform transform = Objects.requireNonNull(valueValue, "transform");
        ThemeOpenListener currentSource;
        long opening;
        long generation;
        synchronized (LOCK) {
            currentSource = source;
            // With no source the opening is 0, which bind treats as fitting any epoch.
            opening = currentSource == null ? 0L : publishedGeneration;
            generation = themeGeneration;
        }
        // Uses the source's current theme or the fallback, and the transform must not return null.
        Theme initial = Objects.requireNonNull(transform.apply(Objects.requireNonNull(
                currentSource == null ? fallback : currentSource.currentTheme(),
                "source current theme")), "transformed initial theme");
        return new ThemeOpener(initial, transform, opening, generation);
    }

    /**
     * Binds the open content of a window and applies any theme it has not yet
     * seen. A non-zero opening must match the installed application generation;
     * binding is rejected when the content is already bound or the capacity is
     * exhausted.
     */
    static void bind(Window2 window, ThemeTransform valueValue, long opening, long initialGeneration) {
        Window2 destination = Objects.requireNonNull(window, "window");
        ThemeTransform transform = Objects.requireNonNull(valueValue, "transform");
        WindowContent content = destination.getWindowContent();
        if (!content.getWindowState().isOpen()) {
            throw new IllegalStateException("a packaged-application theme opening requires open window content");
        }
        ThemeBinding binding;
        synchronized (LOCK) {
            // An opening of 0 is accepted whether or not a source is installed; any other value
            // must match the live epoch.
            if (opening != 0L && (source == null || opening != publishedGeneration)) {
                throw new IllegalStateException("packaged-application theme opening belongs to a stale application");
            }
            if (BINDINGS.containsKey(content)) {
                throw new IllegalStateException("window content already has a packaged-application theme binding");
            }
            if (BINDINGS.size() >= BINDING_CAPACITY) {
                throw new IllegalStateException("packaged-application theme binding capacity is exhausted");
            }
            // A 0 opening adopts the current epoch when a source is installed. Otherwise it stays
            // 0 until the next install's collectUpdates assigns it.
            long resolvedOpening = opening == 0L && source != null ? publishedGeneration : opening;
            binding = new ThemeBinding(destination, content, transform, resolvedOpening, initialGeneration);
            BINDINGS.put(content, binding);
        }
        try {
            ContentStartWatcher watcher = new ContentStartWatcher(binding);
            content.whenStarted().whenComplete(watcher);
        } catch (RuntimeException | Error registrationFailure) {
            unbind(binding);
            throw registrationFailure;
        }
        // Runs outside the lock and applies the current theme when the binding's initial
        // generation is behind.
        applyPending(binding);
    }

    /** Reports whether a theme source is currently installed. */
    static boolean isInstalled() {
        synchronized (LOCK) {
            return source != null;
        }
    }

    /** Reports whether the supplied window owns an open binding while a source is installed. */
    static boolean isBound(Window2 window) {
        WindowContent content = window.getWindowContent();
        synchronized (LOCK) {
            if (source == null) {
                return false;
            }
            ThemeBinding binding = BINDINGS.get(content);
            // A closed binding counts as not bound.
            return binding != null && !binding.closed;
        }
    }

    /** Transfers binding metadata without closing or reusing the live content. */
    static void transfer(Window2 oldWindow, Window2 newWindow) {
        WindowContent oldContent = oldWindow.getWindowContent();
        ThemeTransform transform;
        long opening;
        long pendingGeneration;
        synchronized (LOCK) {
            ThemeBinding binding = BINDINGS.get(oldContent);
            if (binding == null || binding.closed) {
                return;
            }
            transform = binding.transform;
            opening = binding.opening;
            // While an update is in flight or queued, the new binding starts from 0 and receives
            // the current theme again. Otherwise it carries the old binding's last generation and
            // skips a repeat.
            pendingGeneration = binding.applying || binding.pending != null ? 0L : binding.lastGeneration;
        }
        // The old binding is left in place, and bind may still throw, for example when the
        // capacity is exhausted.
        bind(newWindow, transform, opening, pendingGeneration);
    }

    /**
     * Brings a single binding up to the current theme generation, looping when a newer generation
     * appears while the theme is being read.
     */
    static void applyPending(ThemeBinding binding) {
        while (true) {
            ThemeOpenListener currentSource;
            long currentGeneration;
            boolean current;
            synchronized (LOCK) {
                // Bindings that were replaced, closed or belong to an older epoch are left alone.
                if (BINDINGS.get(binding.content) != binding || binding.closed
                        || binding.opening != publishedGeneration) {
                    return;
                }
                currentSource = source;
                currentGeneration = themeGeneration;
                current = binding.lastGeneration >= themeGeneration;
            }
            if (currentSource == null) {
                return;
            }
            if (current) {
                // An up-to-date binding only needs the hover-animation step.
                applyStart(binding, currentSource, currentGeneration);
                return;
            }
            Theme theme = Objects.requireNonNull(currentSource.currentTheme(), "source current theme");
            boolean delay = currentSource.hoverAnimationsEnabled();
            ThemeUpdate change;
            synchronized (LOCK) {
                if (BINDINGS.get(binding.content) != binding || binding.closed) {
                    return;
                }
                if (currentGeneration != themeGeneration) {
                    // A newer generation was published meanwhile; read the theme again.
                    continue;
                }
                // Returns null when an update is already applying, in which case this one waits in
                // pending, or when the generation is not newer.
                change = binding.queue(currentGeneration, theme, delay);
            }
            publish(change);
            return;
        }
    }

    private static void applyStart(ThemeBinding binding, ThemeOpenListener currentSource, long generation) {
        // With hover animations enabled there is nothing to turn off.
        if (currentSource.hoverAnimationsEnabled()) {
            return;
        }
        boolean begun;
        synchronized (LOCK) {
            if (BINDINGS.get(binding.content) != binding || binding.closed || generation != themeGeneration) {
                return;
            }
            // Fails when an update is applying or pending, or when the binding has seen another
            // generation.
            begun = binding.beginApply(generation);
        }
        if (!begun) {
            return;
        }
        Throwable delayedFailure = null;
        try {
            binding.content.setHoverAnimations(false);
        } catch (RuntimeException | Error failure) {
            delayedFailure = failure;
        }
        // A failure is not thrown here but passed on, so that finishApply clears the applying
        // state and reports the failure to the source.
        finishApply(binding, generation, delayedFailure);
    }

    /**
     * Throws at Long.MAX_VALUE instead of wrapping to a negative generation.
     */
    private static long nextThemeGeneration() {
        if (themeGeneration == Long.MAX_VALUE) {
            throw new IllegalStateException("packaged-application theme generation space is exhausted");
        }
        return themeGeneration + 1L;
    }

    private static long nextPublicationGeneration() {
        if (publishedGeneration == Long.MAX_VALUE) {
            throw new IllegalStateException("packaged-application generation space is exhausted");
        }
        return publishedGeneration + 1L;
    }

    private static void collectUpdates(
            long generation,
            Theme current,
            boolean delay,
            List<ThemeUpdate> plan) {
        for (ThemeBinding binding : BINDINGS.values()) {
            if (binding.opening == 0L) {
                binding.opening = publishedGeneration;
            }
            // Bindings from an earlier epoch receive no update.
            if (binding.opening != publishedGeneration) {
                continue;
            }
            ThemeUpdate change = binding.queue(generation, current, delay);
            if (change != null) {
                plan.add(change);
            }
        }
    }

    private static void publishAll(List<ThemeUpdate> plan) {
        for (ThemeUpdate change : plan) {
            publish(change);
        }
    }

    /**
     * Applies one queued update: transform, hover flag, then theme. Any failure ends the
     * application through failApply.
     */
    private static void publish(ThemeUpdate change) {
        if (change == null) {
            return;
        }
        // Checked before the transform so that a superseded update does no work.
        if (!isCurrent(change)) {
            return;
        }
        ThemeBinding binding = change.binding;
        try {
            Theme transformed = Objects.requireNonNull(binding.transform.apply(change.theme),
                    "transformed application theme");
            // Checked again because the transform ran outside the lock and a newer update may have
            // replaced this one meanwhile.
            if (!isCurrent(change)) {
                return;
            }
            binding.content.setHoverAnimations(change.hoverAnimations);
            // The completion of setTheme's receipt is passed to ReceiptFuture.observe together
            // with a ThemeUpdateCompletion for this change.
            ReceiptFuture.observe(
                    binding.content.setTheme(transformed).completion().toCompletableFuture(),
                    new ThemeUpdateCompletion(change));
        } catch (RuntimeException | Error failure) {
            failApply(binding, change.generation, failure);
        }
    }

    private static boolean isCurrent(ThemeUpdate change) {
        ThemeBinding binding = change.binding;
        synchronized (LOCK) {
            // An update is current only while the binding is live and is still applying that exact
            // generation.
            return BINDINGS.get(binding.content) == binding && !binding.closed
                    && binding.applyGeneration == change.generation;
        }
    }

    /**
     * Returns false for a stale or replaced application. Otherwise it clears the applying state,
     * reports any failure and publishes the pending update that was waiting.
     */
    static boolean finishApply(ThemeBinding binding, long generation, Throwable failure) {
        ThemeUpdate next;
        ThemeOpenListener exceptionSource = null;
        synchronized (LOCK) {
            if (BINDINGS.get(binding.content) != binding || binding.closed
                    || binding.applyGeneration != generation) {
                return false;
            }
            binding.applying = false;
            binding.applyGeneration = 0L;
            next = binding.takePending();
            if (failure != null) {
                // The source is captured under the lock, so the failure goes to the source
                // installed at that moment.
                exceptionSource = source;
            }
        }
        notifyFailure(binding, failure, exceptionSource);
        publish(next);
        return true;
    }

    /**
     * If the application was already stale, the failure is still reported, but only when the
     * binding belongs to the live epoch.
     */
    static void failApply(ThemeBinding binding, long generation, Throwable failure) {
        if (finishApply(binding, generation, failure)) {
            return;
        }
        ThemeOpenListener current;
        synchronized (LOCK) {
            current = binding.opening == publishedGeneration ? source : null;
        }
        notifyFailure(binding, failure, current);
    }

    private static void notifyFailure(
            ThemeBinding binding,
            Throwable failure,
            ThemeOpenListener current) {
        if (failure == null || current == null) {
            return;
        }
        // Any failure thrown by the callback is swallowed, so it cannot interrupt the publishing
        // path.
        try {
            current.reportFailure(binding.window, failure);
        } catch (RuntimeException | Error callbackFailure) {
            // Failures raised by the callback are ignored.
        }
    }

    static void unbind(ThemeBinding binding) {
        synchronized (LOCK) {
            // Removes the entry only if this exact binding is still the mapped one, so a stale
            // binding cannot remove its replacement.
            if (BINDINGS.get(binding.content) != binding) {
                return;
            }
            binding.closed = true;
            binding.pending = null;
            BINDINGS.remove(binding.content);
        }
    }

    /** Clears all process-local state. */
    static void clear() {
        // Unlike uninstall, this also resets publishedGeneration, so openings taken earlier can
        // match again after the next install.
        synchronized (LOCK) {
            for (ThemeBinding binding : BINDINGS.values()) {
                binding.closed = true;
                binding.pending = null;
            }
            BINDINGS.clear();
            source = null;
            publishedGeneration = 0L;
            themeGeneration = 0L;
        }
    }

    static int bindingCount() {
        synchronized (LOCK) {
            return BINDINGS.size();
        }
    }

    static boolean isSubmissionClosed(Throwable failure) {
        return failure instanceof SubmissionClosedException;
    }

    /** Same as {@link #open(Theme)}. */
    public static ThemeOpener createOpener(Theme fallbackTheme) {
        return open(fallbackTheme);
    }

    /** Same as {@link #open(Theme, ThemeTransform)}. */
    public static ThemeOpener createOpener(Theme fallbackTheme, ThemeTransform transform) {
        return open(fallbackTheme, transform);
    }

    /** Same as {@link #bind}. */
    static void register(Window2 window, ThemeTransform transform, long opening, long initialGeneration) {
        bind(window, transform, opening, initialGeneration);
    }

    /** Same as {@link #transfer}. */
    static void adoptInherited(Window2 owner, Window2 opened) {
        transfer(owner, opened);
    }

    /** Whether an installed source, rather than the window manager, gives a new opening its theme hint. */
    static boolean claimPendingHint() {
        return isInstalled();
    }

    /** Whether the owner's binding, rather than the window manager, gives an inheriting window its theme hint. */
    static boolean claimInheritedHint(Window2 owner) {
        return isBound(owner);
    }
}
