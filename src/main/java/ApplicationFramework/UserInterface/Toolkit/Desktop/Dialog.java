package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.MaskedTextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.EventHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static java.util.Objects.requireNonNull;

/**
 * A dialog that is shown at most once on a {@link DialogPresenter} owner.
 *
 * <p>Subclasses supply the content and may record a result with
 * {@link #finish}; the answer handler receives the outcome after the dialog
 * has closed.
 */
public abstract class Dialog<Result> {

    /**
     * One stateless handler is shared by every dialog shown without an answer handler.
     */
    private static final DiscardingAnswerHandler defaultAnswer = new DiscardingAnswerHandler();
    private final String identity;
    private final String title;
    private final DialogModel model;
    private final SemanticId semanticId;
    /**
     * Guards all mutable fields below. Calls into the owner and the window are made after the lock
     * is released, except the owner reads in the small accessors.
     */
    private final Object lock = new Object();
    private final DialogCloseListener closeListener = new DialogCloseListener(this);
    private final DialogSessionListener sessionListener = new DialogSessionListener(this);
    private final DialogOpenListener openListener = new DialogOpenListener(this);
    private final DialogCloseCallback closeCallback = new DialogCloseCallback(this);

    /**
     * Set once in open and never cleared. Non-null means show was called, even if the owner then
     * refused.
     */
    private DialogPresenter owner;
    private DialogPresenter cachedOwner;
    private Consumer<? super Result> answerHandler;
    /**
     * Set in onDone only when the session did not already finish, and cleared in onFinished.
     */
    private Window2 dialogSession;
    /**
     * Set by finish, dismiss or a failing onShown. Only the first of these takes effect.
     */
    private boolean finished;
    private boolean hasResult;
    private Result result;
    /**
     * Set when onDone or fail has run. Before that, onFinished defers delivery to onDone.
     */
    private boolean attached;
    private boolean dismissed;
    /**
     * Set once the outcome has been handed over, so the slot is released and the answer delivered
     * at most once.
     */
    private boolean concluded;
    private WindowPlacementReading placementReading = WindowPlacementReading.unknown();

    /**
     * Instantiates the dialog model with the caller-supplied identity.
     *
     * @param identity dialog model instance identity; the semantic identity is
     *                 parsed from {@code identity.application}
     * @param title    dialog caption
     */
    protected Dialog(String identity, String title) {
        model = new DialogModel(identity);
        this.identity = identity;
        this.title = WindowDefinition.resolveTitle(title, identity);
        semanticId = semanticIdentityOf(identity);
    }

    /** Returns the semantic identity of a dialog with the given identity. */
    public static SemanticId semanticIdentityOf(String identity) {
        // The identity is suffixed before parsing, so "settings" parses as "settings.application".
        // A null identity throws NullPointerException.
        return SemanticPath.parse(requireNonNull(identity, "identity") + ".application").getId();
    }

    /** Returns the owner's chooser strings, or the defaults before the dialog is shown. */
    final PathChooserStrings getChooserStrings() {
        synchronized (lock) {
            return owner == null ? PathChooserStrings.defaults() : owner.getChooserStrings();
        }
    }

    /** Returns the owner's placement reading for an item, or an unknown reading before the dialog is shown. */
    final WindowPlacementReading readPlacement(String itemIdentity) {
        synchronized (lock) {
            return owner == null ? WindowPlacementReading.unknown() : owner.readPlacement(itemIdentity);
        }
    }

    /** Stores a placement reading for an item with the owner, if there is one. */
    final void savePlacement(String itemIdentity, WindowPlacementReading placement) {
        synchronized (lock) {
            if (owner != null) {
                owner.savePlacement(itemIdentity, placement);
            }
        }
    }

    /** Returns the dialog model instance identity. */
    public final String getIdentity() {
        return identity;
    }

    /** Returns the dialog caption. */
    public final String getTitle() {
        return title;
    }

    /**
     * Presents the dialog on an owner. A second show of the same instance
     * throws. A false return means the owner refused the dialog and it was
     * not presented.
     */
    public final boolean show(ApplicationFramework.UserInterface.Toolkit.Desktop.DialogPresenter owner) {
        return open(owner, defaultAnswer);
    }

    /**
     * Presents the dialog like {@link #show}; the answer handler is handed the
     * outcome once the dialog has closed.
     */
    public final boolean showWithHandler(ApplicationFramework.UserInterface.Toolkit.Desktop.DialogPresenter owner,
                                  Consumer<? super Result> answerHandler) {
        return open(owner, requireNonNull(answerHandler, "answerHandler"));
    }

    /** Records the dialog result and closes the dialog. */
    protected final void finish(Result result) {
        Window2 session;
        synchronized (lock) {
            // Calls before show, and any call after the first finish or dismiss, are ignored.
            if (owner == null || finished) {
                return;
            }
            finished = true;
            hasResult = true;
            this.result = result;
            session = dialogSession;
        }
        // The window is closed outside the lock. The session may still be null here, and then
        // onDone sees finished and closes the window itself.
        if (session != null) {
            session.close();
        }
    }

    /** Closes the dialog without recording a result. */
    public final void dismiss() {
        Window2 session;
        synchronized (lock) {
            if (owner == null || finished) {
                return;
            }
            finished = true;
            session = dialogSession;
        }
        if (session != null) {
            session.close();
        }
    }

    /** Returns the body control of the dialog. */
    protected abstract ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl createContent();

    /** Supplies the commands for model construction; the default has none. */
    protected List<ApplicationFramework.UserInterface.Toolkit.Controls.Command> createCommands() {
        return List.of();
    }

    /** Supplies the control tree for model construction. */
    protected ControlTree createControlTree() {
        return ControlTree.empty();
    }

    /** Supplies size rules for model construction. */
    protected WindowSizeConstraints createSizeConstraints() {
        return WindowSizeConstraints.defaults();
    }

    /** Supplies the modality for model construction. */
    protected WindowModality createModality() {
        return WindowModality.MODELESS;
    }

    /** Supplies the initial size policy for model construction. */
    protected InitialWindowSizePolicy createSizePolicy() {
        return InitialWindowSizePolicy.defaults();
    }

    /** Supplies the placement for model construction; the default is restored. */
    protected InitialPlacement createPlacement() {
        return InitialPlacement.ofState(WindowPlacementState.RESTORED);
    }

    /** Hook for subclasses; the default does nothing. */
    protected void onStart() {
    }

    /** Hook receiving the window content and a batch; the default does nothing. */
    protected void onAttach(WindowContent content, UiBatch uiBatch) {
    }

    /**
     * Runs with the window content once the dialog session has opened; an
     * exception closes the dialog and is reported to the owner.
     */
    protected void onShown(WindowContent content) {
    }

    /** Receives a placement reading; the default does nothing. */
    protected void onRestore(WindowPlacementReading placement) {
    }

    /** Wraps an event handler so that it is bound to this dialog. */
    protected final EventHandler wrapHandler(EventHandler handler) {
        EventHandler action = requireNonNull(handler, "handler");
        return new AccessKeys(this, action);
    }

    /** Wraps a zero-argument handler for one command element. */
    protected final ApplicationFramework.UserInterface.Toolkit.Controls.CommandHandler wrapAction(Runnable handler) {
        Runnable action = requireNonNull(handler, "action");
        return new GuardedAction(this, action);
    }

    /** Wraps an intent handler so that it is bound to this dialog. */
    protected final <Intent> Consumer<Intent> wrapIntentHandler(Consumer<? super Intent> handler) {
        Consumer<? super Intent> action = requireNonNull(handler, "handler");
        return new GuardedIntentHandler<>(this, action);
    }

    /** Binds an intent call to a handler object and to this dialog. */
    protected final <H, Intent> Consumer<Intent> bindHandler(
            H handler, BiConsumer<? super H, ? super Intent> call) {
        H target = requireNonNull(handler, "handler");
        BiConsumer<? super H, ? super Intent> invocation = requireNonNull(call, "call");
        TextShapingWarmup<H, Intent> bound = new TextShapingWarmup<>(target, invocation);
        return new GuardedIntentHandler<>(this, bound);
    }

    /**
     * Hands a {@link ChooserRequest} to the current dialog session; returns
     * false when the dialog is not active.
     */
    protected final boolean sendRequest(ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest request,
                                BiConsumer<? super PathSelectionResult, ? super Throwable> handler) {
        ChooserRequest pathRequest = requireNonNull(request, "request");
        BiConsumer<? super PathSelectionResult, ? super Throwable> callback = requireNonNull(handler, "handler");
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        ReceiptFuture.observe(receiver.requestChoice(pathRequest).future(),
                new ChooserResultDelivery(this, callback));
        return true;
    }

    /**
     * Returns a presenter obtained from the owner for the current session, or
     * {@code null} when the dialog is not active. The presenter is cached after
     * it has first been obtained.
     */
    protected final ApplicationFramework.UserInterface.Toolkit.Desktop.DialogPresenter getCachedOwner() {
        Window2 receiver = activeSession();
        if (receiver == null) {
            return null;
        }
        // owner is non-null here, because a live session exists only after open has set it.
        synchronized (lock) {
            if (cachedOwner == null) {
                cachedOwner = owner.presenterFor(receiver);
            }
            return cachedOwner;
        }
    }

    /** Replaces this dialog window's pointer shape; returns false when the dialog is not active. */
    protected final boolean setPointerShape(WindowPointerShape requestedShape) {
        WindowPointerShape shape = requireNonNull(requestedShape, "pointerShape");
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        receiver.setPointerShape(shape);
        return true;
    }

    /** Requests focus for the dialog window; returns false when the dialog is not active. */
    protected final boolean focusDialog() {
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        receiver.requestFocus();
        return true;
    }

    /** Replaces this dialog window's caption; returns false when the dialog is not active. */
    protected final boolean setCaption(String requestedCaption) {
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        receiver.setTitle(requestedCaption);
        return true;
    }

    /**
     * Submits a confirmation query to the dialog content; returns false when
     * the dialog is not active.
     */
    protected final boolean requestConfirm() {
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        receiver.getContent().getCurrentState()
                .query(new ConstantTrueSupplier())
                .future()
                .whenComplete(new ConfirmationCompletion(this, receiver));
        return true;
    }

    /**
     * Submits a query for the given fields to the dialog content; the outcome
     * is handed to {@code handler}. A false return means the dialog is not
     * active.
     */
    protected final boolean pickFiles(List<MaskedTextField> queries,
                                      BiConsumer<? super List<char[]>, ? super Throwable> handler) {
        // List.copyOf takes a snapshot and throws for a null list or a null element, even when the
        // dialog is not active.
        List<? extends MaskedTextField> inputs = List.copyOf(queries);
        BiConsumer<? super List<char[]>, ? super Throwable> callback = requireNonNull(handler, "handler");
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        receiver.getContent().getCurrentState()
                .query(new MaskedFieldQuery(inputs))
                .future()
                .whenComplete(new MaskedFieldCompletion(this, callback));
        return true;
    }

    /**
     * Hands an {@link OpenRequest} to the current dialog session; returns
     * false when the dialog is not active.
     */
    protected final boolean sendQuery(OpenRequest request,
                                      BiConsumer<? super ExternalOpenOutcome, ? super Throwable> handler) {
        OpenRequest openRequest = requireNonNull(request, "request");
        BiConsumer<? super ExternalOpenOutcome, ? super Throwable> callback = requireNonNull(handler, "handler");
        Window2 receiver = activeSession();
        if (receiver == null) {
            return false;
        }
        ReceiptFuture.observe(receiver.requestOpen(openRequest).future(),
                new OpenOutcomeDelivery(this, callback));
        return true;
    }

    /** Returns the dialog result; the default is {@code null}. */
    protected Result getResult() {
        return null;
    }

    /** Flag handed over with the show request; the default is {@code false}. */
    protected boolean shouldPersist() {
        return false;
    }

    /** Decides whether a close request is approved; the default approves it. */
    protected boolean canClose() {
        return true;
    }

    private boolean open(DialogPresenter owner, Consumer<? super Result> handler) {
        DialogPresenter slot = requireNonNull(owner, "owner");
        synchronized (lock) {
            // Only one show per instance is allowed. owner stays set even when reserveSlot
            // refuses, so a refused instance cannot be shown again.
            if (this.owner != null) {
                throw new IllegalStateException("a dialog is shown at most once");
            }
            this.owner = slot;
            this.answerHandler = handler;
        }
        if (!slot.reserveSlot(identity)) {
            return false;
        }
        // Any failure while presenting releases the reserved slot and is rethrown unchanged.
        try {
            presentOn(slot);
            return true;
        } catch (Throwable failure) {
            slot.releaseSlot(identity);
            throw failure;
        }
    }

    private void presentOn(DialogPresenter owner) {
        ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl content = createContent();
        List<ApplicationFramework.UserInterface.Toolkit.Controls.Command> commands = createCommands();
        ControlTree controlTree = createControlTree();
        WindowSizeConstraints sizeConstraints = createSizeConstraints();
        WindowModality modality = createModality();
        InitialWindowSizePolicy sizePolicy = createSizePolicy();
        InitialPlacement placement = createPlacement();
        boolean persist = shouldPersist();
        owner.show(
                new ShowRequest(model, title, semanticId, content,
                        commands, controlTree, sizeConstraints, modality, sizePolicy, placement,
                        closeListener, persist, openListener, closeCallback),
                sessionListener);
    }

    void closeWith(WindowController controller) {
        DialogPresenter slot;
        synchronized (lock) {
            slot = owner;
        }
        // If the owner does not take the task, the close is approved at once, so the window is
        // never left waiting for an answer.
        if (!slot.offer(new CloseRequestTask(this, controller))) {
            controller.approve();
        }
    }

    void handleClose(WindowController controller) {
        if (!isActive()) {
            controller.approve();
            return;
        }
        runIfActive(new CloseDecisionTask(this, controller));
    }

    void completeClose(WindowController controller) {
        boolean canClose = false;
        // The finally block always answers the controller. If canClose throws, the close is
        // rejected and the exception propagates.
        try {
            canClose = canClose();
        } finally {
            if (canClose) {
                controller.approve();
            } else {
                controller.reject();
            }
        }
    }

    /**
     * This runs when the session is attached or has failed. A failure bypasses the attach steps
     * and concludes the dialog.
     */
    void onDone(Window2 handle, Throwable failure) {
        if (failure != null) {
            fail(failure);
            return;
        }
        boolean dismiss;
        boolean deliverResult;
        Result deliveredResult;
        boolean completeNow;
        DialogPresenter slot;
        synchronized (lock) {
            attached = true;
            // The outcome was already delivered, by fail or an earlier conclusion.
            if (concluded) {
                return;
            }
            // dismissed means onFinished ran first. Then the handle is not stored, and the slot is
            // released and the answer delivered here.
            dismiss = dismissed;
            concluded = dismiss;
            deliverResult = hasResult;
            deliveredResult = result;
            if (!dismiss) {
                dialogSession = handle;
            }
            completeNow = finished;
            slot = owner;
        }
        if (dismiss) {
            slot.releaseSlot(identity);
            notifyResult(slot, deliverResult, deliveredResult);
            return;
        }
        // finish or dismiss was called before the session attached. Closing here makes onFinished
        // deliver the recorded outcome.
        if (completeNow) {
            handle.close();
            return;
        }
        // On failure, attachContent has already reported the error and closed the window.
        if (!attachContent(slot, handle)) {
            return;
        }
        slot.execute(new DialogShownTask(this));
    }

    private boolean attachContent(DialogPresenter slot, Window2 handle) {
        WindowContent document = handle.getContent();
        try {
            onShown(document);
            return true;
        } catch (RuntimeException | LinkageError failure) {
            synchronized (lock) {
                finished = true;
            }
            slot.reportFailure(this, failure);
            handle.close();
            return false;
        }
    }

    /**
     * The failure is reported and the answer handler receives no result. concluded prevents a
     * second release or delivery.
     */
    private void fail(Throwable failure) {
        DialogPresenter slot;
        synchronized (lock) {
            attached = true;
            if (concluded) {
                return;
            }
            concluded = true;
            slot = owner;
        }
        slot.releaseSlot(identity);
        slot.reportFailure(this, failure);
        notifyResult(slot, false, null);
    }

    void onFinished(Window2 handle) {
        // The reading is taken before the lock so it is stored even when delivery is deferred.
        WindowPlacementReading placement = handle.getPlacementReading();
        DialogPresenter slot;
        boolean deliverResult;
        Result deliveredResult;
        synchronized (lock) {
            dialogSession = null;
            placementReading = placement;
            // The session ended before onDone attached, so onDone does the release and delivery
            // instead.
            if (!attached) {
                dismissed = true;
                return;
            }
            if (concluded) {
                return;
            }
            concluded = true;
            slot = owner;
            deliverResult = hasResult;
            deliveredResult = result;
        }
        slot.releaseSlot(identity);
        notifyResult(slot, deliverResult, deliveredResult);
    }

    /**
     * This is true after finish as well as after dismiss, since both set finished.
     */
    private boolean isDismissed() {
        synchronized (lock) {
            return finished;
        }
    }

    private void notifyResult(DialogPresenter slot, boolean deliverResult, Result deliveredResult) {
        Consumer<? super Result> handler;
        WindowPlacementReading placement;
        synchronized (lock) {
            handler = answerHandler;
            placement = placementReading;
        }
        // The answer handler always runs through the owner's executor, never on the calling
        // thread.
        slot.execute(new AnswerDelivery(this, handler, deliverResult, deliveredResult, placement));
    }

    private void onCancel() {
        runIfActive(new CancelTask(this));
    }

    private boolean isOwnerActive() {
        synchronized (lock) {
            return owner != null && owner.isActive();
        }
    }

    void runOnOwner(Runnable action) {
        DialogPresenter slot;
        synchronized (lock) {
            slot = owner;
        }
        if (slot == null) {
            return;
        }
        slot.execute(new OwnerTask(this, action));
    }

    /**
     * Hands a text result to the owner; when there is no owner or the owner
     * refuses it, the delivery's result is cleared and its failure reported.
     */
    void deliverTextResult(
            BiConsumer<? super List<char[]>, ? super Throwable> handler,
            List<char[]> result,
            Throwable failure) {
        TextResultDelivery delivery = new TextResultDelivery(
                handler, result, failure);
        DialogPresenter slot;
        synchronized (lock) {
            slot = owner;
        }
        if (slot == null) {
            delivery.clearResult();
            delivery.reportFailure();
            return;
        }
        TextResultTask action = new TextResultTask(this, delivery);
        boolean accepted;
        // If offering throws, the result is cleared and the failure reported. When the thrown
        // exception is the very one being delivered, it is not reported a second time.
        try {
            accepted = slot.offer(action);
        } catch (Throwable offerFailure) {
            delivery.clearResult();
            if (offerFailure != failure) {
                delivery.reportFailure();
            }
            throw offerFailure;
        }
        if (!accepted) {
            delivery.clearResult();
            delivery.reportFailure();
        }
    }

    // Hands the throwable to the current thread's uncaught-exception handler.
    private static void dispatchUncaught(Throwable thrown) {
        Thread caller = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = caller.getUncaughtExceptionHandler();
        try {
            handler.uncaughtException(caller, thrown);
        } catch (Throwable ignored) {
            // a failing handler is ignored
        }
    }

    /**
     * Pending requests are expired only for the session still in use. A stale handle is ignored.
     */
    void onSessionEnd(Window2 handle) {
        // Only the current session is affected.
        Window2 current;
        synchronized (lock) {
            current = dialogSession;
        }
        if (current != handle) {
            return;
        }
        handle.expirePending();
    }

    void runIfActive(Runnable action) {
        if (!isActive()) {
            return;
        }
        // A failure is rethrown while the dialog is still active. If the action made the dialog
        // inactive, the failure is reported to the owner instead.
        try {
            action.run();
        } catch (RuntimeException failure) {
            if (isActive()) {
                throw failure;
            }
            DialogPresenter slot;
            synchronized (lock) {
                slot = owner;
            }
            slot.reportFailure(this, failure);
        }
    }

    private boolean isActive() {
        return activeSession() != null;
    }

    /**
     * Returns null once finished or concluded, before attach, or when the window is no longer
     * showing. The showing status is read outside the lock.
     */
    private Window2 activeSession() {
        Window2 receiver;
        synchronized (lock) {
            if (finished || concluded) {
                return null;
            }
            receiver = dialogSession;
        }
        if (receiver == null) {
            return null;
        }
        if (!receiver.getStatus().isShowing()) {
            return null;
        }
        return receiver;
    }
}
