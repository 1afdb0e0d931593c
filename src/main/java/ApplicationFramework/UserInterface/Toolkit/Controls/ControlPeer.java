package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;
import java.util.Optional;

/**
 * What a control needs from the framework that is running it.
 */
abstract class ControlPeer {

    /** The owner this control is attached to. */
    abstract ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler
            owner();

    /**
     * Whether this peer accepts the given command value. Accepts none by default.
     *
     * @param value runtime value on the command
     * @return whether the value is accepted
     */
    boolean acceptsValue(Command value) {
        // Every command value is refused unless a peer overrides this.
        return false;
    }

    /** Looks up a long value. */
    abstract ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> lookupLong(String hint, Mutation value);

    /** The current revision. */
    abstract long currentRevision();

    /**
     * Looks up a long value for an observed object. By default the object is ignored and the
     * lookup goes straight to {@link #lookupLong}.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> lookupLongInContext(
            Object observed, String key, Mutation facts) {
        // Peers that need the observed object override this; the default drops it.
        return lookupLong(key, facts);
    }

    abstract void assertAccess();

    abstract Theme getSkinSource();

    abstract PopupHandle createSkinnedNode(CalendarPopupSpec kind);

    /**
     * A handle for a new opening of the popup; the caller opens it inside its mutation with
     * {@link PopupHandle#createOpenOutcome()}.
     */
    PopupHandle openPopup(CalendarPopupSpec spec) {
        return createSkinnedNode(spec);
    }

    /** Same as {@link #openPopup}. */
    PopupHandle showPopup(CalendarPopupSpec spec) {
        return openPopup(spec);
    }

    /** The semantics for an id; an empty answer unless a peer overrides this. */
    Optional<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode> semanticsOf(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId id) {
        // A null id fails even on peers that keep the empty default.
        Objects.requireNonNull(id, "id");
        return Optional.empty();
    }

    abstract ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard getTextContext();

    abstract ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2
            getRenderContext();

    /** Same as {@link #getTextContext()}. */
    ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard getClipboard() {
        return getTextContext();
    }

    /** Same as {@link #getRenderContext()}. */
    ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 getTextMeasurer() {
        return getRenderContext();
    }

    /** Same as {@link #getRenderContext()}. */
    ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 textMeasurer() {
        return getRenderContext();
    }

    /** The default text-editing vocabulary. */
    TextEditingVocabulary defaultState() {
        return TextEditingVocabulary.getDefault();
    }

    /** The current text-editing vocabulary; {@link #defaultState()} by default. */
    TextEditingVocabulary currentState() {
        // Equal to defaultState() unless a peer overrides this.
        return defaultState();
    }

    /** Same as {@link #currentState()}. */
    TextEditingVocabulary vocabulary() {
        return currentState();
    }

    /** The default caption. */
    Caption defaultPresentation() {
        return Caption.getDefault();
    }

    /** None by default. */
    IndexResolver getDecorator() {
        // Null here means no decorator, so callers must handle a null answer.
        return null;
    }

    /** Alias of {@link #getDecorator()}. */
    IndexResolver getIndexResolver() {
        return getDecorator();
    }

    abstract BaseControl getControl();

    /** Same as {@link #getControl()}: the focused control. */
    BaseControl getFocused() {
        return getControl();
    }

    /** Moves focus to the control. */
    abstract Outcome focus(BaseControl control);

    abstract ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap getSemanticsFor(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId id);

    abstract void applyInput(BaseControl target, DragOffer input);

    abstract HighlightRange createLayoutGroup(BaseControl control, int x, int y);

    /** False by default. */
    boolean isDraggable() {
        // Drag and drop both stay off unless a peer overrides these.
        return false;
    }

    /** False by default. */
    boolean isDroppable() {
        return false;
    }

    abstract Outcome invalidationOnAttach(BaseControl container);

    abstract Outcome invalidationOnChange(BaseControl container);

    abstract void applyFocus(RichTextBlock focusTransfer);

    abstract Outcome invalidationOnDetach(BaseControl container);

    abstract Outcome invalidationOnFocusChange(
        BaseControl oldContainer, BaseControl newContainer);

    abstract void attach(BaseControl control);

    abstract void setPlacement(UiBatch placement);

    abstract UiBatch getPlacement();

    abstract void onInstalled(Command boundary);

    /** Aliases of {@link #onInstalled}: a control hands its command to the host when it mounts. */
    void bindCommand(Command command) {
        onInstalled(command);
    }

    void registerCommand(Command command) {
        onInstalled(command);
    }

    abstract void detach(BaseControl control);

    /** Claims the window's access-key routing for the menu bar. */
    abstract void claimAccessKeyRouting(MenuBar bar);

    /** Same as {@link #claimAccessKeyRouting}; a mounted menu bar that opens itself claims the routing. */
    void openMenuBar(MenuBar bar) {
        claimAccessKeyRouting(bar);
    }

    abstract boolean isAttached();

    abstract Outcome getInvalidation();

    abstract void onUninstalled(Command epoch);

    /**
     * Applies a command value.
     *
     * @param verified the command value to apply
     * @param destination the target of the command, if there is one
     */
    abstract void applyValue(Command verified, Optional<CommandTarget> destination);

    abstract void recordEvent(CommandInvocation e,
                              boolean conversation,
                              String correlation);

    /**
     * Whether the host routes pointer input to a control that neither takes input nor can be
     * focused itself. False by default: such a control lets the pointer pass through to the
     * controls beneath.
     */
    boolean isInteractive() {
        return false;
    }

    /** False by default. */
    boolean isTransient() {
        // Peers are not transient unless they override this.
        return false;
    }

    /** Reports a diagnostic through this peer. */
    abstract void reportDiagnostic(
            ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType kind,
            String context,
            String message,
            long correlationId);

    /** Reports a failure thrown by a control. */
    abstract void reportFailure(BaseControl source,
                                String phase,
                                Throwable failure,
                                boolean composer);

    abstract long getStartTime();
    abstract long getEndTime();

    /** Runs an action after a delay. */
    abstract void scheduleTask(String heading, String description,
                               long delayMillis, Runnable action);

    /** Runs an action after a delay, under the given kind. */
    abstract void scheduleNamedTask(String kind, String heading, String description,
                                    long delayMillis, Runnable action);

    /** Same as {@link #scheduleTask}. */
    void schedule(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleTask}. */
    void scheduleAction(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleTask}. */
    void scheduleHandler(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleTask}. */
    void post(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleTask}. */
    void dispatch(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleNamedTask}: the delivery records the name it was requested under. */
    void dispatch(String kind, String heading, String description, long delayMillis, Runnable action) {
        scheduleNamedTask(kind, heading, description, delayMillis, action);
    }

    /** Same as {@link #scheduleTask}. */
    void submitCommand(String heading, String description, long delayMillis, Runnable action) {
        scheduleTask(heading, description, delayMillis, action);
    }

    /**
     * Queues an edit's handler with no delay. The edit kind already travels in the event the
     * handler reads, so it does not change the scheduling.
     */
    void scheduleEdit(String heading, String description, int kind, Runnable action) {
        scheduleTask(heading, description, 0L, action);
    }

    /** Defers a delivery without a diagnostic record. */
    abstract void queueDelivery(String heading, String description, long delayMillis, Runnable action);

    /** Same as {@link #queueDelivery}. */
    void postDelivery(String heading, String description, long delayMillis, Runnable action) {
        queueDelivery(heading, description, delayMillis, action);
    }
}
