/*
 * Wraps one native AWT window (a frame or a dialog) around a ComponentHost that renders
 * WindowContent, then sizes it, places it on a screen and serves the peer operations. Creation
 * runs through create or createOwned, which pick a screen configuration and hand off to
 * createWindow. createWindow computes the first layout, builds and packs the native window, places
 * it, applies the start state and only then constructs the peer and attaches its listeners. Later
 * size changes come in through requestLayout and requestWidthUpdate, which post tasks that end in
 * applyContentBounds or applyWidthFit, both sharing the constraint state in sizeState. Operations
 * other than show require show to have run first, and dispose posts the teardown once.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuPlacement;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ContentSizing;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DisplayProfile;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ExternalOpenOutcome;
import ApplicationFramework.UserInterface.Toolkit.Desktop.InitialPlacement;
import ApplicationFramework.UserInterface.Toolkit.Desktop.OpenRequest;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathSelectionResult;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PrintOutcome;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowAttentionOutcome;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowModality;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeer;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPlacementReading;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPlacementState;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPointerShape;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * AWT peer for one native window. Every entry point that touches the native window requires the
 * event dispatch thread. The lock guards only the shown flag and the lifecycle checks. The
 * lifecycle runs from created, to shown by show, to claimed by dispose, to done.
 */
final class AwtWindowPeer implements WindowPeer {
    /**
     * Passed to the focus manager so the registered FocusListener only hears changes to the active
     * window, not every focus property.
     */
    private static final String activeWindowProperty = "activeWindow";
    /**
     * Computed once when the class loads, from the current operating system; updateAlwaysOnTop
     * passes it to shouldStayOnTop on every call.
     */
    private static final StackingLevel orderingDefault = defaultOrdering();
    /**
     * System property read by isFirstFrameBeforeShowEnabled; the retained first frame is prepared
     * unless this is set to false.
     */
    static final String renderFirstFrameProperty = "toolkit.awt.renderFirstFrameBeforeShow";
    private final AwtToolkit backend;
    final Window nativeWindow;
    final ComponentHost host;
    private final WindowContent windowContent;
    /**
     * Holds the specification constraints, the currently resolved constraints, the last accepted
     * theme and revision, and the last accepted host width; the refit methods read and replace
     * these.
     */
    final ConstraintState sizeState;
    /**
     * Posted by requestLayout whenever sizeState accepts a new theme or revision; the same
     * instance is reused for every post.
     */
    private final Runnable layoutTask = new FloorRefitTask(this);
    /**
     * Posted by requestWidthUpdate whenever sizeState accepts a new host width; the same instance
     * is reused for every post.
     */
    private final Runnable refreshTask = new HeightRefitTask(this);
    final WindowPeerListener listener;
    /**
     * Every synchronized block in this class only checks or sets state and then releases the lock
     * before any AWT call is made.
     */
    private final Object lock = new Object();
    /**
     * Claimed at most once by dispose. Its completion is what whenClosed returns.
     */
    final OnceLatch lifecycle = new OnceLatch();
    private final WindowModality modality;
    /**
     * Created with the placed rectangle and the start state; placementReading returns its
     * snapshot.
     */
    final WindowStateTracker placementTracker;
    final NativePathSelector pathSelector;
    private final DropTargetHandler contentBinding;
    private final WindowFocusObserver focusObserver;
    /**
     * Unmodifiable copy taken in the constructor; flushIcons flushes each entry at most once.
     */
    private final List<Image> windowIcons;
    /**
     * This class sets it only in show, under the lock, and never clears it; the shown-only
     * operations test it under the same lock.
     */
    boolean shown;
    /**
     * Makes flushIcons run its flush loop at most once.
     */
    private boolean imagesFlushed;
    private Image applicationIcon;
    /**
     * Null until show registers one and again after unregisterFocusListener removes it.
     */
    private FocusListener focusListener;
    /**
     * Non-null only for a window created with routesApplicationQuit, until releaseQuitRouting
     * drops it.
     */
    private QuitHandle quitRegistration;
    /**
     * Assigned by createWindow right after construction and set back to null by
     * closeApplicationMenu.
     */
    private NativeAppMenu applicationMenu;
    /**
     * Assigned by createWindow right after construction; afterShow uses it without a null check,
     * so a peer built any other way would fail there.
     */
    ResizeStabilizingLayout layout;
    /**
     * Null when WindowDecorator.attach returned null; show and setTitle skip the decorator calls
     * in that case.
     */
    WindowDecorator contentLayoutHandler;

    /**
     * Called only from createWindow, once the native window is packed, placed and in its start
     * state. It copies the icon list, creates the path selector for the native window and sets up
     * drop handling and drag start on the host.
     */
    private AwtWindowPeer(
            AwtToolkit backend,
            Window nativeWindow,
            ComponentHost host,
            WindowPeerListener listener,
            WindowModality modality,
            WindowStateTracker placementTracker,
            boolean acceptsFiles,
            boolean observesNativeFocus,
            List<Image> windowIcons,
            WindowContent windowContent,
            WindowSizeConstraints sizeConstraints,
            WindowSizeConstraints resolvedConstraints,
            Theme resolvedTheme,
            long resolvedRevision) {
        this.backend = backend;
        this.nativeWindow = Objects.requireNonNull(nativeWindow, "nativeWindow");
        this.host = Objects.requireNonNull(host, "host");
        this.windowContent = Objects.requireNonNull(windowContent, "windowContent");
        // The content starts inactive; refreshFocusState turns this on once the window is showing,
        // not iconified, and the application has an active window.
        this.windowContent.setAtmosphereActive(false);
        this.sizeState = new ConstraintState(
            sizeConstraints, resolvedConstraints, resolvedTheme, resolvedRevision);
        this.listener = Objects.requireNonNull(listener, "listener");
        this.modality = Objects.requireNonNull(modality, "modality");
        this.placementTracker = Objects.requireNonNull(placementTracker, "placementTracker");
        // List.copyOf rejects null elements, so a list containing a null icon fails construction
        // here.
        this.windowIcons = List.copyOf(Objects.requireNonNull(windowIcons, "windowIcons"));
        this.pathSelector = new NativePathSelector(this.nativeWindow);
        this.contentBinding = DropTargetHandler.create(host, windowContent, listener, acceptsFiles);
        DragStarter.startDrag(host, windowContent, listener);
        // Null unless native focus observation was requested. observesNativeFocus and
        // isNativeFocused depend on this.
        this.focusObserver = observesNativeFocus
            ? WindowFocusObserver.open(this.nativeWindow, listener)
            : null;
    }

    /**
     * Builds a top-level window with no owner. The default screen's configuration is the fallback
     * screen when the placement asks for no bounds, and the tie-breaker when it does.
     */
    static AwtWindowPeer create(
            AwtToolkit backend,
            String title,
            WindowContent windowContent,
            PageRenderer renderer,
            WindowSizeConstraints sizeConstraints,
            InitialWindowSizePolicy sizingPolicy,
            InitialPlacement initialPlacement,
            WindowModality modality,
            boolean acceptsFiles,
            boolean observesNativeFocus,
            boolean routesApplicationQuit,
            Optional<ApplicationMenuPlacement> applicationMenuPlacement,
            List<Image> windowIcons,
            WindowPeerListener listener) {
        requireEventThread("AWT window peers must be created on the event thread");
        GraphicsHost.unused();
        // The last argument resolves the screen before any window exists, so the layout
        // calculation in createWindow measures against the screen the window will open on.
        return createWindow(
            backend,
            null,
            title,
            windowContent,
            renderer,
            sizeConstraints,
            sizingPolicy,
            initialPlacement,
            modality,
            acceptsFiles,
            observesNativeFocus,
            routesApplicationQuit,
            applicationMenuPlacement,
            windowIcons,
            listener,
            findPlacementConfiguration(defaultScreenConfiguration(), initialPlacement));
    }

    /**
     * Builds a dialog owned by another peer of the same backend. Owned windows never claim
     * application-quit routing and never receive an application menu.
     */
    static AwtWindowPeer createOwned(
            AwtToolkit backend,
            AwtWindowPeer owner,
            String title,
            WindowContent windowContent,
            PageRenderer renderer,
            WindowSizeConstraints sizeConstraints,
            InitialWindowSizePolicy sizingPolicy,
            InitialPlacement initialPlacement,
            WindowModality modality,
            boolean acceptsFiles,
            boolean observesNativeFocus,
            List<Image> windowIcons,
            WindowPeerListener listener) {
        requireEventThread("AWT window peers must be created on the event thread");
        var checkedBackend = Objects.requireNonNull(backend, "backend");
        var checkedOwner = Objects.requireNonNull(owner, "owner");
        // Identity comparison: the owner must have been created by this same AwtToolkit instance,
        // not just by an equal one.
        if (!checkedOwner.isOwnedBy(checkedBackend)) {
            throw new IllegalArgumentException(
                "an owned AWT window requires an owner peer from the same backend");
        }
        // Fails as soon as dispose has claimed the owner, even before its dispose task has run.
        if (checkedOwner.isDisposed()) {
            throw new IllegalStateException(
                "an owned AWT window cannot use a disposing or disposed owner peer");
        }
        // The owner's configuration is the fallback screen for placement, so a null configuration
        // cannot be used and is rejected.
        var ownerConfiguration = checkedOwner.nativeWindow
            .getGraphicsConfiguration();
        if (ownerConfiguration == null) {
            throw new IllegalStateException(
                "an owned AWT window requires an owner with a graphics configuration");
        }
        var graphicsConfiguration = findPlacementConfiguration(
            ownerConfiguration, initialPlacement);
        // The false flag and empty menu placement are fixed here, so the caller cannot give an
        // owned window quit routing or an application menu.
        return createWindow(
            checkedBackend,
            checkedOwner,
            title,
            windowContent,
            renderer,
            sizeConstraints,
            sizingPolicy,
            initialPlacement,
            modality,
            acceptsFiles,
            observesNativeFocus,
            false,
            Optional.empty(),
            windowIcons,
            listener,
            graphicsConfiguration);
    }

    /**
     * Shared builder for both factory methods. It validates the arguments, computes the first
     * layout, picks the native window type, sets it up, places it and constructs the peer. Any
     * failure releases the menu and, once it exists, the native window before rethrowing.
     */
    private static AwtWindowPeer createWindow(
            AwtToolkit backend,
            AwtWindowPeer owner,
            String title,
            WindowContent windowContent,
            PageRenderer renderer,
            WindowSizeConstraints sizeConstraints,
            InitialWindowSizePolicy sizingPolicy,
            InitialPlacement initialPlacement,
            WindowModality modality,
            boolean acceptsFiles,
            boolean observesNativeFocus,
            boolean routesApplicationQuit,
            Optional<ApplicationMenuPlacement> applicationMenuPlacement,
            List<Image> windowIcons,
            WindowPeerListener listener,
            GraphicsConfiguration graphicsConfiguration) {
        requireEventThread("AWT window peers must be created on the event thread");
        var checkedTitle = Objects.requireNonNull(title, "title");
        var checkedContent = Objects.requireNonNull(windowContent, "windowContent");
        var checkedRenderer = Objects.requireNonNull(renderer, "renderer");
        var checkedSizeConstraints = Objects.requireNonNull(
            sizeConstraints, "sizeConstraints");
        var checkedSizingPolicy = Objects.requireNonNull(sizingPolicy, "sizingPolicy");
        var checkedPlacement = Objects.requireNonNull(initialPlacement, "initialPlacement");
        var checkedModality = Objects.requireNonNull(modality, "modality");
        var checkedIcons = Objects.requireNonNull(windowIcons, "windowIcons");
        var checkedListener = Objects.requireNonNull(listener, "listener");
        var placement = Objects.requireNonNull(
            applicationMenuPlacement, "applicationMenuPlacement");
        var toolkit = Toolkit.getDefaultToolkit();
        // Built before the try block so that both catch blocks can dispose it. The last argument
        // is true only for a window with no owner whose modality does not block its owner.
        var applicationMenu = NativeAppMenu.create(
            placement,
            checkedContent,
            checkedListener,
            owner == null && !isApplicationModal(checkedModality));
        try {
            var usableBounds = boundsOf(graphicsConfiguration);
            var screenInsets = getScreenInsets(toolkit, graphicsConfiguration);
            var initialTheme = checkedContent.getSkinSource();
            var initialRevision = checkedContent.getRevision();
            // Runs before the native window exists. It yields the content constraints the host is
            // built with and the frame constraints used for placement and stored in sizeState.
            var initialLayout = WindowLayoutCalculator.layoutWithPlacement(
                checkedContent,
                checkedSizeConstraints,
                checkedSizingPolicy,
                checkedPlacement,
                usableBounds,
                screenInsets);
            var initialContentConstraints = initialLayout.contentConstraints();
            var resolvedConstraints = initialLayout.frameConstraints();
            var awtModalityType = toModalityType(checkedModality);
            var modalSupported = toolkit.isModalityTypeSupported(awtModalityType);
            // A modality that reports isModal must map to a type the toolkit supports. For
            // example, a modal value that does not block the owner maps to DOCUMENT_MODAL, and
            // that fails here if the toolkit lacks DOCUMENT_MODAL.
            if (checkedModality.isModal() && !modalSupported) {
                throw new UnsupportedOperationException(
                    "the AWT desktop does not support authored modality " + checkedModality);
            }
            Window nativeWindow;
            // Window type table: with no owner, blocksApplication is rejected, blocksOwner gives
            // an unowned dialog and anything else gives a frame. With an owner, the result is
            // always a dialog owned by the owner's native window, using the mapped modality type.
            if (owner == null) {
                if (checkedModality.blocksApplication()) {
                    throw new IllegalArgumentException(
                        "an owner-modal AWT window requires an owner peer");
                }
                if (isApplicationModal(checkedModality)) {
                    nativeWindow = new DecoratedDialog(
                        null,
                        checkedTitle,
                        awtModalityType,
                        graphicsConfiguration);
                } else {
                    nativeWindow = new DecoratedFrame(
                        checkedTitle, graphicsConfiguration);
                }
            } else {
                nativeWindow = new DecoratedDialog(
                    owner.nativeWindow,
                    checkedTitle,
                    awtModalityType,
                    graphicsConfiguration);
            }
            // From here on the native window exists and is disposed if setup fails.
            try {
                // Icons, the platform repaint hook and the menu are all installed before the
                // content is added and the window is packed.
                IconLoader.applyWindowIcons(nativeWindow, checkedIcons);
                installWindowHook(nativeWindow);
                if (applicationMenu != null) {
                    applicationMenu.install(nativeWindow);
                }
                // The same layout instance is kept in peer.layout, so afterShow and
                // applyMaximizedBounds act on the manager the window really uses.
                var contentLayout = new ResizeStabilizingLayout();
                nativeWindow.setLayout(contentLayout);
                var host = new ComponentHost(
                    checkedContent, checkedRenderer, initialContentConstraints);
                nativeWindow.add(host);
                var decorator = WindowDecorator.attach(
                    nativeWindow, host, checkedContent);
                // The decorator becomes the insets provider of whichever of the two window classes
                // was built, and is also handed to the host.
                if (decorator != null
                        && nativeWindow instanceof DecoratedFrame frame) {
                    frame.insetsProvider = decorator;
                    host.setDecorator(decorator);
                } else if (decorator != null
                        && nativeWindow instanceof DecoratedDialog dialog) {
                    dialog.insetsProvider = decorator;
                    host.setDecorator(decorator);
                }
                // pack must come before placeWindow, because placement reads the packed size and
                // needs a graphics configuration.
                nativeWindow.pack();
                var initialPlacementResult = placeWindow(
                    nativeWindow, resolvedConstraints, checkedPlacement, toolkit);
                // The start state is applied after setBounds, so the tracker records the placed
                // rectangle as the normal bounds even when the window starts maximized.
                var initialState = checkedPlacement.getState();
                applyInitialState(nativeWindow, initialState);
                if (decorator != null) {
                    // Runs after the start state is applied, so the decorator sees the final frame
                    // state.
                    decorator.update();
                }
                // For a maximized start, this can resize the content layout before the peer
                // exists. It does nothing for a normal start.
                applyMaximizedBounds(nativeWindow, contentLayout, initialState, toolkit);
                var placementTracker = WindowStateTracker.create(
                    nativeWindow, toRectangle(initialPlacementResult), initialState);
                var peer = new AwtWindowPeer(
                    backend,
                    nativeWindow,
                    host,
                    checkedListener,
                    checkedModality,
                    placementTracker,
                    acceptsFiles,
                    observesNativeFocus,
                    checkedIcons,
                    checkedContent,
                    checkedSizeConstraints,
                    resolvedConstraints,
                    initialTheme,
                    initialRevision);
                // These three fields are not constructor parameters, so they are assigned here
                // before any listener that might use them is attached.
                peer.applicationMenu = applicationMenu;
                peer.layout = contentLayout;
                peer.contentLayoutHandler = decorator;
                // The listeners hold the peer, so they can only be attached after construction;
                // this is why they come last.
                host.setLayoutListener(new PostLayoutTask(peer));
                host.addComponentListener(new ResizeListener(peer));
                host.enableDrawing();
                nativeWindow.addWindowListener(new WindowCloseListener(peer));
                // Done last inside the try, so a registration failure still disposes the menu and
                // the native window.
                if (routesApplicationQuit) {
                    peer.claimQuitRouting();
                }
                host.requestRepaint();
                return peer;
            } catch (Throwable initializationFailure) {
                if (applicationMenu != null) {
                    try {
                        applicationMenu.dispose();
                    } catch (RuntimeException | Error cleanupFailure) {
                        // Throwable.addSuppressed throws IllegalArgumentException on
                        // self-suppression, so a cleanup that rethrows the same object is not
                        // attached to itself.
                        if (cleanupFailure != initializationFailure) {
                            initializationFailure.addSuppressed(cleanupFailure);
                        }
                    }
                }
                try {
                    nativeWindow.dispose();
                } catch (Throwable cleanupFailure) {
                    initializationFailure.addSuppressed(cleanupFailure);
                }
                throw initializationFailure;
            }
        } catch (RuntimeException | Error creationFailure) {
            if (applicationMenu != null) {
                try {
                    applicationMenu.dispose();
                } catch (RuntimeException | Error cleanupFailure) {
                    if (cleanupFailure != creationFailure) {
                        creationFailure.addSuppressed(cleanupFailure);
                    }
                }
            }
            throw creationFailure;
        }
    }

    @Override
    public boolean fitContentHeight() {
        requireEventThread(
            "AWT window height fitting must run on the event thread");
        if (nativeWindow instanceof Frame frame
                && frame.getExtendedState() != Frame.NORMAL) {
            return false;
        }
        var graphicsConfiguration = nativeWindow.getGraphicsConfiguration();
        var usableBounds = boundsOf(graphicsConfiguration);
        var screenInsets = getScreenInsets(
            Toolkit.getDefaultToolkit(), graphicsConfiguration);
        var windowInsets = nativeWindow.getInsets();
        var contentWidth = host.getWidth();
        var fittedHeight = windowContent.measureHeight(contentWidth);
        var currentBounds = nativeWindow.getBounds();
        var constraints = sizeState.getResolvedConstraints();
        var layoutBounds = WindowBoundsCalculator.computeBounds(
            currentBounds, fittedHeight, constraints, usableBounds, screenInsets, windowInsets);
        var currentMinimum = nativeWindow.getMinimumSize();
        // Worked example: a constraint minimum of 300 with insets of 30 on top and 8 on the bottom
        // gives 338. If the computed layout height is 320, the minimum becomes 320, so the window
        // is never forced taller than the fitted bounds. The sum is done in long so it cannot
        // wrap.
        var minOuterHeight = Math.toIntExact(Math.min(
            (long) constraints.getMinimumHeight()
                + windowInsets.top + windowInsets.bottom,
            layoutBounds.height));
        var targetMinimum = new Dimension(currentMinimum.width, minOuterHeight);
        nativeWindow.setMinimumSize(targetMinimum);
        // When the fitted bounds equal the current ones, the window skips validation and repaint;
        // the minimum size above is still set on every call.
        if (!currentBounds.equals(layoutBounds)) {
            nativeWindow.setBounds(layoutBounds);
            nativeWindow.validate();
            host.requestRepaint();
        }
        return true;
    }

    @Override
    public void show() {
        requireEventThread("AWT window peers must be shown on the event thread");
        synchronized (lock) {
            if (shown) {
                return;
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException(
                    "a disposing AWT window peer cannot be shown");
            }
            shown = true;
        }
        if (!host.isOpen()) {
            throw new IllegalStateException("closed window content cannot be shown");
        }
        // Also applies the first always-on-top decision, based on whether the application
        // currently has an active window.
        registerFocusListener();
        if (contentLayoutHandler != null) {
            contentLayoutHandler.update();
        }
        // Runs before the window becomes visible, so a retained frame can be ready for the first
        // paint.
        prepareFirstFrame(host, listener);
        // A non-modal window is made visible right here and finished with afterShow. A modal
        // window is shown from posted tasks instead, because setVisible on a modal Dialog blocks
        // its caller until the dialog is hidden. The two tasks run in posting order after the
        // current event.
        if (!modality.isModal()) {
            nativeWindow.setVisible(true);
            afterShow();
            return;
        }
        var showTask = new ShowWindowTask(this);
        var idleDispose = new IdleDisposeTask(this);
        EventQueue.invokeLater(showTask);
        EventQueue.invokeLater(idleDispose);
    }

    /**
     * Asks the host to render the retained frame when the property allows it. An exception or a
     * false result is reported to listener.onError under one context and never thrown, so show
     * always goes on.
     */
    static void prepareFirstFrame(
            ComponentHost host, WindowPeerListener listener) {
        if (!isFirstFrameBeforeShowEnabled()) {
            return;
        }
        var context = "awt-window.first-frame-before-show";
        boolean prepared;
        try {
            prepared = host.renderRetainedFrame();
        } catch (RuntimeException renderFailure) {
            listener.onError(context, renderFailure);
            return;
        }
        if (!prepared) {
            listener.onError(
                context,
                new IllegalStateException(
                    "the retained first frame was not prepared before the show"));
        }
    }

    /**
     * An absent property enables the feature. Only the word false, after trimming and ignoring
     * case, disables it: " FALSE " disables, while "no" or "0" enable.
     */
    static boolean isFirstFrameBeforeShowEnabled() {
        var value = System.getProperty(renderFirstFrameProperty);
        return value == null || !value.trim().equalsIgnoreCase("false");
    }

    @Override
    public CompletionStage<Void> activate() {
        requireEventThread("AWT window activation must be requested on the event thread");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException("an unshown AWT window peer cannot be activated");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException("a disposing or disposed AWT window peer cannot be activated");
            }
        }
        return postNativeActivation(nativeWindow::toFront);
    }

    /**
     * Same gate as activate; the outcome comes straight from UserAttention for the native window.
     */
    @Override
    public WindowAttentionOutcome requestAttention() {
        requireEventThread(
            "AWT window user attention must be requested on the event thread");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException(
                    "an unshown AWT window peer cannot request user attention");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException(
                    "a disposing or disposed AWT window peer cannot request user attention");
            }
        }
        return UserAttention.attentionFor(nativeWindow);
    }

    /**
     * Same gate as activate. The opener is told whether the native window is showing at the moment
     * of the call.
     */
    @Override
    public ExternalOpenOutcome openExternal(OpenRequest request) throws IOException {
        requireEventThread(
            "AWT external open must be requested on the event thread");
        var checked = Objects.requireNonNull(request, "request");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException(
                    "an unshown AWT window peer cannot request external open");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException(
                    "a disposing or disposed AWT window peer cannot request external open");
            }
        }
        return DesktopOpener.open(nativeWindow.isShowing(), checked);
    }

    /**
     * Fixed at construction: true exactly when the peer was built with observesNativeFocus.
     */
    @Override
    public boolean observesNativeFocus() {
        return focusObserver != null;
    }

    /**
     * Throws rather than guessing when no observer was installed; callers can check
     * observesNativeFocus first.
     */
    @Override
    public boolean isNativeFocused() {
        requireEventThread("AWT window focus must be queried on the event thread");
        var observer = focusObserver;
        if (observer == null) {
            throw new UnsupportedOperationException(
                "this AWT window peer did not install native focus observation");
        }
        return observer.isFocused();
    }

    /**
     * createWindow only builds a frame or a dialog, so one of the first two branches applies. The
     * decorator is refreshed afterwards so its drawing follows the new title.
     */
    @Override
    public void setTitle(String title) {
        requireEventThread("AWT window titles must be set on the event thread");
        var checkedTitle = Objects.requireNonNull(title, "title");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException("an unshown AWT window peer cannot change title");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException("a disposing or disposed AWT window peer cannot change title");
            }
        }
        if (nativeWindow instanceof Frame frame) {
            frame.setTitle(checkedTitle);
        } else if (nativeWindow instanceof Dialog dialog) {
            dialog.setTitle(checkedTitle);
        } else {
            throw new IllegalStateException("an AWT window peer requires a titled native window");
        }
        if (contentLayoutHandler != null) {
            contentLayoutHandler.refresh();
        }
    }

    /**
     * Sets the mapped AWT cursor on the native window and also passes the abstract shape to the
     * host.
     */
    @Override
    public void setPointerShape(WindowPointerShape pointerShape) {
        requireEventThread("AWT window pointer shapes must be set on the event thread");
        var checkedPointerShape = Objects.requireNonNull(pointerShape, "pointerShape");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException("an unshown AWT window peer cannot change pointer shape");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException("a disposing or disposed AWT window peer cannot change pointer shape");
            }
        }
        var cursor = PointerShapeMapper.INSTANCE.cursor(checkedPointerShape);
        nativeWindow.setCursor(cursor);
        host.setPointerShape(checkedPointerShape);
    }

    /**
     * Same gate as the other shown-only operations; the selector was bound to this native window
     * in the constructor.
     */
    @Override
    public CompletionStage<PathSelectionResult> selectPath(ChooserRequest request) {
        requireEventThread("AWT native path selection must be requested on the event thread");
        var checkedRequest = Objects.requireNonNull(request, "request");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException("an unshown AWT window peer cannot select a path");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException("a disposing or disposed AWT window peer cannot select a path");
            }
        }
        return pathSelector.requestPath(checkedRequest);
    }

    /**
     * Same gate; the print runs through the default print jobs instance, with the native window
     * passed along.
     */
    @Override
    public CompletionStage<PrintOutcome> print(
            PdfDocument document, String jobName) {
        requireEventThread("AWT printing must be requested on the event thread");
        var checkedDocument = Objects.requireNonNull(document, "document");
        var checkedJobName = Objects.requireNonNull(jobName, "jobName");
        synchronized (lock) {
            if (!shown) {
                throw new IllegalStateException("an unshown AWT window peer cannot print");
            }
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                throw new IllegalStateException("a disposing or disposed AWT window peer cannot print");
            }
        }
        return AwtPrintJobs.DEFAULT.printAsync(
            nativeWindow, checkedDocument, checkedJobName);
    }

    /**
     * Posts the request in a CompletingRunnable tied to a fresh future. If posting itself throws,
     * the future fails with that error instead. Callers get a minimal stage and so cannot complete
     * the underlying future themselves.
     */
    static CompletionStage<Void> postNativeActivation(Runnable nativeRequest) {
        requireEventThread("AWT native activation must be posted on the event thread");
        var request = Objects.requireNonNull(nativeRequest, "nativeRequest");
        var future = new CompletableFuture<Void>();
        var handoff = new CompletingRunnable(request, future);
        try {
            EventQueue.invokeLater(handoff);
        } catch (RuntimeException | Error postFailure) {
            future.completeExceptionally(postFailure);
        }
        return future.minimalCompletionStage();
    }

    /**
     * Runs once the window is visible, in this order: focus state, layout commit and validation, a
     * repaint request, painting the retained frame, a deferred refit while the layout is still
     * stabilizing, and finally text shaping for the content.
     */
    final void afterShow() {
        refreshFocusState();
        revalidateLayout(nativeWindow, layout);
        host.requestRepaint();
        paintRetainedFrame();
        // While the layout is still settling, queue a later refit.
        if (layout.isStabilizing()) {
            var refitGate = new RefitGateTask(this);
            host.queueRefit(refitGate);
        }
        backend.shapeText(windowContent, listener);
    }

    /**
     * The layout decides from the current size and a monotonic timestamp whether to commit. Only
     * an accepted commit invalidates the window, but validate always runs so pending layout work
     * is flushed.
     */
    static void revalidateLayout(
            Container nativeWindow, ResizeStabilizingLayout layout) {
        if (layout.tryCommit(
                nativeWindow.getWidth(),
                nativeWindow.getHeight(),
                System.nanoTime())) {
            nativeWindow.invalidate();
        }
        nativeWindow.validate();
    }

    private void paintRetainedFrame() {
        paintFirstShownFrame(host, windowContent, listener);
    }

    /**
     * Paints synchronously only if the host is open and showing, the snapshot matches the host
     * size exactly and a Graphics is available. Once the host is known to be open, the retained
     * frame is released on every path, including the early returns and a paint failure, which is
     * reported to the listener rather than thrown.
     */
    static void paintFirstShownFrame(
            ComponentHost host,
            WindowContent windowContent,
            WindowPeerListener listener) {
        if (!host.isOpen()) {
            return;
        }
        try {
            if (!host.isShowing()) {
                return;
            }
            var snapshot = windowContent.getRenderSnapshot();
            // Example: a 800x600 snapshot on a host now 810 wide is not painted; the normal
            // repaint covers it instead.
            if (snapshot.getWidth() != host.getWidth()
                    || snapshot.getHeight() != host.getHeight()) {
                return;
            }
            var graphics = host.getGraphics();
            if (graphics == null) {
                return;
            }
            try {
                host.paint(graphics);
            } finally {
                graphics.dispose();
            }
        } catch (RuntimeException paintFailure) {
            listener.onError(
                "awt-window.first-shown-frame",
                paintFailure);
        } finally {
            host.releaseRetainedFrame();
        }
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            if (!lifecycle.tryClaim()) {
                return;
            }
        }
        var disposeTask = new DisposeTask(this);
        try {
            EventQueue.invokeLater(disposeTask);
        } catch (RuntimeException | Error postFailure) {
            closeMenuSafely();
            releaseQuitRouting();
            recordFailure(postFailure);
        }
    }

    @Override
    public CompletionStage<Void> whenClosed() {
        return lifecycle.completion();
    }

    /**
     * Reports unobserved until the host has a profile. Otherwise it combines the profile's device,
     * origin, virtual size and scales with its generation and the host's current pixel size.
     */
    @Override
    public DisplayProfile displayProfile() {
        var snapshot = host.getProfile();
        if (!snapshot.hasProfile()) {
            return DisplayProfile.unobserved();
        }
        var profile = snapshot.getProfile();
        return DisplayProfile.observed(
            snapshot.getGeneration(),
            profile.deviceId(),
            profile.originX(),
            profile.originY(),
            profile.virtualWidth(),
            profile.virtualHeight(),
            profile.scaleX(),
            profile.scaleY(),
            host.getWidth(),
            host.getHeight());
    }

    @Override
    public WindowPlacementReading placementReading() {
        return placementTracker.getSnapshot();
    }

    /**
     * Identity check used by createOwned to keep owners within one backend.
     */
    boolean isOwnedBy(AwtToolkit toolkit) {
        return backend == toolkit;
    }

    /**
     * True from the moment dispose claims the lifecycle, not only after teardown finishes.
     */
    boolean isDisposed() {
        return lifecycle.isClaimed()
            || lifecycle.isDone();
    }

    /**
     * At most one icon per peer: a second call throws even with the same image. The stored icon is
     * flushed by flushIcons.
     */
    void retainIcon(Image applicationIcon) {
        requireEventThread("AWT application icons must be retained on the event thread");
        if (this.applicationIcon != null) {
            throw new IllegalStateException(
                "an AWT window peer can retain at most one application icon");
        }
        this.applicationIcon = Objects.requireNonNull(
            applicationIcon, "icon");
    }

    /**
     * blocksOwner is tested first, so it maps to APPLICATION_MODAL whatever isModal reports. Any
     * other modal value maps to DOCUMENT_MODAL, and a non-modal value maps to MODELESS.
     */
    static Dialog.ModalityType toModalityType(WindowModality modality) {
        var checkedModality = Objects.requireNonNull(modality, "modality");
        if (checkedModality.blocksOwner()) {
            return Dialog.ModalityType.APPLICATION_MODAL;
        }
        if (checkedModality.isModal()) {
            return Dialog.ModalityType.DOCUMENT_MODAL;
        }
        return Dialog.ModalityType.MODELESS;
    }

    static boolean isApplicationModal(WindowModality modality) {
        var checkedModality = Objects.requireNonNull(modality, "modality");
        return checkedModality.blocksOwner();
    }

    /**
     * All three conditions must hold: the platform ordering is RAISED_LEVEL, the modality blocks
     * the application, and the application is active. On any other platform ordering the result is
     * always false.
     */
    static boolean shouldStayOnTop(
            WindowModality modality, boolean active, StackingLevel ordering) {
        var checkedModality = Objects.requireNonNull(modality, "modality");
        var checkedOrdering = Objects.requireNonNull(ordering, "ordering");
        return checkedOrdering == StackingLevel.RAISED_LEVEL
            && checkedModality.blocksApplication()
            && active;
    }

    private static StackingLevel defaultOrdering() {
        return StackingLevel.forPlatform(
            OperatingSystem.current());
    }

    /**
     * Applies the current operating system's repaint mode to the window before content is added.
     */
    private static void installWindowHook(Window nativeWindow) {
        RepaintMode.forPlatform(OperatingSystem.current())
            .apply(nativeWindow);
    }

    /**
     * Registers the listener for the activeWindow property only and keeps a reference so
     * unregisterFocusListener can remove the same instance. A non-null active window is taken to
     * mean the application is active.
     */
    private void registerFocusListener() {
        var listener = new FocusListener(this);
        var manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addPropertyChangeListener(activeWindowProperty, listener);
        focusListener = listener;
        updateAlwaysOnTop(manager.getActiveWindow() != null);
    }

    /**
     * Recomputes always-on-top from the modality and the class-wide ordering, then refreshes the
     * content's active state.
     */
    void updateAlwaysOnTop(boolean applicationActive) {
        boolean stayOnTop = shouldStayOnTop(
            modality, applicationActive, orderingDefault);
        nativeWindow.setAlwaysOnTop(stayOnTop);
        refreshFocusState();
    }

    /**
     * Active means showing, not iconified, and some window of the application is active. A dialog
     * is never counted as iconified, because only a Frame has an extended state.
     */
    final void refreshFocusState() {
        var focusedWindow = KeyboardFocusManager
            .getCurrentKeyboardFocusManager()
            .getActiveWindow();
        var visible = nativeWindow.isShowing();
        var minimized = nativeWindow instanceof Frame frame
            && (frame.getExtendedState() & Frame.ICONIFIED) != 0;
        var active = visible && !minimized && focusedWindow != null;
        windowContent.setAtmosphereActive(active);
    }

    /**
     * Safe to call repeatedly: the field is cleared before removal, so a second call finds null
     * and returns.
     */
    final void unregisterFocusListener() {
        var listener = focusListener;
        if (listener == null) {
            return;
        }
        focusListener = null;
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .removePropertyChangeListener(activeWindowProperty, listener);
    }

    /**
     * Places from the requested normal outer bounds when the placement has them, and otherwise
     * from the packed size. Either way it sets the minimum size, the bounds and validates the
     * window, and returns the result so createWindow can seed the tracker.
     */
    private static PlacementResult placeWindow(
            Window nativeWindow,
            WindowSizeConstraints resolvedConstraints,
            InitialPlacement initialPlacement,
            Toolkit toolkit) {
        var placement = Objects.requireNonNull(
            initialPlacement, "initialPlacement");
        var graphicsConfiguration = nativeWindow.getGraphicsConfiguration();
        if (graphicsConfiguration == null) {
            throw new IllegalStateException(
                "packed AWT window has no graphics configuration");
        }
        var usableBounds = boundsOf(graphicsConfiguration);
        var screenInsets = getScreenInsets(toolkit, graphicsConfiguration);
        var windowInsets = copyInsets(nativeWindow.getInsets());
        var packedSize = nativeWindow.getSize();
        var packedWidth = packedSize.width;
        var packedHeight = packedSize.height;
        var physicalBounds = placement.getNormalOuterBounds();
        PlacementResult placementResult;
        if (physicalBounds.isPresent()) {
            placementResult = PlacementResult.placeWithin(
                physicalBounds.get(),
                resolvedConstraints,
                usableBounds,
                screenInsets,
                windowInsets);
        } else {
            placementResult = PlacementResult.placeSized(
                resolvedConstraints,
                packedWidth,
                packedHeight,
                usableBounds,
                screenInsets,
                windowInsets);
        }
        nativeWindow.setMinimumSize(new Dimension(
            placementResult.minWidth(), placementResult.minHeight()));
        nativeWindow.setBounds(
            placementResult.x(),
            placementResult.y(),
            placementResult.width(),
            placementResult.height());
        nativeWindow.validate();
        return placementResult;
    }

    /**
     * A normal start leaves the window alone. A maximized start works only for a Frame; for a
     * dialog it throws, and createWindow then disposes the half-built window.
     */
    private static void applyInitialState(
            Window nativeWindow, WindowPlacementState initialState) {
        if (!Objects.requireNonNull(initialState, "initialState").isMaximized()) {
            return;
        }
        if (nativeWindow instanceof Frame frame) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            return;
        }
        throw new IllegalArgumentException(
            "only a native AWT frame can start maximized");
    }

    /**
     * Acts only for a maximized start in compact or expanded mode. Expanded mode also needs
     * toolkit support for MAXIMIZED_BOTH. Compact subtracts the window insets once, expanded uses
     * the variant that subtracts both sets, and only expanded records the resulting window size as
     * pending.
     */
    private static void applyMaximizedBounds(
            Window nativeWindow,
            ResizeStabilizingLayout layout,
            WindowPlacementState initialState,
            Toolkit toolkit) {
        var compactMode = ResizeStabilizingLayout.isCompactMode();
        var expandedMode = ResizeStabilizingLayout.isExpandedMode();
        if (!initialState.isMaximized() || (!compactMode && !expandedMode)) {
            return;
        }
        if (expandedMode && !toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
            return;
        }
        var graphicsConfiguration = nativeWindow.getGraphicsConfiguration();
        var screenBounds = boundsOf(graphicsConfiguration);
        var screenInsets = getScreenInsets(toolkit, graphicsConfiguration);
        var windowInsets = nativeWindow.getInsets();
        var outerSize = compactMode
            ? ResizeStabilizingLayout.usableSizeMinusInsets(
                screenBounds, screenInsets, windowInsets)
            : ResizeStabilizingLayout.usableSizeMinusBothInsets(
                screenBounds, screenInsets, windowInsets);
        applyLayoutSize(nativeWindow, layout, outerSize);
        if (expandedMode) {
            layout.setPendingSize(nativeWindow.getSize());
        }
    }

    /**
     * The anticipated size is set before invalidate and validate, so the layout pass that follows
     * uses it.
     */
    static void applyLayoutSize(
            Container nativeWindow,
            ResizeStabilizingLayout layout,
            Dimension size) {
        layout.setAnticipatedSize(size);
        nativeWindow.invalidate();
        nativeWindow.validate();
    }

    private static Rect toRectangle(PlacementResult placementResult) {
        return new Rect(
            placementResult.x(),
            placementResult.y(),
            placementResult.width(),
            placementResult.height());
    }

    /**
     * With no requested bounds, the fallback configuration is used as is. Otherwise each screen's
     * bounds are collected and the screen nearest to the requested rectangle is chosen, with the
     * fallback's index as the default.
     */
    private static GraphicsConfiguration findPlacementConfiguration(
            GraphicsConfiguration fallbackConfiguration,
            InitialPlacement initialPlacement) {
        var placementFallback = Objects.requireNonNull(
            fallbackConfiguration, "fallbackConfiguration");
        var checkedPlacement = Objects.requireNonNull(
            initialPlacement, "initialPlacement");
        var physicalBounds = checkedPlacement.getNormalOuterBounds();
        if (physicalBounds.isEmpty()) {
            return placementFallback;
        }
        var configurations = getScreenConfigurations();
        var usableBounds = new Rectangle[configurations.length];
        var fallbackDevice = placementFallback.getDevice();
        if (fallbackDevice == null) {
            throw new IllegalStateException(
                "fallback AWT graphics configuration has no device");
        }
        // Example: with two screens and the fallback on the second, this ends as 1, and index 1 is
        // what nearestIndex falls back to.
        var matchingFallbackIndex = 0;
        var matchingFallback = false;
        for (var index = 0; index < configurations.length; index += 1) {
            var candidate = configurations[index];
            // The fallback's own device keeps the fallback configuration.
            if (candidate.getDevice() == fallbackDevice) {
                candidate = placementFallback;
                configurations[index] = placementFallback;
                matchingFallbackIndex = index;
                matchingFallback = true;
            }
            usableBounds[index] = boundsOf(candidate);
        }
        if (!matchingFallback) {
            throw new IllegalStateException(
                "fallback AWT graphics device is absent from the screen environment");
        }
        var selected = PlacementResult.nearestIndex(
            physicalBounds.get(), usableBounds, matchingFallbackIndex);
        return configurations[selected];
    }

    /**
     * Takes one default configuration per screen device. It throws if any device has none, or if
     * the environment reports no devices at all, which the loop alone would not catch.
     */
    private static GraphicsConfiguration[] getScreenConfigurations() {
        var devices = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getScreenDevices();
        var configurations = new GraphicsConfiguration[devices.length];
        for (var index = 0; index < devices.length; index += 1) {
            var configuration = devices[index].getDefaultConfiguration();
            if (configuration == null) {
                throw new IllegalStateException(
                    "AWT screen device has no default configuration");
            }
            configurations[index] = configuration;
        }
        if (configurations.length == 0) {
            throw new IllegalStateException(
                "AWT has no screen configurations");
        }
        return configurations;
    }

    /**
     * The fallback for top-level windows; it throws instead of returning null when AWT reports no
     * default device or configuration.
     */
    private static GraphicsConfiguration defaultScreenConfiguration() {
        var device = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice();
        if (device == null) {
            throw new IllegalStateException("AWT has no default screen device");
        }
        var configuration = device.getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException(
                "AWT has no default screen configuration");
        }
        return configuration;
    }

    /**
     * Returns a fresh Rectangle, so callers can change it without touching the configuration's own
     * object.
     */
    static Rectangle boundsOf(GraphicsConfiguration graphicsConfiguration) {
        var bounds = graphicsConfiguration.getBounds();
        if (bounds == null) {
            throw new IllegalStateException(
                "AWT screen configuration has no bounds");
        }
        return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    private static Insets getScreenInsets(
            Toolkit toolkit, GraphicsConfiguration graphicsConfiguration) {
        return copyInsets(toolkit.getScreenInsets(graphicsConfiguration));
    }

    /**
     * Turns a null from AWT into an IllegalStateException and otherwise returns a separate copy of
     * the insets.
     */
    private static Insets copyInsets(Insets insets) {
        if (insets == null) {
            throw new IllegalStateException("AWT returned null insets");
        }
        return new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    private static void requireEventThread(String message) {
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Completes the lifecycle with the failure; whenClosed returns that completion.
     */
    private void recordFailure(Throwable failure) {
        lifecycle.complete(failure);
    }

    /**
     * Does nothing once the content is closed. The layout task is posted only when
     * sizeState.tryAcceptTheme returns true for the current theme and revision.
     */
    final void requestLayout() {
        if (!windowContent.getWindowState().isOpen()) {
            return;
        }
        var currentTheme = windowContent.getSkinSource();
        var currentRevision = windowContent.getRevision();
        if (sizeState.tryAcceptTheme(currentTheme, currentRevision)) {
            EventQueue.invokeLater(layoutTask);
        }
    }

    /**
     * Full refit after a theme or revision change. It skips disposing peers, undisplayable
     * windows, closed content and iconified frames, and proceeds only if sizeState.updateTheme
     * accepts the current theme and revision. It then measures stable constraints for the screen's
     * working area, refines them for the current host width, stores both steps and applies the
     * bounds.
     */
    final void applyContentBounds() {
        synchronized (lock) {
            if (lifecycle.isClaimed() || lifecycle.isDone()) {
                return;
            }
        }
        var windowState = windowContent.getWindowState();
        if (!nativeWindow.isDisplayable()
                || !windowState.isOpen()) {
            return;
        }
        // A dialog has no extended state, so it is treated as NORMAL here and later in
        // applyBounds.
        var currentState = nativeWindow instanceof Frame frame
            ? frame.getExtendedState()
            : Frame.NORMAL;
        if ((currentState & Frame.ICONIFIED) != 0) {
            return;
        }
        var currentTheme = windowContent.getSkinSource();
        var currentRevision = windowContent.getRevision();
        if (!sizeState.updateTheme(currentTheme, currentRevision)) {
            return;
        }
        var graphicsConfiguration = nativeWindow.getGraphicsConfiguration();
        var usableBounds = boundsOf(graphicsConfiguration);
        var screenInsets = getScreenInsets(
            Toolkit.getDefaultToolkit(), graphicsConfiguration);
        var workingArea = PlacementResult.usableSize(usableBounds, screenInsets);
        var specificationConstraints = sizeState.getSpecificationConstraints();
        var stableConstraints = ContentSizing.measureContent(
            windowContent, specificationConstraints, workingArea);
        // The stable constraints are stored before the width-specific measurement, which takes
        // them as its base.
        sizeState.setConstraints(stableConstraints);
        var currentWidth = host.getWidth();
        var fittedConstraints = ContentSizing.measureWithOpening(
            windowContent, specificationConstraints, stableConstraints,
            currentWidth, workingArea);
        sizeState.setConstraintsAndCount(fittedConstraints, currentWidth);
        applyBounds(fittedConstraints, currentState, usableBounds, screenInsets);
    }

    /**
     * Does nothing once the content is closed. The refresh task is posted only when
     * sizeState.tryAcceptCount returns true for the current host width.
     */
    final void requestWidthUpdate() {
        if (!windowContent.getWindowState().isOpen()) {
            return;
        }
        var currentWidth = host.getWidth();
        if (sizeState.tryAcceptCount(currentWidth)) {
            EventQueue.invokeLater(refreshTask);
        }
    }

    /**
     * Width-only refit with the same gates as applyContentBounds, except that it needs
     * sizeState.updateCount to accept the host width. It skips the stable measurement and refines
     * the currently stored constraints instead.
     */
    final void applyWidthFit() {
        synchronized (lock) {
            if (lifecycle.isClaimed()
                    || lifecycle.isDone()) {
                return;
            }
        }
        var windowState = windowContent.getWindowState();
        if (!nativeWindow.isDisplayable()
                || !windowState.isOpen()) {
            return;
        }
        var currentState = nativeWindow instanceof Frame frame
            ? frame.getExtendedState()
            : Frame.NORMAL;
        if ((currentState & Frame.ICONIFIED) != 0) {
            return;
        }
        var currentWidth = host.getWidth();
        if (!sizeState.updateCount(currentWidth)) {
            return;
        }
        var graphicsConfiguration = nativeWindow.getGraphicsConfiguration();
        var usableBounds = boundsOf(graphicsConfiguration);
        var screenInsets = getScreenInsets(
            Toolkit.getDefaultToolkit(), graphicsConfiguration);
        var workingArea = PlacementResult.usableSize(usableBounds, screenInsets);
        var specificationConstraints = sizeState.getSpecificationConstraints();
        var resolvedConstraints = sizeState.getCurrentConstraints();
        var fittedConstraints = ContentSizing.measureWithOpening(
            windowContent, specificationConstraints,
            resolvedConstraints, currentWidth, workingArea);
        sizeState.setConstraintsAndCount(fittedConstraints, currentWidth);
        applyBounds(fittedConstraints, currentState, usableBounds, screenInsets);
    }

    /**
     * Computes bounds from the current rectangle and the new constraints. It resizes only when the
     * width or height changes and the state is exactly NORMAL, so a maximized frame keeps its
     * bounds and a position-only difference is ignored. The minimum size is always updated.
     */
    private void applyBounds(
            WindowSizeConstraints resolvedConstraints, int currentState,
            Rectangle usableBounds, Insets screenInsets) {
        var currentInsets = copyInsets(nativeWindow.getInsets());
        var currentBounds = nativeWindow.getBounds();
        var placementResult = PlacementResult.placeAt(
            currentBounds, resolvedConstraints, usableBounds,
            screenInsets, currentInsets);
        var x = placementResult.x();
        var y = placementResult.y();
        var width = placementResult.width();
        var height = placementResult.height();
        var boundsChanged = width != currentBounds.width
            || height != currentBounds.height;
        if (boundsChanged && currentState == Frame.NORMAL) {
            nativeWindow.setBounds(x, y, width, height);
            nativeWindow.validate();
            host.requestRepaint();
        }
        nativeWindow.setMinimumSize(new Dimension(
            placementResult.minWidth(), placementResult.minHeight()));
    }

    /**
     * The handler may be null, so it is checked before closing.
     */
    final void closeContentBinding() {
        if (contentBinding != null) {
            contentBinding.close();
        }
    }

    /**
     * Null unless native focus observation was requested.
     */
    final void closeFocusObserver() {
        if (focusObserver != null) {
            focusObserver.close();
        }
    }

    /**
     * The field is cleared before close, so a second call, or a call after close threw, finds null
     * and does not close the menu again.
     */
    private void closeApplicationMenu() {
        var menu = applicationMenu;
        applicationMenu = null;
        if (menu != null) {
            menu.close();
        }
    }

    /**
     * A close failure goes to the listener under its own context; a failure inside the listener is
     * attached to the close failure. Neither propagates, so the dispose path can continue.
     */
    final void closeMenuSafely() {
        try {
            closeApplicationMenu();
        } catch (RuntimeException | Error cleanupFailure) {
            try {
                listener.onError("application-menu.close", cleanupFailure);
            } catch (RuntimeException | Error listenerFailure) {
                if (listenerFailure != cleanupFailure) {
                    cleanupFailure.addSuppressed(listenerFailure);
                }
            }
        }
    }

    /**
     * Registers the peer's listener with the application-wide quit router; a second claim on the
     * same peer throws.
     */
    private void claimQuitRouting() {
        if (quitRegistration != null) {
            throw new IllegalStateException(
                "an AWT window peer can claim application-quit routing only once");
        }
        quitRegistration = QuitRouter.getInstance().registerListener(listener);
    }

    /**
     * The field is cleared before release, so release runs at most once even if it throws. A
     * failure goes to the listener and never propagates.
     */
    final void releaseQuitRouting() {
        var registration = quitRegistration;
        if (registration == null) {
            return;
        }
        quitRegistration = null;
        try {
            registration.release();
        } catch (RuntimeException | Error cleanupFailure) {
            try {
                listener.onError("application-quit.release", cleanupFailure);
            } catch (RuntimeException | Error listenerFailure) {
                if (listenerFailure != cleanupFailure) {
                    cleanupFailure.addSuppressed(listenerFailure);
                }
            }
        }
    }

    /**
     * Flushes every window icon and the retained application icon, then marks the peer so later
     * calls return at once.
     */
    final void flushIcons() {
        if (imagesFlushed) {
            return;
        }
        imagesFlushed = true;
        for (var icon : windowIcons) {
            icon.flush();
        }
        if (applicationIcon != null) {
            applicationIcon.flush();
        }
    }

    /**
     * Holds the tree lock while walking the direct children, so the child list cannot change
     * during the walk. It returns true at the first ComponentHost that reports it is rendering.
     */
    static boolean hasRenderedChild(Container parent) {
        synchronized (parent.getTreeLock()) {
            var componentCount = parent.getComponentCount();
            for (var index = 0; index < componentCount; index += 1) {
                if (parent.getComponent(index)
                        instanceof ComponentHost host
                        && host.isRendering()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Graphics from a 1x1 ARGB image, independent of any screen; the caller owns it and should
     * dispose it.
     */
    static Graphics createProbeGraphics() {
        return new BufferedImage(
            1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    }

}
