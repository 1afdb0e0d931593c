/*
 * Keeps an ApplicationWindowManager in step with the system preferences that a platform backend
 * pushes. start registers the watcher with the provider, queues a refresh for when the manager
 * opens, and may post the provider's current preferences as a pending task. Pushed updates arrive
 * through onSystemPreferences and are posted to the manager's scheduler as PreferencesUpdateTask.
 * applyPreferences compares each update against current, forwards the settings that changed,
 * refreshes installed themes and notifies the handler. Once the manager reports shutdown,
 * onSystemPreferences and applyPreferences only call refresher.refresh and return.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

final class SystemPreferencesWatcher implements PreferencesListener
{
    private final ApplicationWindowManager manager;
    private final ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler scheduler;
    private final boolean followsTheme;
    private final boolean followsContrast;
    private final PreferenceChangeHandler handler;
    /**
     * Starts as NOOP and is replaced in start by the provider's result; it is volatile so the
     * value set in start is seen by readers on any thread.
     */
    volatile PreferenceRefresher refresher = PreferenceRefresher.NOOP;
    private ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences current;
    /**
     * Set by PreferencesUpdateTask and read by PendingPreferencesTask, and in the shown code only
     * those tasks posted to the scheduler touch it.
     */
    boolean initialApplied;

    private SystemPreferencesWatcher(ApplicationWindowManager manager,
        ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences current,
        boolean followsTheme, boolean followsContrast, PreferenceChangeHandler handler)
    {
        this.manager = manager;
        scheduler = Objects.requireNonNull(manager.scheduler(),
            "manager scheduler");
        this.current = current;
        this.followsTheme = followsTheme;
        this.followsContrast = followsContrast;
        this.handler = handler;
    }

    static void start(WindowBackendProvider provider,
        ApplicationWindowManager manager,
        ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences initial,
        boolean followsTheme, boolean followsContrast,
        PreferenceChangeHandler handler)
    {
        var backendProvider = Objects.requireNonNull(provider, "provider");
        var checkedManager = Objects.requireNonNull(manager, "manager");
        var checkedInitial = Objects.requireNonNull(initial, "initial");
        var checkedHandler = Objects.requireNonNull(handler, "handler");
        var watcher = new SystemPreferencesWatcher(checkedManager, checkedInitial,
            followsTheme, followsContrast, checkedHandler);
        // The watcher must exist before this call because resolveStyle receives it as the
        // listener; a null result throws NullPointerException.
        watcher.refresher = Objects.requireNonNull(
            backendProvider.resolveStyle(watcher),
            "provider system preferences watch");
        checkedManager.runWhenOpen(new PreferencesRefreshTask(watcher));
        // The provider's current preferences are applied only if no pushed
        // update has been applied first.
        var fromProvider = backendProvider.systemPreferences();
        // Null provider preferences, or ones equal to initial, post nothing, since current already
        // holds initial.
        if (fromProvider != null && !fromProvider.equals(checkedInitial))
        {
            var pending = new PendingPreferencesTask(watcher, fromProvider);
            watcher.scheduler.post(pending);
        }
    }

    @Override
    public void onSystemPreferences(ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences)
    {
        var updated = Objects.requireNonNull(preferences, "preferences");
        if (manager.isShutdown())
        {
            refresher.refresh();
            return;
        }
        var update = new PreferencesUpdateTask(this, updated);
        scheduler.post(update);
    }

    final void applyPreferences(
        ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences updated)
    {
        if (manager.isShutdown())
        {
            refresher.refresh();
            return;
        }
        var previous = current;
        // Equal preferences return before any side effect, so a repeated push changes nothing and
        // does not notify the handler.
        if (previous.equals(updated))
            return;
        current = updated;
        // Reduced motion is pushed only when followsTheme is on, and the scroll-bar setting only
        // when followsContrast is on. Each is pushed only when its value changed.
        boolean reducedMotion = updated.isReducedMotion();
        if (followsTheme && reducedMotion != previous.isReducedMotion())
            manager.setReducedMotion(reducedMotion);
        boolean scrollBarsAlwaysShown = updated.isScrollBarsAlwaysShown();
        if (followsContrast && scrollBarsAlwaysShown != previous.isScrollBarsAlwaysShown())
            manager.setScrollBarsAlwaysShown(scrollBarsAlwaysShown);
        // A RuntimeException from the theme refresh or from the handler is caught and reported
        // separately. A failed theme refresh therefore still lets the handler run, and neither
        // exception escapes applyPreferences.
        try
        {
            PackagedThemeRegistry.refreshInstalled();
        }
        catch (RuntimeException exception)
        {
            reportError(exception);
        }
        var event = new ApplicationFramework.UserInterface.Toolkit.Core.PreferencesChange(previous, updated);
        try
        {
            handler.onPreferenceChange(event);
        }
        catch (RuntimeException exception)
        {
            reportError(exception);
        }
    }

    /**
     * Hands the exception to the current thread's uncaught-exception handler instead of throwing.
     * If the thread has no handler set, that handler is its ThreadGroup.
     */
    private static void reportError(RuntimeException exception)
    {
        var current = Thread.currentThread();
        current.getUncaughtExceptionHandler().uncaughtException(current, exception);
    }
}
