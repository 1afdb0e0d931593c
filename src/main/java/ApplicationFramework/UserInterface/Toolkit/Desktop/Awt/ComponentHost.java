package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.CharInput;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyChord;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyStroke;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyboardPlatform;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.RepaintListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPointerShape;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.im.InputMethodRequests;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

/**
 * The AWT component that hosts a window's content: it paints the content's render snapshot,
 * hands key, input-method, focus and pointer events to it, and keeps the content sized to itself.
 * All methods run on the AWT event thread unless noted.
 */
final class ComponentHost extends Container implements Accessible {
    private static final KeyboardPlatform KEYBOARD = OperatingSystem.current() == OperatingSystem.MAC
            ? KeyboardPlatform.MAC_OS
            : KeyboardPlatform.WINDOWS_AND_LINUX;

    private final WindowContent content;
    private final PageRenderer renderer;
    private final WindowSizeConstraints constraints;

    /** Pairs key presses with releases, so a lone modifier tap reaches the content. */
    final KeyTapRecorder keyRecorder = new KeyTapRecorder();
    /** Takes typed keys, input-method events and focus changes for text composition. */
    final AwtInputMethodAdapter eventSink;
    /** Tracks the display profile of the screen the host is on. */
    final DisplayProfileTracker displayMonitor = new DisplayProfileTracker();
    /** Finds the host's screen origin. */
    final PopupSource locator = PopupSource.PLATFORM;
    /** Keys pressed as shortcuts; their typed and input-method events are swallowed. */
    final Set<Integer> pressedKeys = new HashSet<>();
    final HostKeyListener keyAdapter;
    final HostInputMethodListener inputMethodListener;

    /** The content's accessibility, which answers the host's accessible children. */
    private final AccessibilityBridge accessibility;
    private final HostFocusListener focusHandler;
    private final MouseEventTracker mouseEvents = new MouseEventTracker();
    private final DeferredRunner refitRunner;
    /** Drives the content's pulses, which advance its transitions and timers, while it is busy. */
    private final DeferredRunner pulseRunner;
    private final HostPointerListener pointer = new HostPointerListener();
    /** Drops wheel steps against the direction of a running wheel gesture. */
    private final WheelGestureTracker wheelGestures = new WheelGestureTracker();
    /** Tells when a wheel sample starts a new gesture, even against the running one's direction. */
    private final WheelScrollAnalyzer wheelSamples = new WheelScrollAnalyzer();
    /** Counts the pointer's stays over the host; each stay is one wheel-sample session. */
    private long wheelSession = 1L;
    /** Shows the frame's popup surfaces in windows of their own while the host is displayable. */
    private PopupOwner popups;

    private WindowDecorator decorator;
    private Runnable layoutListener;
    private boolean drawing;
    /** Set while the host renders a frame; its window then hands out probe graphics only. */
    private boolean rendering;
    /** The frame rendered before the first show; painted once and then released. */
    private BufferedImage retainedFrame;
    private RenderSnapshot retainedSnapshot;
    /** Set while a size commit is in flight, so commits are not stacked. */
    private boolean commitPending;
    private boolean commitAgain;

    ComponentHost(WindowContent content, PageRenderer renderer, WindowSizeConstraints constraints) {
        this.content = Objects.requireNonNull(content, "content");
        this.renderer = Objects.requireNonNull(renderer, "renderer");
        this.constraints = Objects.requireNonNull(constraints, "constraints");
        this.eventSink = new AwtInputMethodAdapter(this, content, new DelayedExecutor());
        this.keyAdapter = new HostKeyListener(this, content);
        this.inputMethodListener = new HostInputMethodListener(this, content);
        this.focusHandler = new HostFocusListener(this);
        this.refitRunner = new DeferredRunner(content);
        this.pulseRunner = new DeferredRunner(content);
        this.accessibility = new AccessibilityBridge(this, content);
        content.addAccessibilityListener(accessibility);
        setFocusable(true);
        // Tab and Shift+Tab reach the content as keys; it moves focus through HostFocusTraversal.
        setFocusTraversalKeysEnabled(false);
        enableInputMethods(true);
        addKeyListener(keyAdapter);
        addInputMethodListener(inputMethodListener);
        addFocusListener(focusHandler);
        addMouseListener(pointer);
        addMouseMotionListener(pointer);
        addMouseWheelListener(pointer);
        addPropertyChangeListener("graphicsConfiguration", new GraphicsConfigurationListener(this));
        content.setCompositionGate(eventSink);
        content.setInputHandler(new HostFocusTraversal(this));
        content.setPendingRunnable(new DeferredProcessingTask(this));
        // A frame with full damage is shown as well as one that completes a repaint request.
        content.setPresenter(new RepaintListener() {
            @Override
            public void requestComplete() {
                contentUpdated();
            }

            @Override
            public void onFullDamage() {
                contentUpdated();
            }
        });
        content.setDecorator(new OffsetPixelSampler(new HostOriginSupplier(this), new RobotPixelReader()));
    }

    // Keys

    /** The content's classification of the key of a press, or null when the key is not modelled. */
    static KeyStroke toKeyStroke(KeyEvent event) {
        KeyChord chord = AwtKeyMapper.toKeyStroke(event);
        return chord == null ? null : KEYBOARD.classify(chord);
    }

    /** The character of a typed key, or null for an undefined or control character. */
    static CharInput toCharInput(KeyEvent event) {
        char character = event.getKeyChar();
        if (character == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(character)) {
            return null;
        }
        return new CharInput(character, modifiersOf(event));
    }

    /** The pointer event of a mouse event, with its button, click count and modifier keys. */
    static PointerEvent pointerEventOf(MouseEvent event) {
        PointerEvent.PointerButton button = event.getButton() == MouseEvent.NOBUTTON
                ? PointerEvent.PointerButton.PRIMARY
                : new PointerEvent.PointerButton(event.getButton());
        return new PointerEvent(event.getX(), event.getY(), event.getID(), button,
                Math.max(1, event.getClickCount()), modifiersOf(event));
    }

    private static Modifiers modifiersOf(java.awt.event.InputEvent event) {
        return new Modifiers(event.isShiftDown(), event.isControlDown(), event.isAltDown(),
                event.isMetaDown(), event.isAltGraphDown());
    }

    /** Whether input reaches the content: the host draws and its content is open and unblocked. */
    boolean isActive() {
        return drawing && isOpen() && !content.isInputBlocked();
    }

    /** Clears held shortcut keys and ends any text composition. */
    void resetInputState() {
        pressedKeys.clear();
        eventSink.reset();
    }

    /** Takes focus events of a child that stands in for the host, such as AccessibleFocusProxy. */
    void handleFocusEvent(FocusEvent event) {
        if (event.getID() == FocusEvent.FOCUS_GAINED) {
            focusHandler.focusGained(event);
        } else if (event.getID() == FocusEvent.FOCUS_LOST) {
            focusHandler.focusLost(event);
        }
    }

    @Override
    public InputMethodRequests getInputMethodRequests() {
        return eventSink;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleHost();
        }
        return accessibleContext;
    }

    /** The host's accessible context: its children are the nodes of the content's accessibility tree. */
    private final class AccessibleHost extends AccessibleAWTContainer {
        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.PANEL;
        }

        @Override
        public int getAccessibleChildrenCount() {
            return accessibility.nodeCount();
        }

        @Override
        public Accessible getAccessibleChild(int index) {
            return accessibility.nodeAt(index);
        }
    }

    // Pointer

    /** The latest mouse event of the press with that pointer id, or null once it is stale. */
    MouseEvent eventFor(long pointerId) {
        return mouseEvents.eventFor(pointerId);
    }

    void setPointerShape(WindowPointerShape shape) {
        setCursor(PointerShapeMapper.INSTANCE.cursor(Objects.requireNonNull(shape, "shape")));
    }

    /**
     * Hands presses, releases, moves, drags and wheel steps to the content; the secondary button's
     * popup trigger (the press or the release, as the platform has it) asks for the context menu.
     */
    private final class HostPointerListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            if (!isActive()) {
                return;
            }
            requestFocusInWindow();
            long pointerId = mouseEvents.issue(event);
            if (event.getButton() == MouseEvent.BUTTON3) {
                content.requestSecondaryPressed(pointerEventOf(event), event.isPopupTrigger());
            } else {
                // The press carries its pointer id: a drag it starts finds this event by it.
                content.requestTimedInput(pointerEventOf(event), pointerId);
            }
        }

        @Override
        public void mouseMoved(MouseEvent event) {
            if (isActive()) {
                content.dispatchPointerPress(pointerEventOf(event));
            }
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            mouseEvents.update(event);
            if (!isActive()) {
                return;
            }
            if ((event.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
                content.dispatchSecondaryPress(pointerEventOf(event));
            } else {
                content.dispatchPointerPress(pointerEventOf(event));
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent event) {
            if (!isActive()) {
                return;
            }
            int lines = event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL
                    ? event.getUnitsToScroll()
                    : event.getWheelRotation();
            double rotation = event.getPreciseWheelRotation();
            int direction = (int) Math.signum(rotation);
            long when = event.getWhen();
            // A sample that starts a new gesture ends the running one, whatever its direction.
            if (wheelSamples.feedSample(wheelSession, when, direction, rotation) != 0) {
                wheelGestures.reset();
            }
            if (lines == 0 || !wheelGestures.accept(when, rotation > 0)) {
                return;
            }
            content.scrollLines(event.getX(), event.getY(), lines);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            if (!isActive()) {
                mouseEvents.clear();
                return;
            }
            if (event.getButton() == MouseEvent.BUTTON3) {
                content.requestSecondaryReleased(pointerEventOf(event), event.isPopupTrigger());
            } else {
                content.requestPointerRelease(pointerEventOf(event));
            }
            mouseEvents.clear();
        }

        @Override
        public void mouseExited(MouseEvent event) {
            wheelSession = wheelSession == Long.MAX_VALUE ? 1L : wheelSession + 1L;
            if (isActive()) {
                content.requestPointerLeave();
            }
        }
    }

    // Content updates

    /** Runs for each frame the content asks for; the commit is made on the event thread. */
    void processDeferred() {
        EventQueue.invokeLater(new HostRefresher(this));
    }

    /** Submits the host's size to the content, unless a commit is already in flight. */
    void commitUpdate() {
        if (commitPending) {
            commitAgain = true;
            return;
        }
        if (!isOpen()) {
            return;
        }
        commitPending = true;
        content.resize(getWidth(), getHeight()).stage().whenComplete(new CommitCompletionHandler(this));
    }

    /** Ends the commit in flight; a size change made meanwhile is committed next. */
    void resetCommit() {
        EventQueue.invokeLater(() -> {
            commitPending = false;
            if (commitAgain) {
                commitAgain = false;
                commitUpdate();
            }
        });
    }

    private void requestCommit() {
        if (EventQueue.isDispatchThread()) {
            commitUpdate();
        } else {
            processDeferred();
        }
    }

    /** The content painted a new frame, possibly at another size: it is laid out and shown. */
    private void contentUpdated() {
        EventQueue.invokeLater(() -> {
            if (layoutListener != null) {
                layoutListener.run();
            }
            requestRepaint();
            updatePopups();
            requestPulse();
        });
    }

    /**
     * While the content is busy (a transition runs, a tooltip or menu waits for its delay), the
     * pulse runner pulses it on every tick, painted or not, until the content is idle.
     */
    private void requestPulse() {
        if (content.isBusy()) {
            pulseRunner.setHandler(this::pulse);
        }
    }

    private boolean pulse() {
        if (!isOpen() || !content.isBusy()) {
            return false;
        }
        content.refreshStyle();
        return true;
    }

    /** Shows the popup surfaces of the current frame in their windows, at the host's screen scale. */
    private void updatePopups() {
        RenderSnapshot snapshot = content.getRenderSnapshot();
        if (popups == null || snapshot == null || !locator.canHost(this)) {
            return;
        }
        GraphicsConfiguration configuration = getGraphicsConfiguration();
        AffineTransform scale = configuration == null
                ? new AffineTransform()
                : configuration.getDefaultTransform();
        popups.update(snapshot, scale.getScaleX(), scale.getScaleY());
    }

    void setLayoutListener(Runnable listener) {
        layoutListener = Objects.requireNonNull(listener, "listener");
    }

    /** Asks for the callback until it returns false, paced by the content's frames. */
    void queueRefit(Callback refit) {
        refitRunner.setHandler(refit);
    }

    /** The refit settled: the content gets the final size. */
    void completeRefit() {
        requestCommit();
    }

    /** The refit settled: the layout listener sees the final size. */
    void notifyRefitted() {
        if (layoutListener != null) {
            layoutListener.run();
        }
    }

    void relayout() {
        invalidate();
        validate();
        requestCommit();
        requestRepaint();
    }

    // Display

    void updateDisplayScale() {
        GraphicsConfiguration configuration = getGraphicsConfiguration();
        if (configuration != null) {
            displayMonitor.update(configuration);
        }
        // A frame retained at the old scale would be blurred or too sharp.
        releaseRetainedFrame();
        requestRepaint();
    }

    DisplayProfileSnapshot getProfile() {
        return displayMonitor.getSnapshot();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        eventSink.reopen();
        NativeWindow nativeWindow = NativeWindowSource.PLATFORM.resolve(this);
        popups = new PopupOwner(this, nativeWindow == NativeWindow.ABSENT ? null : nativeWindow, locator,
                (tree, graphics, width, height) -> renderer.render(tree, graphics), pointer, pointer);
        GraphicsConfiguration configuration = getGraphicsConfiguration();
        if (configuration != null) {
            displayMonitor.update(configuration);
        }
    }

    @Override
    public void removeNotify() {
        eventSink.onHostRemoved();
        refitRunner.dispose();
        pulseRunner.dispose();
        if (popups != null) {
            popups.close();
            popups = null;
        }
        super.removeNotify();
    }

    // Painting

    void setDecorator(WindowDecorator decorator) {
        this.decorator = Objects.requireNonNull(decorator, "decorator");
    }

    /** Lets the host paint; until then paint leaves the window empty. */
    void enableDrawing() {
        drawing = true;
    }

    /** Whether the host is rendering a frame right now. */
    boolean isRendering() {
        return rendering;
    }

    boolean isOpen() {
        return content.getWindowState().isOpen();
    }

    /** Safe from any thread. */
    void requestRepaint() {
        repaint();
    }

    /**
     * Renders the content's current frame into an image ahead of the first paint, at the scale
     * of the host's screen.
     *
     * @return whether a frame was prepared.
     */
    boolean renderRetainedFrame() {
        RenderSnapshot snapshot = content.getRenderSnapshot();
        if (snapshot == null || snapshot.getWidth() <= 0 || snapshot.getHeight() <= 0) {
            return false;
        }
        retainedFrame = renderFrame(snapshot);
        retainedSnapshot = snapshot;
        return true;
    }

    /** Renders the snapshot into an image at the scale of the host's screen. */
    private BufferedImage renderFrame(RenderSnapshot snapshot) {
        GraphicsConfiguration configuration = getGraphicsConfiguration();
        AffineTransform scale = configuration == null
                ? new AffineTransform()
                : configuration.getDefaultTransform();
        int width = (int) Math.ceil(snapshot.getWidth() * scale.getScaleX());
        int height = (int) Math.ceil(snapshot.getHeight() * scale.getScaleY());
        BufferedImage image = configuration == null
                ? new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE)
                : configuration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.scale(scale.getScaleX(), scale.getScaleY());
            paintContent(graphics, snapshot, image);
        } finally {
            graphics.dispose();
        }
        return image;
    }

    void releaseRetainedFrame() {
        retainedFrame = null;
        retainedSnapshot = null;
    }

    @Override
    public void update(Graphics graphics) {
        // The whole area is painted, so AWT need not clear it first.
        paint(graphics);
    }

    @Override
    public void paint(Graphics graphics) {
        if (!drawing) {
            return;
        }
        Graphics2D g2 = (Graphics2D) graphics.create();
        try {
            RenderSnapshot snapshot = content.getRenderSnapshot();
            BufferedImage retained = retainedFrame;
            if (retained != null && retainedSnapshot == snapshot) {
                g2.drawImage(retained, 0, 0, snapshot.getWidth(), snapshot.getHeight(), null);
            } else if (snapshot != null && snapshot.getWidth() > 0 && snapshot.getHeight() > 0) {
                // The frame is rendered off screen first, so the screen never shows it half painted.
                g2.drawImage(renderFrame(snapshot), 0, 0, snapshot.getWidth(), snapshot.getHeight(), null);
            }
        } finally {
            g2.dispose();
        }
        super.paint(graphics);
    }

    private void paintContent(Graphics2D graphics, RenderSnapshot snapshot, BufferedImage target) {
        rendering = true;
        try {
            if (decorator != null) {
                decorator.paintDecoration(graphics, snapshot.getWidth(), snapshot.getHeight());
            }
            renderer.render(snapshot, graphics, target);
        } finally {
            rendering = false;
        }
    }

    /**
     * The regions of a clip to paint one after another. A full clip yields one null region, which
     * stands for no clip at all.
     */
    static List<Rect> clipRegions(ClipPlan clip) {
        if (clip.isFull()) {
            return Collections.singletonList(null);
        }
        return clip.shortcutRegions();
    }

    static void clipTo(Graphics2D graphics, Rect region) {
        graphics.clipRect(region.x(), region.y(), region.width(), region.height());
    }

    // Size

    /**
     * Every change of the host's size reaches here, pack's included, so the content takes the
     * new size at once: on the event thread it then has a frame of that size before the window
     * shows.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void reshape(int x, int y, int width, int height) {
        boolean resized = width != getWidth() || height != getHeight();
        super.reshape(x, y, width, height);
        if (resized) {
            requestCommit();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return new Dimension(constraints.getPreferredWidth(), constraints.getPreferredHeight());
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return new Dimension(constraints.getMinimumWidth(), constraints.getMinimumHeight());
    }
}
