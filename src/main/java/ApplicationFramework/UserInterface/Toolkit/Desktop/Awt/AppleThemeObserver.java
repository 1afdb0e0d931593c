package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observes AppKit notifications about appearance, color, scroller and accessibility changes and forwards them to a
 * {@link Signal}.
 *
 * <p>An Objective-C target is created for this observer and registered with the default notification center, the
 * workspace notification center and the distributed notification center. {@link #uninstall()} removes it from all
 * three and releases it.</p>
 *
 * @see AppKitObjcBridge
 */
final class AppleThemeObserver implements ChangeListener {
    /** Default-center notification posted when the system colors change. */
    static final String SYSTEM_COLORS_NOTIFICATION     = "NSSystemColorsDidChangeNotification";
    /** Default-center notification posted when the preferred scroller style changes. */
    static final String SCROLLER_STYLE_NOTIFICATION    = "NSPreferredScrollerStyleDidChangeNotification";
    /** Workspace notification posted when the accessibility display options change. */
    static final String WORKSPACE_ACCESSIBILITY_NOTIFICATION = "NSWorkspaceAccessibilityDisplayOptionsDidChangeNotification";
    /** Distributed notification names observed for appearance, accent and related preference changes. */
    static final List<String> THEME_NOTIFICATIONS = List.of(
        "AppleInterfaceThemeChangedNotification", "AppleColorPreferencesChangedNotification",
        "AppleAquaColorVariantChanged", "AppleShowScrollBarsSettingChanged"
    );
    /** AppKit notification center class. */
    static final String NOTIFICATION_CENTER_CLASS      = "NSNotificationCenter";
    /** AppKit distributed notification center class. */
    static final String DISTRIBUTED_CENTER_CLASS       = "NSDistributedNotificationCenter";
    /** Selector returning a center's default instance. */
    static final String DEFAULT_CENTER_SELECTOR        = "defaultCenter";
    /** NSWorkspace selector returning the workspace notification center. */
    static final String NOTIFICATION_CENTER_SELECTOR   = "notificationCenter";
    /** Selector registering an observer without a suspension behavior. */
    static final String ADD_OBSERVER_SELECTOR          = "addObserver:selector:name:object:";
    /** Distributed-center selector registering an observer with a suspension behavior. */
    static final String ADD_OBSERVER_SUSPENSION_SELECTOR = "addObserver:selector:name:object:suspensionBehavior:";
    /** Selector used to deregister an observer. */
    static final String REMOVE_OBSERVER_SELECTOR       = "removeObserver:";
    /** Suspension behavior passed with every distributed registration. */
    static final long SUSPENSION_BEHAVIOR              = 4L; // DeliverImmediately

    private final ObjcMessaging messaging;
    private final Signal signal;
    private final List<String> notificationNames;

    /**
     * Set once by the first registration and never cleared, not even by uninstall, so a later call
     * to observeNotifications returns false and registers nothing.
     */
    private final AtomicBoolean observing = new AtomicBoolean();
    private final Object targetLock = new Object();
    /**
     * Volatile so uninstall can read and clear it without taking targetLock. Creation happens
     * under the lock so that concurrent callers share one target.
     */
    private volatile NativeHandle target = NativeHandle.NONE;

    /**
     * Constructs an observer around a messaging provider, callback, and notification list.
     *
     * @param messaging Objective-C messaging provider
     * @param signal callback notified after a theme notification
     * @param notificationNames distributed notification names to observe
     * @throws NullPointerException if any argument is {@code null}
     */
    AppleThemeObserver(ObjcMessaging messaging, Signal signal, List<String> notificationNames) {
        this.messaging = Objects.requireNonNull(messaging, "messaging");
        this.signal = Objects.requireNonNull(signal, "signal");
        // List.copyOf throws NullPointerException for a null list or a null element, which the
        // constructor's contract relies on. Later changes to the caller's list do not reach the
        // registrations.
        this.notificationNames = List.copyOf(notificationNames);
    }

    /**
     * Creates an observer when the AppKit bridge is available and its target can be installed.
     *
     * @param signal callback notified after changes
     * @return an installed observer, or {@code null} when the bridge or the target is unavailable
     * @throws NullPointerException if {@code signal} is {@code null}
     */
    static AppleThemeObserver create(Signal signal) {
        Signal requiredSignal = Objects.requireNonNull(signal, "signal");
        AppKitObjcBridge bridge = AppKitObjcBridge.create();
        // No AppKit bridge means the caller gets null rather than an exception.
        if (bridge == null) return null;

        AppleThemeObserver observer = new AppleThemeObserver(bridge, requiredSignal, THEME_NOTIFICATIONS);
        // Only the target is created here. Notifications are not registered until start() runs.
        return observer.installCallback() ? observer : null;
    }

    /**
     * Creates the Objective-C target and sends it the run-on-main-thread selector.
     *
     * @return {@code true} when the target was created
     */
    boolean installCallback() {
        // The target is created here and kept, so the later registration and uninstall use the
        // same object.
        NativeHandle target = resolveTarget();
        if (target.isNone()) return false;

        NativeHandle selector = messaging.selectorHandle(RUN_ON_MAIN_THREAD_SELECTOR);
        // The boolean answer is ignored; only creating the target decides the result.
        messaging.sendBoolean(target, selector, NativeHandle.NONE);
        return true;
    }

    /**
     * Registers the target for all notifications, once.
     *
     * @return {@code true} when every center and notification name was available
     */
    boolean observeNotifications() {
        NativeHandle target = resolveTarget();
        // The flag is tested only after the target exists, so a failed creation does not use up
        // the one-time registration.
        if (target.isNone() || !observing.compareAndSet(false, true)) return false;

        NativeHandle observed = messaging.selectorHandle(OBSERVED_NOTIFICATION_SELECTOR);
        NativeHandle addObserver = messaging.selectorHandle(ADD_OBSERVER_SELECTOR);

        // Default center: system colors and scroller style.
        var center = defaultNotificationCenter();
        var systemColors = messaging.constantStringHandle(SYSTEM_COLORS_NOTIFICATION);
        var scrollerStyle = messaging.constantStringHandle(SCROLLER_STYLE_NOTIFICATION);
        // Each readiness flag includes the previous one, so the method returns true only when all
        // three centers and both constant strings resolved. The registrations below are sent even
        // when a handle is NONE.
        boolean defaultCenterReady = !center.isNone() && !systemColors.isNone() && !scrollerStyle.isNone();
        messaging.invokeVariadic(center, addObserver, target, observed, systemColors, NativeHandle.NONE);
        messaging.invokeVariadic(center, addObserver, target, observed, scrollerStyle, NativeHandle.NONE);

        // Workspace center: accessibility display options.
        var workspaceCenter = workspaceNotificationCenter();
        var accessibility = messaging.constantStringHandle(WORKSPACE_ACCESSIBILITY_NOTIFICATION);
        boolean workspaceReady = defaultCenterReady && !workspaceCenter.isNone() && !accessibility.isNone();
        messaging.invokeVariadic(workspaceCenter, addObserver, target, observed, accessibility, NativeHandle.NONE);

        var distributedCenter = distributedNotificationCenter();
        // The distributed notification name handles are not part of this result.
        boolean distributedReady = workspaceReady && !distributedCenter.isNone();
        var addObserverSuspension = messaging.selectorHandle(ADD_OBSERVER_SUSPENSION_SELECTOR);

        for (String name : notificationNames) {
            var notificationName = messaging.notificationNameHandle(name);
            // object: is nil, so notifications from every sender are received.
            messaging.invokeVariadic(
                distributedCenter, addObserverSuspension, target, observed, notificationName, NativeHandle.NONE, SUSPENSION_BEHAVIOR
            );
        }

        // Query the theme source once, then notify the callback.
        SettingsResolver theme = new SettingsResolver(messaging);
        theme.getScrollerWidth();
        // The callback runs once right after registering, even if no notification ever arrives.
        signal.signal();
        return distributedReady;
    }

    /**
     * Removes the target from all notification centers and releases it.
     */
    void uninstall() {
        NativeHandle current = target;
        if (current.isNone()) return;
        // Cleared before any removal, so a second uninstall returns at once and the handle is
        // released only once.
        target = NativeHandle.NONE;

        var removeObserver = messaging.selectorHandle(REMOVE_OBSERVER_SELECTOR);
        var center = defaultNotificationCenter();
        messaging.invokeVariadic(center, removeObserver, current);
        var workspaceCenter = workspaceNotificationCenter();
        messaging.invokeVariadic(workspaceCenter, removeObserver, current);
        var distributedCenter = distributedNotificationCenter();
        messaging.invokeVariadic(distributedCenter, removeObserver, current);
        // The release comes after removal from all three centers, so no center refers to the
        // target once it is released.
        messaging.release(current);
    }

    /**
     * Forwards a theme notification to the callback.
     */
    @Override
    public void notifyChanged() {
        // Every observed notification fires the callback, whatever its name.
        signal.signal();
    }

    @Override
    public void start() {
        // The registration result is ignored here.
        observeNotifications();
    }

    /**
     * Returns NONE when createTarget does; the field then stays NONE and the next call tries
     * again.
     */
    private NativeHandle resolveTarget() {
        synchronized (targetLock) {
            if (target.isNone()) {
                target = messaging.createTarget(this);
            }
            return target;
        }
    }

    private NativeHandle defaultNotificationCenter() {
        var centerClass = messaging.classHandle(NOTIFICATION_CENTER_CLASS);
        var selector = messaging.selectorHandle(DEFAULT_CENTER_SELECTOR);
        return messaging.invoke(centerClass, selector);
    }

    private NativeHandle workspaceNotificationCenter() {
        var workspaceClass = messaging.classHandle("NSWorkspace");
        var shared = messaging.selectorHandle("sharedWorkspace");
        var workspace = messaging.invoke(workspaceClass, shared);
        var centerSelector = messaging.selectorHandle(NOTIFICATION_CENTER_SELECTOR);
        return messaging.invoke(workspace, centerSelector);
    }

    private NativeHandle distributedNotificationCenter() {
        var centerClass = messaging.classHandle(DISTRIBUTED_CENTER_CLASS);
        var selector = messaging.selectorHandle(DEFAULT_CENTER_SELECTOR);
        return messaging.invoke(centerClass, selector);
    }
}
