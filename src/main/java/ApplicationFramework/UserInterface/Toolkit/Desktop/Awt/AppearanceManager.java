package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeOutcome;

import java.util.Map;
import java.util.Objects;

/// Singleton managing the application chrome appearance.
///
/// It keeps two values: the current appearance, committed synchronously by the
/// setter, and the applied appearance, the one the platform has converged to.
/// An explicit [#setAppearance] call wins over any theme appearance. The
/// mutable state lives behind an internal lock.
public final class AppearanceManager {

    /// The system property java.awt consults on macOS.
    static final String APPEARANCE_KEY = "apple.awt.application.appearance";

    /// "Follow the system".
    static final String SYSTEM_VALUE = "system";

    /// The light native appearance.
    static final String AQUA_VALUE = "NSAppearanceNameAqua";

    /// The dark native appearance.
    static final String DARK_AQUA_VALUE = "NSAppearanceNameDarkAqua";

    /// Appearance keys mapped to their native appearance names.
    private static final Map<String, String> nativeNames = buildNativeNames();

    /**
     * Static fields initialize in declaration order, so nativeNames is already filled when this
     * instance is built. The appearance property is read once, at that moment.
     */
    private static final AppearanceManager INSTANCE = createDefault();

    private final AppearancePlatform platform;
    private final Object lock = new Object();
    private WindowChromeAppearance currentAppearance;
    private WindowChromeAppearance appliedAppearance;
    private boolean explicitlySet;
    private boolean pendingReapply;

    /// Creates a manager over the given platform.
    ///
    /// @param platform the platform that receives appearance requests
    AppearanceManager(AppearancePlatform platform) {
        this.platform = Objects.requireNonNull(platform, "platform");
        // An unset property yields LIGHT. An unrecognized name also yields LIGHT, yet it still
        // counts as explicit.
        String current = platform.getAppearanceName();
        currentAppearance = appearanceFromNativeName(current);
        appliedAppearance = currentAppearance;
        // A name already set counts as an explicit choice.
        explicitlySet = current != null;
    }

    /// Returns the single instance.
    /// @return the default appearance manager
    public static AppearanceManager getInstance() {
        return INSTANCE;
    }

    /// Starts the platform's asynchronous chrome preparation.
    public void refresh() {
        platform.startPreparation();
    }

    /// Sets the application chrome appearance explicitly and marks the manager
    /// as explicitly set, so a theme appearance no longer overrides it.
    ///
    /// @param appearance the chrome appearance
    /// @return the outcome reached on the host, `UNSUPPORTED` when no host
    /// backend is present
    /// @see WindowChromeOutcome
    public WindowChromeOutcome setAppearance(WindowChromeAppearance appearance) {
        WindowChromeAppearance request = Objects.requireNonNull(appearance, "appearance");
        // The flag is set before the apply and stays set even when the result is UNSUPPORTED or
        // the key is rejected.
        synchronized (lock) {
            explicitlySet = true;
        }
        return applyAppearance(request);
    }

    /// Applies a theme's chrome appearance, but only as long as no explicit
    /// [#setAppearance] selection has been recorded.
    ///
    /// @param themeAppearance the chrome appearance staged by the theme
    void applyThemeAppearance(WindowChromeAppearance themeAppearance) {
        WindowChromeAppearance staged = Objects.requireNonNull(themeAppearance, "themeAppearance");
        // The lock is held across the check and the apply so that a concurrent explicit call
        // cannot slip in between. Java monitors are reentrant, so applyAppearance taking the same
        // lock again is fine.
        synchronized (lock) {
            if (explicitlySet) {
                return;
            }
            applyAppearance(staged);
        }
    }

    private WindowChromeOutcome applyAppearance(WindowChromeAppearance requested) {
        // Availability is checked first, so on an unsupported OS even an unregistered key returns
        // UNSUPPORTED instead of throwing.
        if (!platform.isAvailable()) {
            return WindowChromeOutcome.UNSUPPORTED;
        }
        WindowChromeAppearance appearance = requested;
        String nativeName = nativeNameOf(appearance.getKey());
        if (nativeName == null) {
            throw new IllegalArgumentException(
                "no native application appearance is registered for " + appearance.getKey());
        }
        synchronized (lock) {
            // Appearances are compared by identity, not by equals.
            boolean sameRequest = appearance == appliedAppearance;
            // When both the current and the applied value already match, the platform is not
            // touched at all.
            if (sameRequest && appearance == currentAppearance) {
                return WindowChromeOutcome.APPLIED;
            }
            currentAppearance = appearance;
            // The property is written before the outcome is decided, so it changes even when the
            // result is PENDING_NEXT_LAUNCH.
            platform.setAppearanceName(nativeName);
            // Without AWT threads the chrome is not live yet.
            boolean deferred = !platform.hasAwtThreads();
            // On macOS before AWT starts, the written property alone takes effect, so the
            // appearance counts as applied.
            if (deferred && platform.isMacPlatform()) {
                appliedAppearance = appearance;
                return WindowChromeOutcome.APPLIED;
            }
            // Only the current value differed from the request, so nothing more needs applying.
            if (sameRequest) {
                return WindowChromeOutcome.APPLIED;
            }
            if (deferred) {
                appliedAppearance = appearance;
                // Recorded as applied, and the next reapply goes through canApply so the chrome is
                // prepared then.
                pendingReapply = true;
                return WindowChromeOutcome.APPLIED;
            }
        }
        // canApply may wait for preparation, so it runs outside the lock.
        if (!platform.canApply(appearance)) {
            // The applied value and the pending flag are left as they were. Only the current
            // value changed.
            return WindowChromeOutcome.PENDING_NEXT_LAUNCH;
        }
        synchronized (lock) {
            if (currentAppearance == appearance) {
                appliedAppearance = appearance;
                pendingReapply = false;
            }
            return WindowChromeOutcome.APPLIED;
        }
    }

    /// Re-applies the applied appearance, carrying a deferred refresh when one
    /// is pending. A no-op when the platform is not available.
    public void reapply() {
        if (!platform.isAvailable()) {
            return;
        }
        WindowChromeAppearance personality;
        boolean carryDeferredRefresh;
        // The state is snapshotted and the flag cleared under the lock, while the platform is
        // called outside it. canApply may wait up to five seconds for preparation and must not
        // block the getters.
        synchronized (lock) {
            personality = appliedAppearance;
            carryDeferredRefresh = pendingReapply;
            pendingReapply = false;
        }
        if (carryDeferredRefresh) {
            // The result is ignored. The pending flag has already been cleared either way.
            platform.canApply(personality);
        } else {
            // Does nothing when no chrome has been prepared yet.
            platform.applyTo(personality);
        }
    }

    /// Returns the current chrome appearance.
    ///
    /// @return the appearance the toolkit currently renders with
    public WindowChromeAppearance getCurrentAppearance() {
        synchronized (lock) {
            return currentAppearance;
        }
    }

    /// Returns the appearance the platform has converged to.
    ///
    /// @return the appearance the platform has converged to
    public WindowChromeAppearance getAppliedAppearance() {
        synchronized (lock) {
            return appliedAppearance;
        }
    }

    /// Resolves an appearance key to its native appearance name.
    ///
    /// @param key the appearance key to resolve
    /// @return the native `NSAppearance` name, or `null` when none is registered
    static String nativeNameOf(String key) {
        return nativeNames.get(key);
    }

    private static Map<String, String> buildNativeNames() {
        // The map is unmodifiable, and an unknown key resolves to null.
        return Map.of(
            WindowChromeAppearance.PLATFORM.getKey(), SYSTEM_VALUE,
            WindowChromeAppearance.LIGHT.getKey(), AQUA_VALUE,
            WindowChromeAppearance.DARK.getKey(), DARK_AQUA_VALUE
        );
    }

    static WindowChromeAppearance appearanceFromNativeName(String nativeName) {
        if (SYSTEM_VALUE.equals(nativeName)) {
            return WindowChromeAppearance.PLATFORM;
        }
        if (DARK_AQUA_VALUE.equals(nativeName)) {
            return WindowChromeAppearance.DARK;
        }
        // A null name and any unrecognized name both fall back to LIGHT.
        return WindowChromeAppearance.LIGHT;
    }


    private static AppearanceManager createDefault() {
        AwtAppearancePlatform platform = new AwtAppearancePlatform();
        return new AppearanceManager(platform);
    }

}
