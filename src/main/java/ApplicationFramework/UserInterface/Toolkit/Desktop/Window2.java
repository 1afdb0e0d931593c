package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextEditingVocabulary;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowCloser;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * A live application window and the operations that can be requested on it. Most operations are
 * delegated to the owning {@link ApplicationWindowManager}.
 */
public final class Window2 {

    /** Application-window manager. */
    final ApplicationWindowManager manager;
    /** Retained window specification. */
    final WindowDefinition specification;
    /** Identity of this opening. */
    final UuidValue instanceId;
    /** Immediate opener, or {@code null} for a primary-window opening. */
    final Window2 parent;
    /** Content-side window endpoint. */
    final WindowContent windowContent;
    /**
     * Close actions for this window; the constructor rejects null, so this is never null.
     */
    final WindowCloser closeActions;
    /** Order in which this window was created; never negative. */
    final long creationOrder;
    /**
     * One stall detector per window, built from the specification's diagnostics and the manager's
     * scheduler.
     */
    final ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector dispatcher;

    /** Child windows opened from this window. */
    final ArrayList<Window2> children = new ArrayList<>();

    // Volatile: may be read from other threads.
    volatile WindowLifetime state = WindowLifetime.NOT_SHOWN;
    /**
     * Apart from state, closeFinished and placementReading, the mutable fields below are not
     * volatile, so writes to them are not guaranteed visible to other threads on their own.
     */
    WindowPeer peer;
    CompletableFuture<Long> pendingCloseFuture;
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> pendingCloseResult;
    CompletableFuture<Long> pendingHideFuture;
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> pendingHideResult;
    boolean closeRequested;
    volatile boolean closeFinished;
    boolean hideRequested;
    boolean dismissed;
    boolean failed;
    boolean started;
    Throwable startFailure;
    Throwable closeFailure;
    WindowResultOutcome result;
    boolean visibleOnOpen;
    /** Current title, initialised from the specification. */
    String title;
    WindowPointerShape pointerShape = WindowPointerShape.ORDINARY;
    volatile WindowPlacementReading placementReading = WindowPlacementReading.unknown();
    boolean mounted;
    boolean shown;
    boolean modal;
    WindowController controller;
    boolean maximized;
    boolean minimized;
    long lastStateChange;
    boolean ownerClosed;
    boolean disposing;
    boolean disposed;

    /**
     * A null parent marks a primary window. The other references are null-checked in field order
     * before creationOrder is checked, so a null argument is reported ahead of a negative order.
     */
    Window2(ApplicationWindowManager manager, WindowDefinition specification, UuidValue instanceId, Window2 parent,
            WindowContent windowContent, long creationOrder, WindowCloser closeActions) {
        this.manager = Objects.requireNonNull(manager, "manager");
        this.specification = Objects.requireNonNull(specification, "specification");
        ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics = specification.diagnostics();
        ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler scheduler = manager.scheduler();
        dispatcher = new ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector(diagnostics, scheduler);
        this.instanceId = Objects.requireNonNull(instanceId, "instanceId");
        this.parent = parent;
        this.windowContent = Objects.requireNonNull(windowContent, "windowContent");
        this.closeActions = Objects.requireNonNull(closeActions, "closeActions");
        title = this.specification.title();
        // Zero is the smallest accepted order; -1 throws before creationOrder is assigned.
        if (creationOrder < 0L) {
            throw new IllegalArgumentException("creationOrder must not be negative");
        }
        this.creationOrder = creationOrder;
    }

    /**
     * This id comes from the specification's owner model, unlike getInstanceId, which identifies
     * this particular opening.
     */
    public DialogModel getWindowId() {
        return specification.id();
    }
    public UuidValue getInstanceId() {
        return instanceId;
    }
    /** Empty for a primary window. */
    public Optional<Window2> getParent() {
        return Optional.ofNullable(parent);
    }
    public WindowContent getWindowContent() {
        return windowContent;
    }

    /**
     * The returned executor depends only on the manager and the given sink, not on this window.
     */
    public Executor executorFor(ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink diagnostics) {
        return manager.uiExecutor(diagnostics);
    }

    /**
     * The field is volatile, so any thread sees the most recently written lifetime.
     */
    public WindowLifetime getState() {
        return state;
    }
    public WindowModality getPresentation() {
        return specification.modality();
    }
    /** Whether this window was opened with a result handler. */
    public boolean isTransient() {
        return specification.resultHandler().isPresent();
    }
    public DisplayProfile displayProfile() { return manager.readPlacement(this); }
    /**
     * This asks the manager each time rather than returning the cached placementReading field.
     */
    public WindowPlacementReading placementReading() {
        return manager.getPlacement(this);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Boolean> fitContentHeight() {
        return manager.fitContentHeight(this);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> showFuture() { return manager.show(this); }
    /** Shows the window if it has not been shown yet; completes once it has been shown. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> getReadyStage() { return manager.show(this); }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> activateFuture() { return manager.activate(this); }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<WindowAttentionOutcome> requestAttention() {
        return manager.requestUserAttention(this);
    }
    /**
     * The request is null-checked here, so a null fails synchronously instead of through the
     * returned future.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ExternalOpenOutcome> openExternal(OpenRequest request) {
        OpenRequest form = Objects.requireNonNull(request, "request");
        return manager.requestExternalOpen(this, form);
    }
    /** Same as {@link #openExternal}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ExternalOpenOutcome> requestOpen(OpenRequest request) {
        return openExternal(request);
    }
    /** Reads text from the clipboard, preferring the given format. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText> readText(
            ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat preferredFormat) {
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat format = Objects.requireNonNull(preferredFormat, "preferredFormat");
        return manager.readClipboardText(this, format);
    }
    /** Writes text to the clipboard. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> writeText(ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText text) {
        ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText plain = Objects.requireNonNull(text, "text");
        return manager.writeClipboardText(this, plain);
    }
    /** Writes text in a preferred format together with a plain-text fallback. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> writePreferred(
            ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat preferredFormat,
            ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText preferredText,
            ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText plainText) {
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat format = Objects.requireNonNull(preferredFormat, "preferredFormat");
        ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText preferred = Objects.requireNonNull(preferredText, "preferredText");
        ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText plain = Objects.requireNonNull(plainText, "plainText");
        return manager.writeClipboardPreferred(this, format, preferred, plain);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult> writeFormats(
            ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat<?>... formats) {
        // List.of throws on a null array element, so a null format fails here before the manager
        // is called. The manager gets the offer's formats, not the raw array.
        List items = ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer.of(List.of(Objects.requireNonNull(formats, "formats"))).getFormats();
        return manager.writeTransferItems(this, items);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer> listTransfers() {
        return manager.readTransferContents(this);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> writeContent(ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent content) {
        return manager.writeTransferContent(this, Objects.requireNonNull(content, "content"));
    }
    /** Captures the whole window at scale 1. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage> readDefaultRegion() {
        return manager.rasterizeFrame(this, null, 1);
    }
    /**
     * Only region is null-checked here; scale is passed on as given.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage> readRegion(
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect region, int scale) {
        return manager.rasterizeFrame(this, Objects.requireNonNull(region, "region"), scale);
    }
    /**
     * The title is not null-checked here, unlike most other arguments of this class.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> setTitle(String title) {
        return manager.setTitle(this, title);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> setPointer(WindowPointerShape pointer) {
        return manager.setPointerShape(this, pointer);
    }
    /**
     * This fills in the manager's words when the request uses default words, then opens through
     * the presentation's picker. openChooser passes the request through unchanged.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<PathSelectionResult> selectPath(ChooserRequest request) {
        ChooserRequest checkedRequest = Objects.requireNonNull(request, "request");
        checkedRequest = resolveRequest(checkedRequest);
        return manager.getPresentation().openWindow(this, checkedRequest);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<PrintOutcome> print(
            ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument document, String jobName) {
        ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument owned = Objects.requireNonNull(document, "document");
        String name = Objects.requireNonNull(jobName, "jobName");
        return manager.print(this, owned, name);
    }
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter getPrinter() {
        return manager.getRenderer();
    }

    /** Fills in the manager's chooser words when the request asks for them. */
    private ChooserRequest resolveRequest(ChooserRequest request0) {
        ChooserRequest request = request0;
        // A request that brings its own words is returned as is.
        if (!request.usesDefaultWords()) return request;
        return request.withWords(manager.getWords());
    }

    /**
     * These are stored on the manager, not on this window; resolveRequest reads the chooser words
     * back from the manager.
     */
    public void addWords(PathChooserStrings words) { manager.setWords(Objects.requireNonNull(words, "words")); }

    public void addWordsFromList(TextEditingVocabulary words) { manager.setTextWords(Objects.requireNonNull(words, "words")); }

    public void addWordsFromSource(Caption words) { manager.setLocaleWords(Objects.requireNonNull(words, "words")); }

    /** Opens a chooser for this window without filling in default words. */
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<PathSelectionResult> openChooser(ChooserRequest request) {
        return manager.selectPath(this, request);
    }

    /** Same as {@link #openChooser}. */
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<PathSelectionResult> openPathChooser(ChooserRequest request) {
        return openChooser(request);
    }

    /**
     * Closes the window through manager.close. WindowBuilder and WindowOpener call it to tear
     * down a window whose opening failed.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> close() { return manager.close(this); }
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> submitResult(WindowResultOutcome result) {
        WindowResultOutcome value = Objects.requireNonNull(result, "result");
        return manager.submitResult(this, value);
    }

    /** Ends what is still pending on this window, such as a path chooser it opened. */
    void expirePending() {
        manager.expirePending(this);
    }

    /** Closes the window with an accepted result when the request carries one, else as cancelled. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> requestClose(WindowCloseRequest request) {
        WindowCloseRequest checked = Objects.requireNonNull(request, "request");
        return submitResult(checked.result().isPresent() ? WindowResultOutcome.ACCEPTED : WindowResultOutcome.CANCELLED);
    }

    /**
     * WindowOpener calls this before running the close responder's first batch.
     */
    void beginInitialSetup() {
        manager.beginInitialSetup(this);
    }

    /**
     * WindowOpener calls this only after that batch has completed without error. After a failure
     * the opening is torn down instead.
     */
    void endInitialSetup() {
        manager.endInitialSetup(this);
    }

    /** Begins a builder for a window owned by this one, using the given theme. */
    public WindowBuilder builder(DialogModel id, String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId, String applicationName, ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root, Theme theme) {
        Theme foundation = Objects.requireNonNull(theme, "theme");
        return new WindowBuilder(manager, this, id, title, semanticApplicationId, applicationName, root, foundation);
    }

    /** Begins a builder for a window owned by this one that inherits this window's theme. */
    public WindowBuilder builder(DialogModel id, String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId, String applicationName, ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root) {
        return new WindowBuilder(manager, this, id, title, semanticApplicationId, applicationName, root, null);
    }

    /** Begins a builder for an ownerless (primary) window. */
    static WindowBuilder builderFor(ApplicationWindowManager manager, DialogModel id, String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId, String applicationName, ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root, Theme theme) {
        Theme foundation = Objects.requireNonNull(theme, "theme");
        return new WindowBuilder(manager, null, id, title, semanticApplicationId, applicationName, root, foundation);
    }

    /** Same as {@link #getWindowId()}. */
    public DialogModel id() {
        return getWindowId();
    }

    /** Same as {@link #getInstanceId()}. */
    public UuidValue key() {
        return instanceId;
    }

    /** Same as {@link #getInstanceId()}. */
    public UuidValue instanceId() {
        return instanceId;
    }

    /** The order in which the manager created this window; later windows have higher orders. */
    public long creationOrder() {
        return creationOrder;
    }

    /** Same as {@link #getWindowContent()}. */
    public WindowContent host() {
        return getWindowContent();
    }

    /** Same as {@link #getParent()}. */
    public Optional<Window2> owner() {
        return getParent();
    }

    /** Same as {@link #getState()}. */
    public WindowLifetime lifecycle() {
        return state;
    }

    /** Same as {@link #getState()}. */
    public WindowLifetime getStatus() {
        return state;
    }

    /** Same as {@link #getWindowContent()}. */
    public WindowContent getContent() {
        return windowContent;
    }

    /** Same as {@link #getWindowContent()}. */
    public WindowContent content() {
        return windowContent;
    }

    /** Same as {@link #placementReading()}. */
    public WindowPlacementReading getPlacementReading() {
        return placementReading();
    }

    /** Same as {@link #showFuture()}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> show() {
        return showFuture();
    }

    /** Same as {@link #activateFuture()}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> requestFocus() {
        return activateFuture();
    }

    /** Same as {@link #setPointer}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Void> setPointerShape(WindowPointerShape pointer) {
        return setPointer(pointer);
    }

    /** Same as {@link #selectPath}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<PathSelectionResult> requestChoice(ChooserRequest request) {
        return selectPath(request);
    }

    /** Same as the themed {@link #builder}. */
    public WindowBuilder newWindow(DialogModel id, String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId, String applicationName, ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root, Theme theme) {
        return builder(id, title, semanticApplicationId, applicationName, root, theme);
    }

    /** Same as the themed {@link #builder}. */
    WindowBuilder createBuilder(DialogModel id, String title, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticApplicationId, String applicationName, ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl root, Theme theme) {
        return builder(id, title, semanticApplicationId, applicationName, root, theme);
    }
}
