package ApplicationFramework.UserInterface.Toolkit.Controls;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyle2;
import ApplicationFramework.UserInterface.Toolkit.Core.Clock;
import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class WindowContent extends ControlPeer
        implements Engine, SemanticRequestHandler, CommitCallback {
    private static final int SMALL_LIMIT = 3;
    private static final int LARGE_LIMIT = 32768;
    private static final ApplicationFramework.UserInterface.Toolkit.Core.Text.TextShaper DEFAULT_TEXT_SHAPER =
            new DefaultTextShaper();
    private static final ControlTree EMPTY_TREE = ControlTree.empty();
    static final Set<SemanticRole> FIRST_FLAG_SET = Set.of(SemanticRole.GENERIC);
    static final ApplicationFramework.UserInterface.Toolkit.Core.Outcome DEFAULT_EXTENT =
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome.of(
                    ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.PAINT,
                    ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.SEMANTICS);
    private static final String MNEMONIC_F10 = "F10";
    private static final String MNEMONIC_ALT = "ALT";
    private final BatchContext          batchContext;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticLog diagnostics;
    final boolean                       primary;
    private boolean                     attached;
    long                                revision;
    private final TextMeasurer          paintContext;
    final BaseControl         root;
    ControlTree             appCommands;
    private volatile ControlTree activeBindings;
    CommandBindings            commandRouter = CommandBindings.EMPTY;
    private volatile CommandBindings          publishedState = CommandBindings.EMPTY;
    final Optional<SemanticId>        focusKey;
    final FocusManager                   focusManager = new FocusManager(this);
    final DragInput                  dragInput = new DragInput(this);
    final Nodes                     errorSink = new Nodes(this);
    private final FocusRouter                    keyRouter = new FocusRouter(this);
    final Clock                      environment;
    /**
     * Read once at class load from a system property; false when the property is unset.
     */
    private static final boolean VERIFY_LAYOUT_CHANGES = Boolean.getBoolean("toolkit.layout.verifyChanges");
    private boolean                     lastReversed;
    private float                       lastScale;
    private int                         insetTop;
    private int                         insetBottom;
    private DisplayListRecorder         commandRecorder;
    private final ChangeCollector                  cleanupQueue = new ChangeCollector();
    final Object                      inputLock = new Object();
    final ContentHost          inputDispatcher = new ContentHost(this);
    Theme                             theme;
    int                         width;
    int                         height;
    private boolean                     active2;
    boolean         dirtyFlag;
    boolean    relayoutFlag;
    boolean             visible = true;
    DecorationMetrics                    pointerState = DecorationMetrics.NONE;
    TextSource                      title = TextSource.of("");
    private volatile boolean                   closed;
    boolean            resizable;
    WindowTitleBar            cursorState = WindowTitleBar.none();
    private volatile WindowTitleBarSnapshot          layoutResult2 = WindowTitleBarSnapshot.EMPTY;
    final ArrayList<ValueProvider>                     pendingEvents = new ArrayList<>();
    final Set<ValueProvider>                     attachedChildSet;
    final ArrayList<TimedValueProvider>                       listeners = new ArrayList<>();
    final Set<TimedValueProvider>                       identityListeners;
    boolean                             enabled = true;
    boolean                     modal;
    private volatile boolean                   busy;
    final SpinnerAnimation                       errorLog = new SpinnerAnimation();
    final OwnerTracker                    canvasState = new OwnerTracker();
    final TooltipController                     faultLog = new TooltipController(this);
    final PopupTracker                   focusTracker = new PopupTracker(this);
    private volatile TooltipControl       focusedSource;
    private volatile ControlPointerShape          renderState = ControlPointerShape.ORDINARY;
    private volatile RepaintListener             defaultCallback = WindowContent::defaultCallbackAction;
    private volatile Runnable                   defaultRunnable = WindowContent::defaultRunnableAction;
    private volatile BoundsFactory       accessibilityHandler;
    private volatile IndexResolver     accessibilityBridge;
    private volatile boolean               accessibilityEnabled;
    private volatile SectionToggleListener           eventDispatcher = new DefaultSectionToggleListener();
    private volatile boolean                       hasCapture;
    volatile FocusState          cursorMode = FocusState.NONE;
    MenuBar                    menuBar;
    final ArrayList<BaseControl>                     children = new ArrayList<>();
    boolean                     hasFocus;
    private volatile boolean accessibilityStale;
    long                        nextId = 1L;
    volatile PopupHandle[]                  activeHosts = WindowContent.EMPTY_CHILDREN;
    final AtomicLong                    frameCounter = new AtomicLong();
    final ArrayList<PopupHandle>                     childList = new ArrayList<>();
    public UiFuture<Long> requestSystemBackdrop(boolean target) {
        SystemBackdropAction action = new SystemBackdropAction(this, target);
        return inputDispatcher.submitNamed("window-content.system-backdrop", action);
    }

    public UiFuture<Long> requestClientFrame(boolean hasTitleBar, boolean hasMnemonics) {
        ClientFrameAction action = new ClientFrameAction(this, hasTitleBar, hasMnemonics);
        return inputDispatcher.submitNamed("window-content.client-frame", action);
    }

    /**
     * Null is rejected on the caller's thread before anything is queued.
     */
    public UiFuture<Long> requestTitleBand(DecorationMetrics band) {
        DecorationMetrics value = Objects.requireNonNull(band, "band");
        ClientTitleBandAction action = new ClientTitleBandAction(this, value);
        return inputDispatcher.submitNamed("window-content.client-title-band", action);
    }

    /**
     * Returns 0 when no title bar is wanted or when the root lies under the title bar part;
     * otherwise the band height clamped to the window height. Example: band 40, height 30 gives
     * 30.
     */
    final int titleBarHeight() {
        if (!hasTitleBar()) {
            return 0;
        }
        Optional<BaseControl> part = cursorState.part();
        if (part.isPresent()) {
            BaseControl candidate = part.orElseThrow();
            if (root.isDescendantOf(candidate)) {
                return 0;
            }
        }
        return Math.min(pointerState.bandHeight(), height);
    }

    public UiFuture<Long> requestPopupBackdrop(boolean visible) {
        PopupBackdropAction action = new PopupBackdropAction(this, visible);
        return inputDispatcher.submitNamed("window-content.popup-backdrop", action);
    }

    public UiFuture<Long> requestOwnerWindowChanged() {
        OwnerWindowAction action = new OwnerWindowAction(this, true);
        return inputDispatcher.submitNamed("window-content.owner-window-changed", action);
    }

    public UiFuture<Long> requestOwnerWindowDeactivated() {
        OwnerWindowAction action = new OwnerWindowAction(this, false);
        return inputDispatcher.submitNamed("window-content.owner-window-deactivated", action);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The flag gates the skin lookup; the skin is rebuilt from the current theme tokens on each
     * call, so a theme change takes effect at once.
     */
    private boolean hasTitleBar() {
        if (!relayoutFlag) {
            return false;
        }
        SkinStyle2 skin = SkinStyle2.fromTheme(theme.getTokens());
        return skin.hasTitleBarBand();
    }

    private boolean hasFrame() {
        SkinStyle2 skin = SkinStyle2.fromTheme(theme.getTokens());
        return skin.hasShadow();
    }

    final boolean hasBackdrop() {
        if (!dirtyFlag) {
            return false;
        }
        SkinStyle2 skin = SkinStyle2.fromTheme(theme.getTokens());
        return skin.isClassic();
    }

    final boolean hasScrollBars() {
        if (!resizable) {
            return false;
        }
        SkinStyle2 skin = SkinStyle2.fromTheme(theme.getTokens());
        return skin.hasScrollBarBand();
    }

    public UiFuture<Long> requestTitleBar(WindowTitleBar barData) {
        WindowTitleBar newTitleBar = Objects.requireNonNull(barData, "newTitleBar");
        SetTitleBarPartAction action = new SetTitleBarPartAction(this, newTitleBar);
        return inputDispatcher.submitNamed("window-content.title-bar", action);
    }

    public WindowTitleBarSnapshot getLayoutResult() {
        return layoutResult2;
    }

    public WindowTitleBar getTitleBar() {
        release();
        return cursorState;
    }

    /**
     * A full-width band takes precedence whenever it has height and the window has width;
     * otherwise the band is derived from the title bar part, and any missing part, hidden part, or
     * part outside the tree yields the EMPTY snapshot.
     */
    private void updateLayoutRegions() {
        int bandHeight = titleBarHeight();
        if (bandHeight > 0 && width > 0) {
            removeChild(bandHeight);
            return;
        }
        Optional<BaseControl> part = cursorState.part();
        boolean scrollBarBandShown = hasBackdrop() || hasTitleBar() || hasFrame();
        if (part.isEmpty() || !scrollBarBandShown) {
            layoutResult2 = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        BaseControl candidate = part.orElseThrow();
        if (!root.isDescendantOf(candidate)) {
            layoutResult2 = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        ControlVisibility visibility = candidate.effectiveVisibility();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect candidateBounds = candidate.getBounds();
        if (!visibility.isShown() || candidateBounds == null || candidateBounds.isEmpty()) {
            layoutResult2 = WindowTitleBarSnapshot.EMPTY;
            return;
        }
        // The band runs from the window top down to the part's bottom edge across the part's
        // horizontal extent. Example: part top 8, height 32 gives a band bottom of 40.
        int baseHeight = candidateBounds.top() + candidateBounds.height();
        int left = candidateBounds.left();
        int right = candidateBounds.right();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(left, 0, right, baseHeight);
        List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> backdrops = new ArrayList<>();
        collectClipRegions(root, candidate, band, backdrops);
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect frame = host.getSpecification().surface().getBounds();
                if (frame != null && !frame.isEmpty()) {
                    backdrops.add(frame);
                }
            }
        }

        boolean tabbed = cursorState.isTabbed();
        layoutResult2 = new WindowTitleBarSnapshot(band, backdrops, tabbed);
    }

    /**
     * Builds the full-width band at the window top; only panel popups that overlap the band are
     * kept as backdrops.
     */
    private void removeChild(int bandH) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, width, bandH);
        List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> backdrops = new ArrayList<>();
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect frame = host.getSpecification().surface().getBounds();
                if (frame != null && !frame.isEmpty() && !frame.intersect(band).isEmpty()) {
                    backdrops.add(frame);
                }
            }
        }
        layoutResult2 = new WindowTitleBarSnapshot(band, backdrops, false);
    }

    // Collects the bounds of interactive controls that overlap the title band.
    private static void collectClipRegions(BaseControl node, BaseControl part,
                                           ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band,
                                           List<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> out) {
        // Hidden nodes, nodes with no bounds and nodes that miss the band are pruned together with
        // their whole subtree.
        if (!node.effectiveVisibility().isShown()) {
            return;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect nodeBounds = node.getBounds();
        if (nodeBounds == null || nodeBounds.isEmpty()) {
            return;
        }
        if (nodeBounds.intersect(band).isEmpty()) {
            return;
        }
        // Containers inside the title bar part are never taken whole; the walk descends into them
        // so only their interactive children become clip regions. Any other node that is clipped
        // adds its own bounds and ends the descent, so its subtree is not visited.
        boolean nodeIsContainer = node instanceof ContainerElement;
        boolean isPart = node.isDescendantOf(part);
        if (!(nodeIsContainer && isPart)) {
            if (isClipped(node)) {
                out.add(nodeBounds);
                return;
            }
        }
        if (node instanceof ContainerElement container) {
            for (BaseControl child : container.asCadence()) {
                collectClipRegions(child, part, band, out);
            }
        }
    }

    /**
     * A node counts as a clip region when it takes input or has a pointer shape other than
     * ORDINARY.
     */
    private static boolean isClipped(BaseControl node) {
        ControlPointerShape shape = node.getSemanticRole();
        return node.acceptsInput() || shape != ControlPointerShape.ORDINARY;
    }

    public boolean isScrollBarsShown() {
        release();
        return enabled;
    }

    public UiFuture<Long> requestScrollBarsAlwaysShown(boolean target) {
        ScrollBarsAlwaysShownAction action = new ScrollBarsAlwaysShownAction(this, target);
        return inputDispatcher.submitNamed("window-content.scroll-bars-always-shown", action);
    }

    public boolean isScrollBarsAlwaysShown() {
        release();
        return modal;
    }

    void addPendingItem(ValueProvider child) {
        release();
        if (PulseScheduler.addParticipant(pendingEvents, attachedChildSet, child)) {
            busy = true;
        }
    }

    long getFrameTime() {
        release();
        return environment.nowMillis();
    }

    /**
     * Removing a participant recomputes busy, so the window goes idle once the last one leaves.
     */
    void removePendingItem(ValueProvider item) {
        PulseScheduler.removeParticipant(pendingEvents, attachedChildSet, item);
        updateLayout();
    }

    /**
     * If running the frame action throws, the registration is undone and busy is recomputed before
     * rethrowing, so a failed start leaves no participant behind. Nothing runs when the listener
     * was already registered.
     */
    void addPendingCallback(TimedValueProvider listener) {
        release();
        if (PulseScheduler.addParticipant(listeners, identityListeners, listener)) {
            busy = true;
            try {
                runFrameAction();
            } catch (RuntimeException | Error ex) {
                PulseScheduler.removeParticipant(listeners, identityListeners, listener);
                updateLayout();
                throw ex;
            }
        }
    }

    void removePendingCallback(TimedValueProvider listener) {
        PulseScheduler.removeParticipant(listeners, identityListeners, listener);
        updateLayout();
    }

    void runFrameAction() {
        defaultRunnable.run();
    }

    /**
     * Called after every tooltip, popup or participant change: busy stays true while a tooltip is
     * pending, a popup is open or any participant remains, and the published tooltip and pointer
     * shape are refreshed from the same state.
     */
    void updateLayout() {
        boolean logPending = faultLog.isPending() || focusTracker.isOpen();
        busy = logPending || !pendingEvents.isEmpty() || !listeners.isEmpty();
        focusedSource = faultLog.getTooltip();
        updatePointerTarget();
    }

    public TooltipControl getFocusedSource() {
        return focusedSource;
    }

    public ControlPointerShape getPointerTarget() {
        return renderState;
    }

    /**
     * The pointer shape follows the pending node only while it is interactive; otherwise it falls
     * back to ORDINARY.
     */
    private void updatePointerTarget() {
        BaseControl pendingNode = focusManager.pendingNode;
        if (pendingNode != null && isInteractive(pendingNode)) {
            renderState = pendingNode.getSemanticRole();
            return;
        }
        renderState = ControlPointerShape.ORDINARY;
    }

    Outcome attachChild(BaseControl source, Choice entry) {
        Outcome result = faultLog.openAt(source, entry);
        updateLayout();
        return result;
    }

    Outcome detachChild(BaseControl source) {
        Outcome result = faultLog.dismissFor(source);
        updateLayout();
        return result;
    }

    Outcome detachAll() {
        Outcome result = faultLog.dismiss();
        updateLayout();
        return result;
    }

    void applyFocus(MenuOpening policy, BaseControl assignment, boolean primary) {
        focusTracker.open(policy, assignment, primary);
        updateLayout();
    }

    void releaseCapture() {
        focusTracker.reset();
        updateLayout();
    }

    void cancelCapture() {
        focusTracker.clearAll();
        updateLayout();
    }

    public void postRunnable(Runnable task) {
        Runnable checkedTask = Objects.requireNonNull(task, "request");
        postRequest(new RunnableRequestListener(checkedTask));
    }

    /**
     * The new window shares this window's scheduler, diagnostics and text measurer.
     */
    WindowContent createWindow(SemanticId focusKey, String fontFamily,
                                    BaseControl appTree, Theme theme,
                                    List<Command> appCommands) {
        release();
        ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler dispatcher = owner();
        return new WindowContent(dispatcher, diagnostics, paintContext, focusKey,
                fontFamily, appTree, theme, appCommands);
    }

    public void paint(PaintContext2 frame) {
        release();
        frame.paintScoped(this, theme, errorLog,
                width, height, active2);
    }

    private void drawTitleBand(PaintContext2 paintContext, ResolvedTheme theme,
                               ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyle2 border, int bandHeight) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect band = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, width, bandHeight);
        // Background is drawn before the title text and foreground after it, so the text sits
        // between the two skin layers.
        border.drawBackground(paintContext, theme, band, width, visible);

        Font2 titleFont = theme.get(ThemeTokens.headingFont);
        ArgbColor titleColor = theme.get(ThemeTokens.text);
        int start = pointerState.startInset();
        int end = pointerState.endInset();
        int availableWidth = width - start - end;
        TextLayout2 layout = paintContext.fitText(title, titleFont, availableWidth);
        int textWidth = layout.width();
        if (textWidth > 0) {
            // The title is centred, then pushed right to the start inset, then pulled left so it
            // ends before the end inset; the end inset wins on conflict. Example: width 400, text
            // 100, start 200, end 120 gives centre 150, raised to 200, capped at 180.
            int containerX = Math.min(Math.max((width - textWidth) / 2, start),
                    width - end - textWidth);

            TextMeasurer textMeasurer = paintContext.getTextMeasurer();
            int containerBase = textMeasurer.getAscent(titleFont);
            int containerDescent = textMeasurer.getDescent(titleFont);
            // Centres the ascent in the band and adds the descent. Example: band 40, ascent 12,
            // descent 4 gives (40 - 12) / 2 + 4 = 18; a font taller than the band clamps the first
            // term to 0.
            int containerY = Math.max(0, (bandHeight - containerBase) / 2) + containerDescent;
            paintContext.drawText(layout.text(), containerX, containerY, titleFont, titleColor);
        }

        border.drawForeground(paintContext, theme, band, width, visible);
    }

    /**
     * Owners are cleared first so only surfaces and the tooltip painted in this frame are
     * recorded. The layout snapshot is rebuilt before any drawing so the part bounds read below
     * match this frame.
     */
    void renderFrame(PaintContext2 ctx) {
        canvasState.clearOwners();
        boolean classic = hasBackdrop();
        // isClosed reports the value stored here on every frame.
        closed = classic;

        updateLayoutRegions();

        // With the classic backdrop the window background is not filled.
        if (!classic) {
            ArgbColor bg = theme.getTokens().get(ThemeTokens.background);
            ctx.fillRect(0, 0, width, height, bg);
        }

        ctx.setObserver(errorLog, width, height);
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect fullBounds = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, width, height);
        errorLog.draw(ctx, fullBounds, width, height, false);

        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect part = layoutResult2.partBounds();
        int bandHeight = titleBarHeight();
        // True only when a title bar is wanted and the snapshot has a part but titleBarHeight
        // returned 0, meaning the band comes from the part's bounds rather than a full-width
        // strip.
        boolean bandForeignToTree = hasTitleBar()
                && layoutResult2.hasPart()
                && bandHeight == 0;

        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedTheme theme = this.theme.getTokens();
        ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyle2 border = ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyle2.fromTheme(theme);

        if (bandHeight > 0) {
            drawTitleBand(ctx, theme, border, bandHeight);
        }

        // The skin background goes under the control tree and its foreground over it, so the root
        // paints between the two layers.
        if (bandForeignToTree) {
            border.drawBackground(ctx, theme, part, width, visible);
        }

        root.paint(ctx);

        if (bandForeignToTree) {
            border.drawForeground(ctx, theme, part, width, visible);
        }

        boolean scrollBars = hasScrollBars();
        for (PopupHandle host : activeHosts) {
            if (Nodes.isPanelNode(host)) {
                PopupSurface panel = host.getSpecification().surface();
                if (panel.effectiveVisibility().isShown()) {
                    ctx.beginSurface(panel.getBounds(), scrollBars);
                    canvasState.addOwner(host);
                }
                panel.paint(ctx);
            }
        }

        if (faultLog.paintTooltip(ctx, scrollBars)) {
            // The tooltip is recorded as an owner only when it was actually painted.
            TooltipControl source = faultLog.getTooltip();
            canvasState.addOwner(source);
        }
    }

    /**
     * Handler setters require the owner thread and hold the input lock; the fields are volatile so
     * readers on other threads see the new value without locking.
     */
    public void setPresenter(RepaintListener p) {
        RepaintListener checkedPresenter = Objects.requireNonNull(p, "request");
        synchronized (inputLock) {
            assertOwnerThread();
            defaultCallback = checkedPresenter;
        }
    }

    public void setPendingRunnable(Runnable pendingRunnable) {
        Runnable checkedPending = Objects.requireNonNull(pendingRunnable, "request");
        synchronized (inputLock) {
            assertOwnerThread();
            defaultRunnable = checkedPending;
        }
    }

    public void setHitTester(BoundsFactory hitTester) {
        BoundsFactory checkedHitTester = Objects.requireNonNull(hitTester, "source");
        synchronized (inputLock) {
            assertOwnerThread();
            accessibilityHandler = checkedHitTester;
        }
    }

    public void setDecorator(IndexResolver decorator) {
        IndexResolver checkedDecorator = Objects.requireNonNull(decorator, "source");
        synchronized (inputLock) {
            assertOwnerThread();
            accessibilityBridge = checkedDecorator;
        }
    }

    @Override
    IndexResolver getDecorator() {
        return accessibilityBridge;
    }

    /**
     * Coordinates are clamped to the int range before the hit tester sees them, e.g. 5_000_000_000
     * becomes Integer.MAX_VALUE. With no hit tester, or a null or empty result, the whole window
     * rectangle is returned.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getHitRect(long x, long y) {
        BoundsFactory source = accessibilityHandler;
        if (source == null) {
            return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, width, height);
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = source.boundsAt(
                clampToRange(x, Integer.MIN_VALUE, Integer.MAX_VALUE),
                clampToRange(y, Integer.MIN_VALUE, Integer.MAX_VALUE));
        if (bounds == null || bounds.isEmpty()) {
            return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, width, height);
        }
        return bounds;
    }

    public void setInputBlocked(boolean blocked) {
        accessibilityEnabled = blocked;
    }

    public boolean isInputBlocked() {
        return accessibilityEnabled;
    }

    boolean isFocusOwned() {
        return focusManager.active;
    }

    public UiFuture<Long> requestPointerPressed(int x, int y) {
        return requestInput(PointerEvent.of(x, y));
    }

    public UiFuture<Long> requestInput(PointerEvent input) {
        return requestTimedInput(input, 0L);
    }

    /**
     * While input is blocked, requests complete through blockedResult with a reason key instead of
     * reaching the dispatcher. requestInput uses a delay of 0.
     */
    public UiFuture<Long> requestTimedInput(PointerEvent input, long timeMillis) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.pointerPressed");
        }
        return inputDispatcher.pressDelayed(input, timeMillis);
    }

    public void dispatchPointerPressAt(int x, int y) {
        dispatchPointerPress(PointerEvent.of(x, y));
    }

    /**
     * The dispatch variants drop the event silently while input is blocked, with no result to
     * report.
     */
    public void dispatchPointerPress(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return;
        }
        inputDispatcher.press(input);
    }

    public UiFuture<Long> requestPointerReleased(int x, int y) {
        return requestPointerRelease(PointerEvent.of(x, y));
    }

    public UiFuture<Long> requestPointerRelease(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.pointerReleased");
        }
        return inputDispatcher.release(input);
    }

    /**
     * Hover, leave and wheel requests go to the dispatcher without the input-block check.
     */
    public UiFuture<Long> requestPointerHover() {
        return inputDispatcher.hover();
    }

    public UiFuture<Long> requestPointerLeave() {
        return inputDispatcher.leave();
    }

    public UiFuture<Long> requestSecondaryPressed(PointerEvent input, boolean synthetic) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.secondaryPointerPressed");
        }
        return inputDispatcher.pressSecondary(input, synthetic);
    }

    public void dispatchSecondaryPress(PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return;
        }
        inputDispatcher.dispatchSecondary(input);
    }

    public UiFuture<Long> requestSecondaryReleased(PointerEvent input, boolean synthetic) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.secondaryPointerReleased");
        }
        return inputDispatcher.releaseSecondary(input, synthetic);
    }

    public UiFuture<Long> requestWheel() {
        return inputDispatcher.wheel();
    }

    public UiFuture<Long> requestContextMenu(int x, int y) {
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.contextRequested");
        }
        return inputDispatcher.contextMenu(x, y);
    }

    public UiFuture<Long> requestKeyEvent(ControlKey key) {
        Objects.requireNonNull(key, "key");
        return requestKeyInput(new InputEvent(key));
    }

    /**
     * The router is copied into a local and checked before the action is queued.
     */
    public UiFuture<Long> requestKeyInput(InputEvent input) {
        Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return requestNamed("input.key",
                new ResolveFocusAction(keyRouter, input));
    }

    public UiFuture<Long> requestModifier(KeyName key) {
        KeyName checkedKey = Objects.requireNonNull(key, "modifier");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return requestNamed("input.key",
                new ModifierKeyAction(keyRouter, checkedKey));
    }

    public UiFuture<Long> requestKeyboardInput(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.key");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return requestNamed("input.key",
                new ShortcutKeyAction(keyRouter, checkedInput));
    }

    public boolean isPointerEnabled() {
        return !accessibilityEnabled && hasCapture;
    }

    /**
     * The volatile binding sets are read once so both lookups use the same snapshot. A key is
     * accepted only when input is not blocked, the state is not stale, the window is active and
     * either binding set handles it.
     */
    public boolean acceptsKey(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        ControlTree ownerBindings = activeBindings;
        CommandBindings windowBindings = publishedState;
        boolean globallyBound = ownerBindings.handlesKey(checkedInput)
                || windowBindings.hasKeyBinding(checkedInput);
        return !accessibilityEnabled
                && !accessibilityStale
                && getWindowState().isActive()
                && globallyBound;
    }

    /**
     * Blocked input or an inactive window never handles a key; otherwise the current cursor mode
     * decides.
     */
    public boolean isKeyHandled(KeyStroke input) {
        KeyStroke checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled || !getWindowState().isActive()) {
            return false;
        }
        return matchesKeyBinding(checkedInput, cursorMode);
    }

    /**
     * Check order matters: disabled cursor state and conflicting input reject first, trigger keys
     * are handled next, then only letter keys can match. Special input is tested before the
     * modifier check, so it can match with Ctrl, Shift or Meta held; every other access key needs
     * none of those.
     */
    static boolean matchesKeyBinding(KeyStroke input, FocusState cursor) {
        if (!cursor.isEnabled()) {
            return false;
        }
        if (input.conflict().isPresent()) {
            return false;
        }

        KeyChord binding = input.binding();
        Modifiers modifiers = binding.modifiers();
        KeyName key = binding.key();
        boolean plain = isPlainModifier(modifiers);

        // A trigger key matches either as a plain activation (no Ctrl/Shift/Meta, Alt trigger
        // allowed) or as a trackable key when the plain trigger is allowed.
        if (isTriggerKey(key, modifiers)) {
            boolean hasActivation = plain && cursor.allowsAltTrigger();
            boolean hasTrackingKeys = isTrackable(input) && cursor.allowsPlainTrigger();
            return hasActivation || hasTrackingKeys;
        }

        Annotation2 letter = Annotation2.fromKey(key);
        if (letter == null) {
            return false;
        }

        if (input.isSpecial() && cursor.allowsSpecialAccessKey(letter)) {
            return true;
        }

        if (!plain) {
            return false;
        }

        // With Alt held the Alt-access table is consulted; without any modifier the plain table is
        // used.
        if (modifiers.hasAlt()) {
            return cursor.allowsAccessKey(letter);
        }
        return cursor.allowsAccessKeyPlain(letter);
    }

    static boolean isPlainModifier(Modifiers modifiers) {
        return !modifiers.hasControl() && !modifiers.hasShift() && !modifiers.hasMeta();
    }

    /**
     * With Alt held only special input is trackable; without Alt, any input free of Ctrl, Shift
     * and Meta is.
     */
    private static boolean isTrackable(KeyStroke input) {
        Modifiers modifiers = input.binding().modifiers();
        if (modifiers.hasAlt()) {
            return input.isSpecial();
        }
        return isPlainModifier(modifiers);
    }

    // F10 without Alt, or the Alt key together with the Alt modifier.
    static boolean isTriggerKey(KeyName key, Modifiers modifiers) {
        // Unsupported modifier combinations never count as a trigger, whatever the key name.
        if (modifiers.isUnsupported()) {
            return false;
        }
        String keyword = key.name();
        if (keyword.equals(MNEMONIC_F10)) {
            return !modifiers.hasAlt();
        }
        if (keyword.equals(MNEMONIC_ALT)) {
            return modifiers.hasAlt();
        }
        return false;
    }

    public UiFuture<Long> requestCharacterInput(CharInput input) {
        CharInput checkedInput = Objects.requireNonNull(input, "input");
        if (accessibilityEnabled) {
            return blockedResult("input.blocked.character");
        }
        FocusRouter keyRouter = this.keyRouter;
        Objects.requireNonNull(keyRouter);
        return requestNamed("input.character",
                new CharacterInputAction(keyRouter, checkedInput));
    }

    public void setInputHandler(SectionToggleListener listener) {
        SectionToggleListener checkedListener = Objects.requireNonNull(listener, "handler");
        synchronized (inputLock) {
            assertOwnerThread();
            eventDispatcher = checkedListener;
        }
    }

}
