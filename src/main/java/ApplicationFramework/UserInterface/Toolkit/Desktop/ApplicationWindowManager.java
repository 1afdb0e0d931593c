package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;

/**
 * Owns the windows of one launched desktop application: it creates each window's content and
 * backend peer, keeps the registry of open windows, drives the show and close stages, and runs
 * every peer call on the backend's event thread.
 *
 * <p>The registry and the per-window stages are touched only on the event thread; requests from
 * other threads are posted there and answered through a {@link UiFuture}.
 */
public final class ApplicationWindowManager {

    private final WindowBackendProvider provider;
    private final PlatformWindowBackend backend;
    private final PlatformLoop loop;
    private final UiScheduler scheduler;
    private final DesktopPrimary primary;
    private final DiagnosticSink diagnostics;
    private final ClipboardExecutor clipboard;

    /** Open windows in creation order. */
    private final List<Window2> windows = new ArrayList<>();
    private final Map<Window2, CompletableFuture<Long>> shownStages = new IdentityHashMap<>();
    private final Map<Window2, CompletableFuture<Long>> closedStages = new IdentityHashMap<>();
    private final Map<Window2, Throwable> windowErrors = new IdentityHashMap<>();
    /** Tasks waiting for the primary window to be shown. */
    private final List<Runnable> whenOpen = new ArrayList<>();

    private Window2 primaryWindow;
    private Window2 setupWindow;
    private ModalPathChooser pendingDialog;
    private long nextCreationOrder;
    private volatile boolean shutdown;

    private volatile PathChooserStrings words;
    private volatile TextEditingVocabulary textWords;
    private volatile Caption localeWords;
    private volatile boolean reducedMotion;
    private volatile boolean scrollBarsAlwaysShown;
    /** Windows whose motion hint this manager emits, rather than an installed theme source. */
    private final List<Window2> hintedWindows = new ArrayList<>();

    ApplicationWindowManager(WindowBackendProvider provider, PlatformWindowBackend backend, DesktopPrimary primary,
                             DiagnosticSink diagnostics) {
        this.provider = Objects.requireNonNull(provider, "provider");
        this.backend = Objects.requireNonNull(backend, "backend");
        this.loop = Objects.requireNonNull(backend.getLoop(), "backend loop");
        this.scheduler = loop.getScheduler();
        this.primary = Objects.requireNonNull(primary, "primary");
        this.diagnostics = Objects.requireNonNull(diagnostics, "diagnostics");
        this.words = primary.getChooserStrings();
        this.textWords = primary.getTextVocabulary();
        this.localeWords = primary.getCaption();
        this.clipboard = new ClipboardExecutor(this, backend.getTransferService());
    }

    // ------------------------------------------------------------------ services

    UiScheduler scheduler() {
        return scheduler;
    }

    /** Alias of {@link #scheduler()}. */
    UiScheduler getSchedulerOwner() {
        return scheduler;
    }

    Executor uiExecutor(DiagnosticSink sink) {
        return new PostingExecutor(scheduler, Objects.requireNonNull(sink, "diagnostics"));
    }

    /** The host's file-system view and place names, for the toolkit path chooser. */
    FileSystemView getFileSystemView() {
        return backend.getFileSystemView();
    }

    PathTrasher getTrashSource() {
        return backend.getPathTrasher();
    }

    ChooserPresentation getPresentation() {
        return primary.getChooserPresentation();
    }

    RenderExporter getRenderer() {
        return backend.getRenderExporter();
    }

    PathChooserStrings getWords() {
        return words;
    }

    void setWords(PathChooserStrings value) {
        words = value;
    }

    void setTextWords(TextEditingVocabulary value) {
        textWords = value;
    }

    void setLocaleWords(Caption value) {
        localeWords = value;
    }

    boolean isShutdown() {
        return shutdown;
    }

    /**
     * Follows the system's reduced-motion preference: the windows this manager hints animate their
     * hovers only without it.
     */
    void setReducedMotion(boolean value) {
        reducedMotion = value;
        onLoop(() -> {
            for (Window2 window : List.copyOf(hintedWindows)) {
                window.windowContent.setHoverAnimations(!value);
            }
            return null;
        });
    }

    /** Follows the system's always-shown scroll bars preference in every open window. */
    void setScrollBarsAlwaysShown(boolean value) {
        scrollBarsAlwaysShown = value;
        onLoop(() -> {
            for (Window2 window : List.copyOf(windows)) {
                window.windowContent.requestScrollBarsAlwaysShown(value);
            }
            return null;
        });
    }

    /** Runs the task once the primary window has been shown, or posts it now if it already was. */
    void runWhenOpen(Runnable task) {
        Objects.requireNonNull(task, "task");
        onLoop(() -> {
            if (primaryWindow != null && primaryWindow.shown) {
                task.run();
            } else {
                whenOpen.add(task);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ registry and opening

    Window2 openPrimaryWindow(WindowDefinition specification, boolean emitHint) {
        requireEventThread();
        if (primaryWindow != null) {
            throw new IllegalStateException("the application already has a primary window");
        }
        Window2 window = open(null, specification, emitHint);
        primaryWindow = window;
        return window;
    }

    Window2 openOwnedWindow(Window2 owner, WindowDefinition specification, boolean emitHint) {
        requireEventThread();
        Objects.requireNonNull(owner, "owner");
        if (!windows.contains(owner) || !owner.state.isOpen()) {
            throw new IllegalStateException("the owner window is closing or closed");
        }
        Window2 window = open(owner, specification, emitHint);
        owner.children.add(window);
        return window;
    }

    /** Opens the window; with emitHint the manager gives it the motion hint and keeps it current. */
    private Window2 open(Window2 owner, WindowDefinition specification, boolean emitHint) {
        if (shutdown) {
            throw new IllegalStateException("the application window manager is shut down");
        }
        if (windows.size() >= primary.getMaximumWindowCount()) {
            throw new IllegalStateException("the application already has "
                    + primary.getMaximumWindowCount() + " windows open");
        }
        WindowContent content = new WindowContent(scheduler, specification.diagnostics(), loop.textMeasurer,
                specification.semanticApplicationId(), specification.semanticApplicationName(),
                specification.root(), specification.theme(), loop.getTextTransfer(),
                specification.applicationCommands(), specification.commandBindings());
        Window2 window = new Window2(this, specification, UuidValue.random(), owner, content,
                nextCreationOrder++, new ApplicationFramework.UserInterface.Toolkit.Controls.WindowCloser());
        window.modal = specification.modality().isModal();
        window.visibleOnOpen = specification.isVisibleOnOpen();
        window.peer = backend.createWindow(specification, content, new PeerEvents(window),
                specification.applicationIcon());
        window.controller = new WindowController(this, window);
        windows.add(window);
        shownStages.put(window, new CompletableFuture<>());
        closedStages.put(window, new CompletableFuture<>());
        window.peer.whenClosed().whenComplete(new WindowCloser(this, window));
        if (emitHint) {
            hintedWindows.add(window);
            content.setHoverAnimations(!reducedMotion);
        }
        if (scrollBarsAlwaysShown) {
            content.requestScrollBarsAlwaysShown(true);
        }
        provider.attach(this, window);
        notifyLifecycle(window, true);
        return window;
    }

    /** Marks the span in which the window's first batch is filled; the window cannot be shown meanwhile. */
    void beginInitialSetup(Window2 window) {
        requireEventThread();
        if (window.state != WindowLifetime.NOT_SHOWN || setupWindow != null) {
            throw new IllegalStateException("initial setup needs a window that has not been shown");
        }
        setupWindow = window;
    }

    void endInitialSetup(Window2 window) {
        requireEventThread();
        if (setupWindow != window) {
            throw new IllegalStateException("the window is not in its initial setup");
        }
        setupWindow = null;
        window.started = true;
    }

    /** Whether the window may still use the clipboard and other services. */
    boolean isOperable(Window2 window) {
        WindowLifetime state = window.state;
        return !shutdown && !window.closeRequested && (state.isOpen() || state.isVisible())
                && !state.isClosing();
    }

    // ------------------------------------------------------------------ show and close stages

    UiFuture<Long> show(Window2 window) {
        return onLoopStage(() -> {
            CompletableFuture<Long> shown = shownStages.get(window);
            if (shown == null) {
                throw new IllegalStateException("the window is not managed here");
            }
            if (setupWindow == window) {
                throw new IllegalStateException("the window is still in its initial setup");
            }
            if (window.state == WindowLifetime.NOT_SHOWN) {
                window.state = WindowLifetime.SHOW_PENDING;
                try {
                    window.peer.show();
                    window.shown = true;
                    window.state = WindowLifetime.SHOWN;
                    shown.complete(window.windowContent.getCurrentState().currentVersion());
                    if (window == primaryWindow) {
                        runOpenTasks();
                    }
                } catch (RuntimeException | Error failure) {
                    recordError(window, failure);
                    shown.completeExceptionally(failure);
                }
            }
            return shown;
        });
    }

    UiFuture<Void> activate(Window2 window) {
        return onLoopStage(() -> {
            requireShown(window);
            return window.peer.activate();
        });
    }

    /**
     * Closes the window: its children first, then its peer. The returned stage completes with the
     * content revision once the peer has closed.
     */
    UiFuture<Long> close(Window2 window) {
        return onLoopStage(() -> {
            closeWindow(window);
            return closedStage(window);
        });
    }

    UiFuture<Long> submitResult(Window2 window, WindowResultOutcome result) {
        return onLoopStage(() -> {
            if (window.result == null) {
                window.result = result;
            }
            closeWindow(window);
            return closedStage(window);
        });
    }

    /** The close stage of the window; a window already closed answers with its recorded error or last revision. */
    private CompletionStage<Long> closedStage(Window2 window) {
        CompletableFuture<Long> closed = closedStages.get(window);
        if (closed != null) {
            return closed;
        }
        Throwable error = window.closeFailure;
        return error != null ? CompletableFuture.failedStage(error)
                : CompletableFuture.completedStage(window.windowContent.getCurrentState().currentVersion());
    }

    /**
     * Answers a controller's request about a close the user asked for: close (true) closes the
     * window; dismiss (false) dismisses the close request, and the window stays open.
     */
    boolean request(WindowController controller, boolean close) {
        requireEventThread();
        Window2 window = controller.getWindow();
        if (!windows.contains(window) || !window.state.isOpen()) {
            return false;
        }
        if (!close) {
            window.dismissed = true;
            return true;
        }
        closeWindow(window);
        return true;
    }

    /** Runs a close that was asked for while another step of the window was still pending. */
    void runCloseRequest(Window2 window) {
        onLoop(() -> {
            if (window.closeRequested && !window.closeFinished) {
                closeWindow(window);
            }
            return null;
        });
    }

    void closeWindow(Window2 window) {
        if (!scheduler.isOwnerThread()) {
            scheduler.post(() -> closeWindow(window));
            return;
        }
        if (!windows.contains(window) || window.disposing) {
            window.closeRequested = true;
            return;
        }
        window.closeRequested = true;
        window.disposing = true;
        window.state = WindowLifetime.CLOSE_PENDING;
        for (Window2 child : List.copyOf(window.children)) {
            closeWindow(child);
        }
        try {
            // The peer's dispose() starts the native disposal; whenClosed then reaches markFailed.
            window.peer.dispose();
        } catch (RuntimeException | Error failure) {
            markFailed(window, failure);
        }
    }

    /** Finishes a window once its peer has closed, with or without a failure. */
    void markFailed(Window2 window, Throwable failure) {
        if (!scheduler.isOwnerThread()) {
            scheduler.post(() -> markFailed(window, failure));
            return;
        }
        if (window.closeFinished) {
            return;
        }
        if (failure != null) {
            window.closeFailure = failure;
            recordError(window, failure);
        }
        window.closeFinished = true;
        window.disposed = true;
        window.state = WindowLifetime.CLOSED;
        windows.remove(window);
        hintedWindows.remove(window);
        // Closing the content unmounts its controls, which is how they learn that the window went.
        window.windowContent.closeContent();
        if (window.parent != null) {
            window.parent.children.remove(window);
        }
        CompletableFuture<Long> shown = shownStages.remove(window);
        if (shown != null && !shown.isDone()) {
            shown.completeExceptionally(new IllegalStateException("the window closed before it was shown"));
        }
        deliverResult(window);
        notifyLifecycle(window, false);
        CompletableFuture<Long> closed = closedStages.remove(window);
        if (closed != null) {
            if (failure != null) {
                closed.completeExceptionally(failure);
            } else {
                closed.complete(window.windowContent.getCurrentState().currentVersion());
            }
        }
        if (window == primaryWindow) {
            shutdown = true;
            for (Window2 other : List.copyOf(windows)) {
                closeWindow(other);
            }
        }
    }

    /** Hands the window's result to its result handler; a window closed without one was cancelled. */
    private void deliverResult(Window2 window) {
        var handler = window.specification.resultHandler();
        if (handler.isEmpty()) {
            return;
        }
        WindowResultOutcome outcome = window.result == null ? WindowResultOutcome.CANCELLED : window.result;
        try {
            handler.orElseThrow().handle(window, new WindowResultEvent(outcome));
        } catch (RuntimeException | Error failure) {
            reportWindowFailure(window, "window-manager.result", failure);
        }
    }

    private void notifyLifecycle(Window2 window, boolean opened) {
        try {
            if (opened) {
                primary.getLifecycleListener().onOpen(window);
            } else {
                primary.getLifecycleListener().onClose(window);
            }
        } catch (RuntimeException | Error failure) {
            reportWindowFailure(window, opened ? "window-manager.opened" : "window-manager.closed", failure);
        }
    }

    // ------------------------------------------------------------------ failures

    Throwable getWindowError(Window2 window) {
        synchronized (windowErrors) {
            return windowErrors.get(window);
        }
    }

    void reportWindowFailure(Window2 window, String domain, Throwable failure) {
        recordError(window, failure);
        try {
            var message = failure.getMessage();
            var detail = failure.getClass().getName() + ": " + (message == null ? "" : message);
            window.specification.diagnostics().report(
                    DiagnosticEvent.of(window.creationOrder, DiagnosticType.UPDATE_FAILED, domain, detail, 0L));
        } catch (Throwable sinkFailure) {
            // a failing diagnostic sink does not replace the failure being reported
        }
    }

    void reportClipboardError(Window2 window, Throwable failure) {
        reportWindowFailure(window, "window-manager.clipboard", failure);
    }

    private void recordError(Window2 window, Throwable failure) {
        synchronized (windowErrors) {
            windowErrors.merge(window, failure, WindowBackends::mergeFailure);
        }
    }

    // ------------------------------------------------------------------ peer requests

    DisplayProfile readPlacement(Window2 window) {
        WindowPeer peer = window.peer;
        return peer == null ? DisplayProfile.unobserved() : peer.displayProfile();
    }

    WindowPlacementReading getPlacement(Window2 window) {
        WindowPeer peer = window.peer;
        if (peer != null) {
            window.placementReading = peer.placementReading();
        }
        return window.placementReading;
    }

    /** Refits the window's height to its content; false when the window is not in its normal state. */
    UiFuture<Boolean> fitContentHeight(Window2 window) {
        return onLoop(() -> {
            requireShown(window);
            return window.peer.fitContentHeight();
        });
    }

    UiFuture<WindowAttentionOutcome> requestUserAttention(Window2 window) {
        return onLoop(() -> {
            requireShown(window);
            return window.peer.requestAttention();
        });
    }

    UiFuture<ExternalOpenOutcome> requestExternalOpen(Window2 window, OpenRequest request) {
        return onLoop(() -> {
            requireShown(window);
            return window.peer.openExternal(request);
        });
    }

    UiFuture<Void> setTitle(Window2 window, String title) {
        return onLoop(() -> {
            String fitted = WindowDefinition.fitTitle(title, window.specification.semanticApplicationName());
            window.title = fitted;
            if (!window.state.isClosed()) {
                window.peer.setTitle(fitted);
            }
            return null;
        });
    }

    UiFuture<Void> setPointerShape(Window2 window, WindowPointerShape shape) {
        Objects.requireNonNull(shape, "pointer");
        return onLoop(() -> {
            window.pointerShape = shape;
            if (!window.state.isClosed()) {
                window.peer.setPointerShape(shape);
            }
            return null;
        });
    }

    UiFuture<PathSelectionResult> selectPath(Window2 window, ChooserRequest request) {
        Objects.requireNonNull(request, "request");
        return onLoopStage(() -> {
            requireShown(window);
            return window.peer.selectPath(request);
        });
    }

    UiFuture<PrintOutcome> print(Window2 window, PdfDocument document, String jobName) {
        return onLoopStage(() -> {
            requireShown(window);
            return window.peer.print(document, jobName);
        });
    }

    // ------------------------------------------------------------------ toolkit path chooser

    /** Ends what is still pending on the window: a toolkit path chooser it opened is closed. */
    void expirePending(Window2 window) {
        ModalPathChooser dialog;
        synchronized (windows) {
            dialog = pendingDialog;
        }
        Window2 chooser = dialog == null ? null : dialog.getDialog();
        if (chooser != null && chooser.parent == window) {
            chooser.close();
        }
    }

    /** Admits the dialog as the one pending toolkit chooser; false while another is pending. */
    boolean setPendingDialog(ModalPathChooser dialog) {
        synchronized (windows) {
            if (pendingDialog != null && pendingDialog != dialog) {
                return false;
            }
            pendingDialog = dialog;
            return true;
        }
    }

    void clearPendingDialog(ModalPathChooser dialog) {
        synchronized (windows) {
            if (pendingDialog == dialog) {
                pendingDialog = null;
            }
        }
    }

    // ------------------------------------------------------------------ clipboard

    UiFuture<ImmutableText> readClipboardText(Window2 window, TextFormat format) {
        TransferFormat<ImmutableText> preferred = TransferFormat.richText(format);
        CompletableFuture<TransferResult> read = new CompletableFuture<>();
        clipboard.submitRead(window, List.of(preferred, TransferFormat.PLAIN_TEXT), read);
        CompletableFuture<ImmutableText> text = read.thenApply(result -> {
            TransferContent content = result.getContent();
            return content.find(preferred)
                    .or(() -> content.find(TransferFormat.PLAIN_TEXT))
                    .orElse(ImmutableText.empty());
        });
        return UiFuture.ofScheduled(text, scheduler);
    }

    UiFuture<Void> writeClipboardText(Window2 window, ImmutableText text) {
        return writeTransferContent(window, TransferContent.of(TransferFormat.PLAIN_TEXT, text));
    }

    UiFuture<Void> writeClipboardPreferred(Window2 window, TextFormat format, ImmutableText preferred,
                                           ImmutableText plain) {
        TransferContent content = TransferContent.builder()
                .with(TransferFormat.richText(format), preferred)
                .with(TransferFormat.PLAIN_TEXT, plain)
                .build();
        return writeTransferContent(window, content);
    }

    /** Reads the given formats from the clipboard. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    UiFuture<TransferResult> writeTransferItems(Window2 window, List formats) {
        CompletableFuture<TransferResult> read = new CompletableFuture<>();
        clipboard.submitRead(window, List.copyOf((List<TransferFormat<?>>) formats), read);
        return UiFuture.ofScheduled(read, scheduler);
    }

    UiFuture<TransferOffer> readTransferContents(Window2 window) {
        CompletableFuture<TransferOffer> offer = new CompletableFuture<>();
        clipboard.submitOffer(window, offer);
        return UiFuture.ofScheduled(offer, scheduler);
    }

    UiFuture<Void> writeTransferContent(Window2 window, TransferContent content) {
        CompletableFuture<Void> written = new CompletableFuture<>();
        clipboard.submitWrite(window, content, written);
        return UiFuture.ofScheduled(written, scheduler);
    }

    /** Captures a region of the window's frame; a null region means the whole frame. */
    UiFuture<TransferImage> rasterizeFrame(Window2 window, Rect region, int scale) {
        CompletableFuture<TransferImage> image = new CompletableFuture<>();
        clipboard.submitCapture(window, region, scale, backend.getTransferFactory(), image);
        return UiFuture.ofScheduled(image, scheduler);
    }

    // ------------------------------------------------------------------ event-thread helpers

    private void runOpenTasks() {
        List<Runnable> tasks = List.copyOf(whenOpen);
        whenOpen.clear();
        for (Runnable task : tasks) {
            scheduler.post(task);
        }
    }

    private void requireShown(Window2 window) {
        if (!windows.contains(window) || !window.shown || window.state.isClosed()) {
            throw new IllegalStateException("the window is not shown");
        }
    }

    private void requireEventThread() {
        if (!scheduler.isOwnerThread()) {
            throw new IllegalStateException("window management must run on the event thread");
        }
    }

    /** Runs the call on the event thread, inline when already there. */
    private <T> UiFuture<T> onLoop(Callable<T> call) {
        return onLoopStage(() -> CompletableFuture.completedStage(call.call()));
    }

    private <T> UiFuture<T> onLoopStage(Callable<? extends CompletionStage<T>> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Runnable task = () -> {
            try {
                call.call().whenComplete((value, failure) -> {
                    if (failure != null) {
                        result.completeExceptionally(failure);
                    } else {
                        result.complete(value);
                    }
                });
            } catch (Throwable failure) {
                result.completeExceptionally(failure);
            }
        };
        if (scheduler.isOwnerThread()) {
            task.run();
        } else {
            try {
                scheduler.post(task);
            } catch (RuntimeException rejected) {
                result.completeExceptionally(rejected);
            }
        }
        return UiFuture.ofScheduled(result, scheduler);
    }

    /** The peer's callbacks for one window. */
    private final class PeerEvents implements WindowPeerListener {
        private final Window2 window;

        PeerEvents(Window2 window) {
            this.window = window;
        }

        /**
         * The user asked the native window to close. A close-request handler decides through the
         * window's controller; without one the window closes.
         */
        @Override
        public void onClosed() {
            var handler = window.specification.closeRequestHandler();
            if (handler.isPresent() && window.state.isOpen()) {
                try {
                    handler.orElseThrow().onCloseRequest(window, window.controller);
                } catch (RuntimeException | Error failure) {
                    reportWindowFailure(window, "window-manager.close-request", failure);
                }
            } else {
                closeWindow(window);
            }
        }

        /** A drag of files hovers over the native window, or no longer does. */
        @Override
        public void onDragHover(boolean hovering) {
            window.specification.fileDropHandler().ifPresent(listener -> listener.onDragHover(window, hovering));
        }

        /** Files were dropped onto the native window. */
        @Override
        public void onFilesDropped(FileList files) {
            window.lastStateChange = System.nanoTime();
            window.specification.fileDropHandler().ifPresent(listener -> listener.onFilesDropped(window, files));
        }

        @Override
        public void onFocusChanged(boolean focused) {
            notifyCallback(focused ? WindowNotification.FOCUS_GAINED : WindowNotification.FOCUS_LOST);
        }

        private void notifyCallback(WindowNotification notification) {
            window.specification.focusHandler().ifPresent(callback -> {
                try {
                    callback.onNotify(window, notification);
                } catch (RuntimeException | Error failure) {
                    reportWindowFailure(window, "window-manager.notification", failure);
                }
            });
        }

        @Override
        public void onError(String domain, Throwable error) {
            reportWindowFailure(window, domain, error);
        }

        /** Quitting the application closes its primary window, which closes the rest. */
        @Override
        public void performQuit() {
            if (primaryWindow != null) {
                closeWindow(primaryWindow);
            }
        }
    }
}
