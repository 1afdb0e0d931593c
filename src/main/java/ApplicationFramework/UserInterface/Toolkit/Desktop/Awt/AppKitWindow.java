package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Adapts one AWT window on macOS through dynamically bound Objective-C
 * messaging.
 *
 * <p>The adapter finds the window's AppKit peer by title and class name,
 * places an effect view ({@code NSGlassEffectView} where available,
 * otherwise {@code NSVisualEffectView}) below the window's content view and
 * sets the appearance, corner radius and alpha of the window.</p>
 * <p>Class and selector names resolve through the Objective-C runtime, so a
 * missing class or selector degrades that single effect.</p>
 * <p>Work is queued and run on the process main thread: the Objective-C
 * target created for this adapter receives a {@code toolkitRunOnMainThread:}
 * message, and the queued tasks are then drained.</p>
 *
 * @see AppKitObjcBridge
 * @see SettingsResolver
 */
final class AppKitWindow implements NativeWindow, ChangeListener {

    /**
     * Set when the title bar is hidden and cleared when it is shown.
     */
    static final long FULL_SIZE_CONTENT_MASK = 0x8000L;
    static final long TITLE_HIDDEN_VALUE = 1L;
    static final long TITLE_VISIBLE_VALUE = 0L;

    /** Class-name prefix of AWT's AppKit windows. */
    static final String WINDOW_CLASS_PREFIX = "AWTWindow";

    /**
     * Global constant naming the application singleton.
     */
    static final String NS_APP_KEY = "NSApp";
    static final String WINDOWS_KEY = "windows";
    static final String COUNT_KEY = "count";
    static final String OBJECT_AT_INDEX_SELECTOR = "objectAtIndex:";
    static final String TITLE_KEY = "title";
    static final String CLASS_NAME_KEY = "className";
    static final String STYLE_MASK_KEY = "styleMask";
    static final String SET_STYLE_MASK_SELECTOR = "setStyleMask:";
    static final String SET_TITLEBAR_TRANSPARENT_SELECTOR = "setTitlebarAppearsTransparent:";
    static final String SET_TITLE_VISIBILITY_SELECTOR = "setTitleVisibility:";
    static final String SET_MOVABLE_SELECTOR = "setMovable:";
    static final String FRAME_KEY = "frame";
    static final String CONTENT_VIEW_KEY = "contentView";
    static final String SUPERVIEW_KEY = "superview";
    static final String GLASS_EFFECT_VIEW_CLASS = "NSGlassEffectView";
    static final String VISUAL_EFFECT_VIEW_CLASS = "NSVisualEffectView";
    static final String ADD_SUBVIEW_SELECTOR = "addSubview:positioned:relativeTo:";
    static final String REMOVE_FROM_SUPERVIEW_SELECTOR = "removeFromSuperview";
    static final String RELEASE_SELECTOR = "release";
    static final String SET_CORNER_RADIUS_SELECTOR = "setCornerRadius:";
    static final String SET_APPEARANCE_SELECTOR = "setAppearance:";
    static final String SET_OPAQUE_SELECTOR = "setOpaque:";
    static final String SET_BACKGROUND_COLOR_SELECTOR = "setBackgroundColor:";
    static final String CLEAR_COLOR_SELECTOR = "clearColor";
    static final String SET_HAS_SHADOW_SELECTOR = "setHasShadow:";
    static final String SET_ALPHA_VALUE_SELECTOR = "setAlphaValue:";
    static final String SET_MATERIAL_SELECTOR = "setMaterial:";
    static final String SET_BLENDING_MODE_SELECTOR = "setBlendingMode:";
    static final String SET_STATE_SELECTOR = "setState:";
    static final String SET_WANTS_LAYER_SELECTOR = "setWantsLayer:";
    static final String LAYER_KEY = "layer";
    static final String SET_MASKS_TO_BOUNDS_SELECTOR = "setMasksToBounds:";
    static final String SET_TRANSLATES_SELECTOR = "setTranslatesAutoresizingMaskIntoConstraints:";
    static final String CONSTRAINT_EQUAL_SELECTOR = "constraintEqualToAnchor:";
    static final String SET_ACTIVE_SELECTOR = "setActive:";
    static final String[] ANCHOR_NAMES = {"leadingAnchor", "trailingAnchor", "topAnchor", "bottomAnchor"};
    /**
     * Sentinel for a failed styleMask read; a real mask of -1 would be taken as failure.
     */
    static final long NO_VALUE = -1L;
    static final long GLASS_MATERIAL = 5L;
    static final long BLENDING_MODE_VALUE = 0L;
    static final long ACTIVE_STATE_VALUE = 1L;
    private static final double HALF_VALUE = 0.5;

    static final String ALLOC_SELECTOR = "alloc";
    static final String INIT_SELECTOR = "init";
    static final String NS_COLOR_CLASS = "NSColor";

    /** Upper bound on the number of windows scanned. */
    private static final long MAX_WINDOW_COUNT = 4096L;

    /** Addresses of native windows already bound to an adapter in this process. */
    private static final Set<Long> registeredWindows = new HashSet<>();

    /**
     * Where this adapter's window lies.
     */
    final WindowPlacement placement;

    private final ObjcMessaging messaging;

    /**
     * Messages enqueued for main-thread execution.
     */
    private final ConcurrentLinkedQueue<WindowTask> pendingTasks =
        new ConcurrentLinkedQueue<>();
    /**
     * Guards windowHandle and closed.
     */
    private final Object lock = new Object();
    private NativeHandle windowHandle = NativeHandle.NONE;
    private boolean closed;
    /**
     * Cached match from findWindowHandle(), cleared by reset().
     */
    private NativeHandle observedHandle = NativeHandle.NONE;

    /** The effect view placed below the content view, if any. */
    private NativeHandle overlayView = NativeHandle.NONE;

    /** Address of the content view the overlay was anchored to. */
    private long contentViewId;

    // The live appearance, so a reattached overlay is rebuilt to match.
    private boolean darkAppearance;
    private int cornerRadius;

    /**
     * Written by applyScale() and flush(), read by translate().
     */
    private volatile WindowTitleBarSnapshot snapshot = WindowTitleBarSnapshot.EMPTY;
    private boolean blurActive;
    private Boolean lastEdgeState;

    AppKitWindow(WindowPlacement placement, ObjcMessaging messaging) {
        this.placement = Objects.requireNonNull(placement, "placement");
        this.messaging = Objects.requireNonNull(messaging, "messaging");
    }

    /**
     * Creates an AWT-backed adapter using the process-wide Objective-C bridge, or
     * returns {@link NativeWindow#NONE} when that bridge is unavailable.
     */
    static NativeWindow create(Window window) {
        AppKitObjcBridge bridge = AppKitBridgeHolder.instance;
        if (bridge == null) {
            return NativeWindow.ABSENT;
        }
        // Every adapter from here shares the one process-wide bridge.
        return new AppKitWindow(new AwtWindowPlacement(window), bridge);
    }

    @Override
    public boolean applyState(boolean dark) {
        return false;
    }

    @Override
    public void close() {
        // Only the overlay is removed; the target and window binding stay, unlike dispose().
        runOnMainThread(new RemoveOverlayTask());
    }

    @Override
    public NativeWindow resolveChild(int left, int top) {
        // Child coordinates are divided by the scale: at 2.0, (100, 40) becomes (50, 20).
        double scale = placement.getScale();
        return new AppKitWindow(new ScaledPlacement(left / scale, top / scale), messaging);
    }

    @Override
    public boolean requestTransition(boolean dark, int radius) {
        // The result reports delivery of the message, not that the appearance was applied.
        return runOnMainThread(new AppearanceRequest(dark, radius));
    }

    @Override
    public boolean applyFlag(boolean hide) {
        // Hiding sets alpha 0. Showing sets alpha 1, which also reattaches the overlay.
        double opacity = hide ? 0.0d : 1.0d;
        return runOnMainThread(new OpacityRequest(opacity));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean copyPixels(int[] destination, int offset, Rect bounds) {
        return false;
    }

    @Override
    public boolean applyScale(WindowTitleBarSnapshot titleBar, double pointsPerPixel) {
        // Cache so translate() can test coordinates without touching the placement.
        snapshot = Objects.requireNonNull(titleBar, "snapshot");
        // Already active: only the snapshot is refreshed, and no new request is sent.
        if (blurActive) {
            return true;
        }
        // A fresh overlay carries no edge state yet.
        lastEdgeState = null;
        Rectangle bounds = placement.getBounds();
        // Stays false when delivery fails, so the next call tries again.
        blurActive = runOnMainThread(new OverlayShowRequest(bounds));
        return blurActive;
    }

    @Override
    public void flush() {
        if (!blurActive) {
            return;
        }
        Rectangle bounds = placement.getBounds();
        // On failed delivery the state is kept so a later flush() can retry.
        if (!runOnMainThread(new OverlayHideRequest(bounds))) {
            return;
        }
        blurActive = false;
        lastEdgeState = null;
        snapshot = WindowTitleBarSnapshot.EMPTY;
    }

    @Override
    public void translate(double left, double bottom) {
        if (!blurActive) {
            return;
        }
        // Tested against the cached snapshot, not the placement.
        boolean overTitleBar = snapshot.containsPoint(left, bottom);
        // Send only changes of the state.
        if (lastEdgeState != null && lastEdgeState == overTitleBar) {
            return;
        }
        if (runOnMainThread(new EdgeStateRequest(overTitleBar))) {
            // Recorded only on delivery, so a failed send is retried on the next move.
            lastEdgeState = overTitleBar;
        }
    }

    @Override
    public void dispose() {
        // Cleared before the closed check, so even a repeated dispose() clears it.
        blurActive = false;
        NativeHandle window;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            // Once closed is set, runOnMainThread() refuses new tasks, so nothing is queued after
            // the reset.
            window = windowHandle;
        }
        if (window.isNone()) {
            return;
        }
        // Queue the reset as the last task; it releases the target.
        pendingTasks.add(ResetTask.INSTANCE);
        NativeHandle selector = messaging.selectorHandle(
            "toolkitRunOnMainThread:");
        messaging.sendBoolean(window, selector, NativeHandle.NONE);
    }

    @Override
    public void notifyChanged() {
    }

    /**
     * Runs queued tasks until the queue is empty; called on the main thread.
     */
    @Override
    public void start() {
        // Tasks added during the drain are run in the same pass.
        for (WindowTask task = pendingTasks.poll(); task != null;
             task = pendingTasks.poll()) {
            task.execute(this);
        }
    }

    @Override
    public boolean registerAction(String action, Runnable onChange) {
        return runOnMainThread(new ActionRequest(
            action, onChange));
    }

    /**
     * Submits work to the process main thread and confirms whether that message
     * was delivered.
     */
    private boolean runOnMainThread(WindowTask task) {
        NativeHandle window;
        synchronized (lock) {
            if (closed) {
                return false;
            }
            if (windowHandle.isNone()) {
                // The target is created lazily. A failed creation leaves NONE, so the next call
                // tries again.
                windowHandle = messaging.createTarget(this);
            }
            window = windowHandle;
        }
        if (window.isNone()) {
            return false;
        }
        // Queued before the send, so the drain that the send triggers finds it.
        pendingTasks.add(task);
        NativeHandle selector = messaging.selectorHandle(
            "toolkitRunOnMainThread:");
        if (messaging.sendBoolean(window, selector, NativeHandle.NONE)) {
            return true;
        }
        // If the task is no longer queued, a drain already ran it.
        return !pendingTasks.remove(task);
    }

    /**
     * Sends an action to the window (or to the application when the window is
     * unknown) and runs the fallback when that send does not succeed.
     */
    void runOnMainThreadWithFallback(
        String action,
        Runnable fallback) {
        synchronized (lock) {
            if (closed) {
                return;
            }
        }
        NativeHandle target = findWindowHandle();
        if (target.isNone()) {
            target = messaging.constantStringHandle(NS_APP_KEY);
        }
        if (!messaging.respondsTo(target, action)) {
            fallback.run();
        }
    }

    /**
     * Resolves the dynamically bound AppKit object for the current placement,
     * caching only a successfully observed placement.
     */
    private NativeHandle findWindowHandle() {
        // Once matched, the handle is reused without rescanning.
        if (!observedHandle.isNone()) {
            return observedHandle;
        }
        NativeHandle found = scanWindows();
        if (found.isNone()) {
            return found;
        }
        // A window already bound to another adapter is not taken again.
        synchronized (registeredWindows) {
            long key = found.getAddress();
            // Another adapter may have claimed the same window between the scan and here.
            if (!registeredWindows.add(key)) {
                return NativeHandle.NONE;
            }
        }
        observedHandle = found;
        return found;
    }

    /**
     * Walks the application's window list by dynamically bound messages
     * and returns the window matching this placement, or {@link
     * NativeHandle#NONE} on any miss.
     */
    private NativeHandle scanWindows() {
        String title = placement.getPlacementId();

        NativeHandle app = messaging.constantStringHandle(NS_APP_KEY);
        NativeHandle selector = messaging.selectorHandle(WINDOWS_KEY);
        NativeHandle windows = messaging.invoke(app, selector);
        selector = messaging.selectorHandle(COUNT_KEY);
        long count = messaging.invokeReturningLong(windows, selector, 0L);
        // A zero or negative count skips the loop, and the result is NONE.
        count = Math.min(count, MAX_WINDOW_COUNT);
        selector = messaging.selectorHandle(OBJECT_AT_INDEX_SELECTOR);
        NativeHandle titleSelector = messaging.selectorHandle(TITLE_KEY);
        NativeHandle classNameSelector = messaging.selectorHandle(CLASS_NAME_KEY);

        NativeHandle found = NativeHandle.NONE;
        for (long i = 0; i < count; i++) {
            NativeHandle window = messaging.invokeWithLong(
                windows, selector, i);
            if (window.isNone()) {
                continue;
            }
            NativeHandle nameHandle = messaging.invoke(
                window, classNameSelector);
            String name = messaging.stringValue(nameHandle);
            // Only AWT's own windows are considered.
            if (name == null || !name.startsWith(WINDOW_CLASS_PREFIX)) {
                continue;
            }
            NativeHandle windowTitle = messaging.invoke(
                window, titleSelector);
            String windowTitleText = messaging.stringValue(
                windowTitle);
            // A null peer title never matches.
            if (!title.equals(windowTitleText)) {
                continue;
            }
            /*
             * Windows already bound or whose frame does not fit are skipped.
             * Two matches cannot be told apart, so an ambiguous match
             * resolves to no window at all.
             */
            if (isRegistered(window) || !isWindowVisible(window)) {
                continue;
            }
            if (!found.isNone()) {
                return NativeHandle.NONE;
            }
            found = window;
        }
        return found;
    }

    /**
     * Whether the window's frame size fits this placement; always true when the
     * placement does not check frames.
     */
    private boolean isWindowVisible(NativeHandle window) {
        if (!placement.isResizable()) {
            return true;
        }
        NativeHandle selector = messaging.selectorHandle(FRAME_KEY);
        double[] frame = messaging.invokeReturningDoubles(window, selector);
        if (frame == null) {
            return false;
        }
        // Elements 2 and 3 of the frame are the width and height passed to the placement.
        return placement.containsPoint(frame[2], frame[3]);
    }

    /** True when the window is already bound to an adapter in this process. */
    private static boolean isRegistered(NativeHandle window) {
        synchronized (registeredWindows) {
            long key = window.getAddress();
            return registeredWindows.contains(key);
        }
    }

    /**
     * Sets the peer window's title-bar chrome.
     */
    void setTitleBarHidden(boolean hidden) {
        NativeHandle window = findWindowHandle();
        if (window.isNone()) {
            return;
        }
        NativeHandle selector = messaging.selectorHandle(STYLE_MASK_KEY);
        long sentinel = NO_VALUE;
        long mask = messaging.invokeReturningLong(window, selector, sentinel);
        // The sentinel means the mask could not be read, so nothing is changed.
        if (mask == sentinel) {
            return;
        }
        // Example: mask 0x000F becomes 0x800F when hidden and stays 0x000F when shown.
        long newMask = hidden ? mask | FULL_SIZE_CONTENT_MASK : mask & ~FULL_SIZE_CONTENT_MASK;
        selector = messaging.selectorHandle(SET_STYLE_MASK_SELECTOR);
        messaging.invokeVariadic(window, selector, newMask);

        selector = messaging.selectorHandle(SET_TITLEBAR_TRANSPARENT_SELECTOR);
        messaging.invokeVariadic(window, selector, hidden);

        // titleVisibility is set explicitly both ways.
        selector = messaging.selectorHandle(SET_TITLE_VISIBILITY_SELECTOR);
        long value = hidden ? TITLE_HIDDEN_VALUE : TITLE_VISIBLE_VALUE;
        messaging.invokeVariadic(window, selector, value);
        // Showing the title bar makes the window movable again; hiding it leaves movability alone.
        if (!hidden) {
            setMovable(true);
        }
    }

    /** Sets whether the peer window can be moved. */
    void setMovable(boolean movable) {
        NativeHandle window = findWindowHandle();
        if (window.isNone()) {
            return;
        }
        NativeHandle selector = messaging.selectorHandle(SET_MOVABLE_SELECTOR);
        messaging.invokeVariadic(window, selector, movable);
    }

    /**
     * Applies light/dark appearance and corner radius through the overlay,
     * creating it if missing, and makes the window itself transparent.
     */
    void applyAppearance(boolean dark, int radius) {
        // Cached before the window lookup, so a later rebuild uses the latest request even if this
        // one finds no window.
        darkAppearance = dark;
        cornerRadius = radius;

        NativeHandle window = findWindowHandle();
        if (window.isNone()) {
            return;
        }

        // Built once and reused until removeOverlayView() clears it.
        if (overlayView.isNone()) {
            overlayView = createOverlayView(window);
            if (overlayView.isNone()) {
                return;
            }
        }

        double doubleRadius = radius;
        // The glass view takes the radius directly. The fallback view rounds through its layer,
        // which clips because masksToBounds was set at creation.
        if (hasGlassEffect()) {
            NativeHandle selector = messaging.selectorHandle(SET_CORNER_RADIUS_SELECTOR);
            messaging.invokeVariadic(overlayView, selector, doubleRadius);
        } else {
            NativeHandle selector = messaging.selectorHandle(LAYER_KEY);
            NativeHandle layer = messaging.invoke(overlayView, selector);
            selector = messaging.selectorHandle(SET_CORNER_RADIUS_SELECTOR);
            messaging.invokeVariadic(layer, selector, doubleRadius);
        }

        NativeHandle appearanceClass = messaging.classHandle("NSAppearance");
        String appearanceName = SettingsResolver.appearanceNameFor(dark, false);
        NativeHandle name = messaging.constantStringHandle(appearanceName);
        NativeHandle selector = messaging.selectorHandle("appearanceNamed:");
        NativeHandle appearance = messaging.sendObject(appearanceClass, selector, name);
        selector = messaging.selectorHandle(SET_APPEARANCE_SELECTOR);
        messaging.invokeVariadic(overlayView, selector, appearance);

        /*
         * The window itself is made transparent, so the overlay clipped to
         * the declared radius is what the user sees; the shadow stays on.
         */
        selector = messaging.selectorHandle(SET_OPAQUE_SELECTOR);
        messaging.invokeVariadic(window, selector, false);

        NativeHandle colors = messaging.classHandle(NS_COLOR_CLASS);
        selector = messaging.selectorHandle(CLEAR_COLOR_SELECTOR);
        NativeHandle clearColor = messaging.invoke(colors, selector);

        selector = messaging.selectorHandle(SET_BACKGROUND_COLOR_SELECTOR);
        messaging.invokeVariadic(window, selector, clearColor);

        selector = messaging.selectorHandle(SET_HAS_SHADOW_SELECTOR);
        messaging.invokeVariadic(window, selector, true);
    }

    /**
     * Creates the overlay view, inserts it below the content view, and anchors
     * it to the content view's edges. Falls back from the glass view to
     * {@code NSVisualEffectView}, setting its material, mode, and active state.
     */
    private NativeHandle createOverlayView(NativeHandle window) {
        NativeHandle selector = messaging.selectorHandle(CONTENT_VIEW_KEY);
        NativeHandle content = messaging.invoke(window, selector);
        selector = messaging.selectorHandle(SUPERVIEW_KEY);
        NativeHandle backdrop = messaging.invoke(content, selector);
        if (content.isNone() || backdrop.isNone()) {
            return NativeHandle.NONE;
        }

        NativeHandle glassClass = messaging.classHandle(
            GLASS_EFFECT_VIEW_CLASS);
        // The glass view is preferred; the visual effect view is used only when that class is
        // missing.
        NativeHandle effectClass = glassClass.isNone()
            ? messaging.classHandle(VISUAL_EFFECT_VIEW_CLASS)
            : glassClass;
        selector = messaging.selectorHandle(ALLOC_SELECTOR);
        // alloc/init returns an owned reference, balanced by the release in removeOverlayView().
        NativeHandle instance = messaging.invoke(effectClass, selector);
        selector = messaging.selectorHandle(INIT_SELECTOR);
        NativeHandle view = messaging.invoke(instance, selector);
        if (view.isNone()) {
            return NativeHandle.NONE;
        }

        // NSVisualEffectView only: the glass view owns its material and rendering mode.
        if (glassClass.isNone()) {
            selector = messaging.selectorHandle(
                SET_MATERIAL_SELECTOR);
            messaging.invokeVariadic(
                view, selector, GLASS_MATERIAL);
            selector = messaging.selectorHandle(
                SET_BLENDING_MODE_SELECTOR);
            messaging.invokeVariadic(
                view, selector, BLENDING_MODE_VALUE);
            selector = messaging.selectorHandle(
                SET_STATE_SELECTOR);
            messaging.invokeVariadic(
                view, selector, ACTIVE_STATE_VALUE);
            selector = messaging.selectorHandle(
                SET_WANTS_LAYER_SELECTOR);
            messaging.invokeVariadic(view, selector, true);
            selector = messaging.selectorHandle(LAYER_KEY);
            NativeHandle layer = messaging.invoke(view, selector);
            selector = messaging.selectorHandle(
                SET_MASKS_TO_BOUNDS_SELECTOR);
            messaging.invokeVariadic(layer, selector, true);
        }

        selector = messaging.selectorHandle(SET_TRANSLATES_SELECTOR);
        // Turned off so only the four anchor constraints below size the view.
        messaging.invokeVariadic(view, selector, false);
        // Insert below the content view.
        selector = messaging.selectorHandle(ADD_SUBVIEW_SELECTOR);
        messaging.invokeVariadic(backdrop, selector, view, -1L, content);

        // Stretch to cover the content view on every edge.
        NativeHandle constraintSelector = messaging.selectorHandle(CONSTRAINT_EQUAL_SELECTOR);
        NativeHandle activeSelector = messaging.selectorHandle(SET_ACTIVE_SELECTOR);
        for (String anchorName : ANCHOR_NAMES) {
            NativeHandle anchorSelector = messaging.selectorHandle(anchorName);
            NativeHandle edgeAnchor = messaging.invoke(view, anchorSelector);
            NativeHandle canonical = messaging.invoke(content, anchorSelector);
            NativeHandle constraint = messaging.sendObject(edgeAnchor, constraintSelector, canonical);
            messaging.invokeVariadic(constraint, activeSelector, true);
        }
        // Recorded so reattachOverlay() can tell whether the content view was replaced.
        contentViewId = content.getAddress();
        return view;
    }

    /** Whether the glass effect view exists on this macOS. */
    private boolean hasGlassEffect() {
        return !messaging.classHandle(GLASS_EFFECT_VIEW_CLASS).isNone();
    }

    /** Detaches and releases the overlay if present; safe to call repeatedly. */
    final void removeOverlayView() {
        NativeHandle view = overlayView;
        // Cleared before messaging, so a repeated call finds NONE and releases nothing twice.
        overlayView = NativeHandle.NONE;
        if (view.isNone()) {
            return;
        }
        NativeHandle selector = messaging.selectorHandle(REMOVE_FROM_SUPERVIEW_SELECTOR);
        messaging.invokeVariadic(view, selector);
        selector = messaging.selectorHandle(RELEASE_SELECTOR);
        messaging.invokeVariadic(view, selector);
    }

    /**
     * Sets the window's alpha. Before showing the window, the overlay is
     * reattached.
     */
    void setOverlayAlpha(double alpha) {
        NativeHandle window = findWindowHandle();
        if (window.isNone()) {
            return;
        }
        // Only when showing; hiding leaves the overlay as it is.
        if (alpha > 0) {
            reattachOverlay(window);
        }
        NativeHandle selector = messaging.selectorHandle(SET_ALPHA_VALUE_SELECTOR);
        messaging.invokeVariadic(window, selector, alpha);
    }

    /**
     * Re-inserts the live overlay below the content view. When the overlay's
     * superview or the content view changed, a fresh one is built with the
     * cached appearance.
     */
    private void reattachOverlay(NativeHandle window) {
        if (overlayView.isNone()) {
            return;
        }
        NativeHandle selector = messaging.selectorHandle(CONTENT_VIEW_KEY);
        NativeHandle content = messaging.invoke(window, selector);
        NativeHandle superviewSelector = messaging.selectorHandle(SUPERVIEW_KEY);
        NativeHandle backdrop = messaging.invoke(content, superviewSelector);
        if (content.isNone() || backdrop.isNone()) {
            return;
        }
        NativeHandle overlaySuperview = messaging.invoke(
            overlayView, superviewSelector);
        if (overlaySuperview.getAddress() == backdrop.getAddress()
            && content.getAddress() == contentViewId) {
            selector = messaging.selectorHandle(ADD_SUBVIEW_SELECTOR);
            // Re-adding an existing subview puts it back below the content view.
            messaging.invokeVariadic(
                backdrop, selector, overlayView, -1L, content);
        } else {
            // The hierarchy changed: rebuild against the live content view.
            removeOverlayView();
            // removeOverlayView() left NONE, so this builds a new overlay with the cached values.
            applyAppearance(darkAppearance, cornerRadius);
        }
    }

    /** Removes the overlay, unbinds the window and releases the main-thread target. */
    final void reset() {
        removeOverlayView();
        // The window's key is removed so another adapter can claim it.
        NativeHandle observed = observedHandle;
        observedHandle = NativeHandle.NONE;
        if (!observed.isNone()) {
            synchronized (registeredWindows) {
                long key = observed.getAddress();
                registeredWindows.remove(key);
            }
        }
        synchronized (lock) {
            // Cleared under the lock. closed stays true, so no new target is created after this.
            NativeHandle window = windowHandle;
            windowHandle = NativeHandle.NONE;
            messaging.release(window);
        }
    }
}
