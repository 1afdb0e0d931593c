package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;

/**
 * A window backend found through ServiceLoader. Only getName, runOnEventThread, createEventQueue
 * and getDiagnostics have no default.
 */
public interface WindowBackendProvider {

    String getName();

    /** The font family names available to this backend; defaults to the logical Java fonts. */
    default List<String> fontFamilies() {
        return List.of("Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif");
    }

    /** By default reports that this backend reads no system preferences. */
    default ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences systemPreferences() {
        // The reason text includes getName(), so getName must already work when this is called.
        return ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences.withDefaults(
                "the " + getName() + " reads no system preferences");
    }

    /** Watches the system appearance; by default nothing is watched. */
    default PreferenceRefresher resolveStyle(PreferencesListener onPreference) {
        return PreferenceRefresher.NOOP;
    }

    /** Runs a task on the backend's event loop. */
    void runOnEventThread(Runnable task);

    /** Defaults to {@link #runOnEventThread}. */
    default void runLater(Runnable task) { runOnEventThread(task); }

    default boolean isHeadless() {
        return false;
    }

    /**
     * The default ignores the sink, so getDiagnostics need not return what was set here.
     */
    default void setDiagnostics(ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
    }

    PlatformWindowBackend createEventQueue();

    ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink getDiagnostics();

    default void attach(ApplicationWindowManager manager, Window2 window) {
    }

    /**
     * Starts a launch. By default the setup runs on the backend's event thread, where it creates
     * the event queue, the window manager and the primary window.
     */
    default void configure(ProviderSetup setup) {
        runOnEventThread(setup);
    }

    /** Installs the application's desktop event handlers (about, preferences, open files); none by default. */
    default void attachCommands(WindowFileDropTarget commands) {
    }
}
