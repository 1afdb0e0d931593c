package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.AccentColor;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferencesListener;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PlatformWindowBackend;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowBackendProvider;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The AWT window backend, registered for ServiceLoader in
 * META-INF/services. It builds {@link AwtToolkit} on the event dispatch thread and reads the system
 * preferences of the current platform.
 */
public final class AwtWindowBackendProvider implements WindowBackendProvider {

    /** The registry hive every Windows reading comes from. */
    private static final String REGISTRY = "HKEY_CURRENT_USER\\";

    /** How long the settings portal may take to give KDE Plasma's kdeglobals. */
    static final long PORTAL_TIMEOUT_MILLIS = 500L;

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
    public PlatformWindowBackend createEventQueue() {
        // Warms the graphics pipeline on a thread of its own where the platform needs it.
        ToolkitPreparer.prepareGraphics();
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
     * Reads the system preferences of the current platform: the registry on Windows, the user
     * defaults and workspace flags on macOS, and on Linux the desktop and KDE Plasma's
     * kdeglobals from the settings portal. What a platform cannot report is stated unread with
     * the reason.
     *
     * @return the current preferences, never null
     */
    static SystemPreferences resolvePreferences() {
        OperatingSystem os = OperatingSystem.current();
        SystemPreferencesBuilder builder = SystemPreferences.builder().setSystem(os);
        String unread = "the AWT backend reads no such setting on " + os;
        if (os == OperatingSystem.WINDOWS) {
            readWindows(builder, WindowsSystemSettings.forPlatform(os));
        } else if (os == OperatingSystem.MAC) {
            readMac(builder, SettingsResolver.forPlatform(os), unread);
        } else {
            builder.setHighContrastUnread(unread).setMotionUnread(unread).setTextSizeUnread(unread)
                    .setAccentUnread(unread).setScrollBarsUnread(unread).setMenuDelayUnread(unread)
                    .setAppearanceUnread(unread).setTransparencyUnread(unread);
        }
        if (os == OperatingSystem.LINUX) {
            DesktopDetector.apply(builder, System.getenv(DesktopDetector.CURRENT_DESKTOP_VAR),
                    System.getenv(DesktopDetector.KDE_VERSION_VAR), Optional.empty());
            GnomeColourSchemeApplier.apply(builder, GnomeColourScheme.read(SessionBusAddress.fromEnvironment(),
                    PORTAL_TIMEOUT_MILLIS));
        }
        return builder.build();
    }

    /** States each registry reading, or the reason it could not be taken. */
    static void readWindows(SystemPreferencesBuilder builder, WindowsSystemSettings settings) {
        String reason = settings.getDescription();
        String missing = reason != null ? reason : "the registry holds no such value";
        Integer lightTheme = settings.getMinorVersion();
        boolean dark = lightTheme != null && lightTheme == 0;
        if (lightTheme != null) {
            builder.setAppearance(dark, REGISTRY + WindowsSystemSettings.PERSONALIZE_KEY + " "
                    + WindowsSystemSettings.APPS_USE_LIGHT_THEME_VALUE);
        } else {
            builder.setAppearanceUnread(missing);
        }
        if (Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on") instanceof Boolean on) {
            if (on) {
                builder.setHighContrast(dark, "the desktop property win.highContrast.on");
            } else {
                builder.setHighContrastRead("the desktop property win.highContrast.on");
            }
        } else {
            builder.setHighContrastUnread("the desktop gives no win.highContrast.on");
        }
        byte[] mask = settings.getFirmwareBlob();
        if (mask != null && mask.length >= 4) {
            // The mask's top bit is the switch of all interface animations.
            builder.setMotion((mask[3] & 0x80) == 0, REGISTRY + WindowsSystemSettings.DESKTOP_KEY + " "
                    + WindowsSystemSettings.USER_PREFERENCES_MASK_VALUE);
        } else {
            builder.setMotionUnread(missing);
        }
        Integer textScale = settings.getMajorVersion();
        if (textScale != null && textScale >= SystemPreferences.MIN_TEXT_SIZE
                && textScale <= SystemPreferences.MAX_TEXT_SIZE) {
            builder.setTextSize(textScale, REGISTRY + WindowsSystemSettings.ACCESSIBILITY_KEY + " "
                    + WindowsSystemSettings.TEXT_SCALE_FACTOR_VALUE);
        } else {
            builder.setTextSizeUnread(missing);
        }
        Integer accent = settings.getSlotCount();
        if (accent != null) {
            builder.setAccentColours(accentColours(accent, settings.getDataBlock()),
                    REGISTRY + WindowsSystemSettings.DWM_KEY + " " + WindowsSystemSettings.ACCENT_COLOR_VALUE);
        } else {
            builder.setAccentUnread(missing);
        }
        Integer transparency = settings.getLength();
        if (transparency != null) {
            builder.setTransparency(transparency == 0, REGISTRY + WindowsSystemSettings.PERSONALIZE_KEY + " "
                    + WindowsSystemSettings.ENABLE_TRANSPARENCY_VALUE);
        } else {
            builder.setTransparencyUnread(missing);
        }
        Integer dynamicScrollBars = settings.getFlags();
        if (dynamicScrollBars != null) {
            builder.setScrollBars(dynamicScrollBars == 0, REGISTRY + WindowsSystemSettings.ACCESSIBILITY_PANEL_KEY
                    + " " + WindowsSystemSettings.DYNAMIC_SCROLLBARS_VALUE);
        } else {
            builder.setScrollBarsUnread(missing);
        }
        Integer menuDelay = parseDelay(settings.getLabel());
        if (menuDelay != null) {
            builder.setMenuDelay(menuDelay, WindowsSystemSettings.DESKTOP_KEY + " "
                    + WindowsSystemSettings.MENU_SHOW_DELAY_VALUE);
        } else {
            builder.setMenuDelayUnread(missing);
        }
    }

    /**
     * The accent of the AccentColor value, stored as 0xAABBGGRR, with the shades of the accent
     * palette when it holds its eight RGBA colours: three lighter, the accent, three darker.
     */
    static AccentColours accentColours(int abgr, byte[] palette) {
        ArgbColor accent = new ArgbColor(0xFF000000 | (abgr & 0xFF) << 16 | (abgr & 0xFF00) | (abgr >>> 16 & 0xFF));
        List<ArgbColor> lighter = new ArrayList<>();
        List<ArgbColor> darker = new ArrayList<>();
        if (palette != null && palette.length >= 28) {
            for (int index = 2; index >= 0; index--) {
                lighter.add(paletteColour(palette, index));
            }
            for (int index = 4; index <= 6; index++) {
                darker.add(paletteColour(palette, index));
            }
        }
        return new AccentColours(WindowsSystemSettings.ACCENT_COLOR_VALUE, accent, lighter, darker);
    }

    private static ArgbColor paletteColour(byte[] palette, int index) {
        int offset = index * 4;
        return new ArgbColor(0xFF000000 | (palette[offset] & 0xFF) << 16 | (palette[offset + 1] & 0xFF) << 8
                | (palette[offset + 2] & 0xFF));
    }

    /** AppleAccentColor is absent for the multicolour accent and a colour number otherwise. */
    private static AccentColor accentOf(String number) {
        if (number == null) {
            return AccentColor.MULTICOLOR;
        }
        try {
            return AccentColor.fromNumber(Long.parseLong(number.strip()));
        } catch (NumberFormatException notANumber) {
            return null;
        }
    }

    private static Integer parseDelay(String text) {
        try {
            int delay = text == null ? -1 : Integer.parseInt(text.strip());
            return delay >= 0 ? delay : null;
        } catch (NumberFormatException notANumber) {
            return null;
        }
    }

    /**
     * States the appearance, contrast, transparency and motion the macOS settings give. The
     * resolver's flags read, in order, increased contrast (isDark), reduced transparency
     * (isHighContrast) and reduced motion (isTranslucent).
     */
    static void readMac(SystemPreferencesBuilder builder, ThemeSnapshot settings, String unread) {
        String appearance = settings.getAppearanceName();
        // AppleInterfaceStyle is "Dark" in dark mode and absent in light mode.
        boolean dark = appearance != null && appearance.contains("Dark");
        builder.setAppearance(dark, "AppleInterfaceStyle");
        Boolean increasedContrast = settings.isDark();
        if (increasedContrast == null) {
            builder.setHighContrastUnread(unread);
        } else if (increasedContrast) {
            builder.setHighContrast(dark, "accessibilityDisplayShouldIncreaseContrast");
        } else {
            builder.setHighContrastRead("accessibilityDisplayShouldIncreaseContrast");
        }
        Boolean reducedTransparency = settings.isHighContrast();
        if (reducedTransparency == null) {
            builder.setTransparencyUnread(unread);
        } else {
            builder.setTransparency(reducedTransparency, "accessibilityDisplayShouldReduceTransparency");
        }
        Boolean reducedMotion = settings.isTranslucent();
        if (reducedMotion == null) {
            builder.setMotionUnread(unread);
        } else {
            builder.setMotion(reducedMotion, "accessibilityDisplayShouldReduceMotion");
        }
        AccentColor accent = accentOf(settings.getAccentName());
        if (accent != null) {
            builder.setMacAccent(accent, "AppleAccentColor");
        }
        builder.setTextSizeUnread(unread).setAccentUnread(unread).setScrollBarsUnread(unread)
                .setMenuDelayUnread(unread);
    }

    /**
     * Registers a listener for preference changes with the shared watcher, starting it and the
     * platform's change sources on first use: the registry, power-setting and desktop-property
     * watches on Windows, the settings portal and GNOME's desktop properties on Linux.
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
                    PropertyWatcher.watchProperties(watcher, PropertyWatcher.WINDOWS_PROPERTIES);
                } else if (os == OperatingSystem.LINUX) {
                    SettingsPortalWatcher.start(watcher, SessionBusAddress.fromEnvironment());
                    PropertyWatcher.watchProperties(watcher, PropertyWatcher.GNOME_PROPERTIES);
                }
            }
            return watcher.register(listener);
        }
    }
}
