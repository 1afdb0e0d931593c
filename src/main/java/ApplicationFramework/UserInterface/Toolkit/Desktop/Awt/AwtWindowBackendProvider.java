package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferencesListener;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackend2;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackendProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.Optional;

/**
 * The AWT window backend, registered for ServiceLoader in
 * META-INF/services. It builds {@link AwtToolkit} on the event dispatch thread and reads the system
 * preferences of the current platform.
 */
public final class AwtWindowBackendProvider implements WindowBackendProvider {

    /** Guards the shared preferences watcher. */
    private static final Object watcherLock = new Object();

    /** The one preferences watcher, started by the first {@link #openTransferPort}. */
    private static PreferencesWatcher watcher;

    private volatile DiagnosticSink diagnostics = DiagnosticSink.defaultSink();

    /** Public and without arguments, as ServiceLoader requires. */
    public AwtWindowBackendProvider() {
    }

    @Override
    public String getName() {
        return "AWT window backend";
    }

    @Override
    public List<String> fontFamilies() {
        if (GraphicsEnvironment.isHeadless()) {
            return WindowBackendProvider.super.fontFamilies();
        }
        return List.of(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    }

    @Override
    public SystemPreferences systemPreferences() {
        return resolvePreferences();
    }

    @Override
    public PreferenceRefresher resolveStyle(PreferencesListener onPreference) {
        return openTransferPort(onPreference);
    }

    @Override
    public void runOnEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    @Override
    public void runLater(Runnable task) {
        EventQueue.invokeLater(task);
    }

    @Override
    public boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    @Override
    public void setDiagnostics(DiagnosticSink diagnostics) {
        this.diagnostics = diagnostics;
    }

    @Override
    public DiagnosticSink getDiagnostics() {
        return diagnostics;
    }

    @Override
    public WindowBackend2 createEventQueue() {
        return new AwtToolkit();
    }

    /**
     * Installs the application's about, preferences and open-file handlers with the desktop, as
     * far as the desktop supports them.
     */
    public void attachCommands(WindowFileDropTarget commands) {
        DesktopEventRouter.getInstance().register(commands);
    }

    /**
     * Reads the system preferences of the current platform. What a platform cannot report is
     * stated unread with the reason.
     *
     * @return the current preferences, never null
     */
    static SystemPreferences resolvePreferences() {
        OperatingSystem os = OperatingSystem.current();
        SystemPreferencesBuilder builder = SystemPreferences.builder().setSystem(os);
        String unread = "the AWT backend reads no such setting on " + os;
        builder.setHighContrastUnread(unread).setMotionUnread(unread).setTextSizeUnread(unread)
                .setAccentUnread(unread).setScrollBarsUnread(unread).setMenuDelayUnread(unread);
        if (os == OperatingSystem.MAC) {
            SettingsResolver settings = SettingsResolver.forPlatform(os);
            String appearance = settings.getAppearanceName();
            // AppleInterfaceStyle is "Dark" in dark mode and absent in light mode.
            builder.setAppearance(appearance != null && appearance.contains("Dark"), "AppleInterfaceStyle");
            builder.setTransparencyUnread(unread);
        } else {
            builder.setAppearanceUnread(unread).setTransparencyUnread(unread);
        }
        if (os == OperatingSystem.LINUX) {
            DesktopDetector.apply(builder, System.getenv(DesktopDetector.CURRENT_DESKTOP_VAR),
                    System.getenv(DesktopDetector.KDE_VERSION_VAR), Optional.empty());
        }
        return builder.build();
    }

    /**
     * Registers a listener for preference changes with the shared watcher, starting it and the
     * platform's change sources on first use: the registry and power-setting watches on Windows, the
     * settings portal on Linux.
     *
     * @param listener told of each changed snapshot, on the watcher's thread
     * @return the refresher whose refresh ends the registration
     */
    static PreferenceRefresher openTransferPort(PreferencesListener listener) {
        synchronized (watcherLock) {
            if (watcher == null) {
                watcher = new PreferencesWatcher(resolvePreferences(), AwtWindowBackendProvider::resolvePreferences);
                watcher.startThread();
                OperatingSystem os = OperatingSystem.current();
                if (os == OperatingSystem.WINDOWS) {
                    ActionBinder.start(watcher);
                    PowerSettingWatcher.setListener(watcher);
                } else if (os == OperatingSystem.LINUX) {
                    SettingsPortalWatcher.start(watcher, SessionBusAddress.fromEnvironment());
                }
            }
            return watcher.register(listener);
        }
    }
}
