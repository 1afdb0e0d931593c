/*
 * Models one application command whose enabled, checked, visible and labelled presentation lives
 * in volatile fields and is changed through the ControlPeer it is registered to. Public setters
 * wrap each change in a ControlStep or HandlerIntentRunnable. They hand it to the host under a key
 * built from the command id, either as an immediate request returning a UiFuture or as a mutation
 * added to a caller's UiBatch. Calls must follow the lifetime order: register first, then reads,
 * setters, invoke and finish, and close last, after which host-backed calls throw. Invoking moves
 * the state to running under a fresh generation number, which finish and restoreState use to match
 * the run they belong to.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * An application command shared by the menu items, buttons, shortcuts
 * and programmatic callers that trigger the same operation. Its
 * {@linkplain #getState() state} is read and changed through the host
 * it is registered to.
 *
 * <p>Invoking a command that is already running returns
 * {@link CommandResult#ALREADY_RUNNING} instead of starting it again.
 */
public final class Command {
    /**
     * Invalidation reported when the enabled or checked presentation changes: repaint and a
     * semantics refresh, without a layout pass.
     */
    static final Outcome ENABLED_PRESENTATION = Outcome.of(
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS);
    /**
     * The kinds in ENABLED_PRESENTATION plus a layout pass.
     */
    static final Outcome ENABLED_CHECKABLE_PRESENTATION = Outcome.of(
            InvalidationKind.LAYOUT,
            InvalidationKind.PAINT,
            InvalidationKind.SEMANTICS);
    /**
     * Shared empty optional meaning no disabled reason is recorded; CommandBuilder.setCheckable
     * also uses it to clear a reason.
     */
    static final Optional<String> NO_REASON = Optional.empty();

    private final CommandName id;
    private final boolean checkable;
    /**
     * Guards the lifetime, host, hostScope and closedRevision transitions made in register, close,
     * finish and requireHost.
     */
    private final Object lock = new Object();
    /**
     * Completed with the final revision once close succeeds, and handed to
     * CommandResultFactory.applyResultAfter by finish.
     */
    private final CompletableFuture<Long> closedFuture = new CompletableFuture<>();

    /**
     * Volatile so getLifetime can read it without the lock; register and close write it only while
     * holding the lock.
     */
    private volatile CommandLifetime lifetime = CommandLifetime.NOT_YET_REGISTERED;
    /**
     * Set to null by close; tryInvoke treats a null handler as a closed command and throws.
     */
    private volatile CommandHandler handler;
    /**
     * Package-private and volatile so helpers such as HandlerIntentRunnable can replace it;
     * readers copy it into a local once so every check uses one snapshot.
     */
    volatile CommandState state;
    /**
     * Replaced with the result of the presentation's with... calls rather than edited through this
     * field.
     */
    volatile ControlBuilder presentation;
    // labels derived from the current presentation
    volatile TextSource textLabel;
    /**
     * Null when the presentation has no shortcut; attachShortcut recomputes it whenever it
     * installs a shortcut.
     */
    volatile TextSource shortcutLabel;

    /**
     * Cleared by close, which is why requireHost checks for null as well as for the registered
     * lifetime.
     */
    private ControlPeer host;
    /**
     * Kept after close, unlike host, so finish can still build its CLOSED result for the host's
     * scheduler.
     */
    private UiScheduler hostScope;
    /**
     * Stays -1 until close stores the non-negative final revision.
     */
    private long closedRevision = -1L;
    /**
     * Last generation handed out by nextRevision; it starts at 0, so the first run gets generation
     * 1.
     */
    private long revision;
    /**
     * Generation of the run whose earlier state restoreState may put back; 0 means no run is
     * pending.
     */
    long pendingRevision;

    /**
     * Creates an application command with the default presentation.
     *
     * @param id command identity
     * @param handler handler run when the command is started
     */
    public Command(CommandName id, CommandHandler handler) {
        // Uses the builder's default presentation and passes true for the boolean that seeds the
        // initial state.
        this(id, handler, true, ControlBuilder.create());
    }

    /**
     * The boolean argument seeds the first field of the initial CommandState, the slot
     * HandlerIntentRunnable fills with the enabled value; the checkable field comes from the
     * presentation instead.
     */
    Command(CommandName id, CommandHandler handler, boolean checkable,
            ControlBuilder presentation) {
        this.id = Objects.requireNonNull(id, "id");
        this.handler = Objects.requireNonNull(handler, "handler");
        state = new CommandState(
                checkable,
                ApplicationCommandExecutionStatus.NOT_EXECUTED,
                Optional.empty());
        this.presentation = Objects.requireNonNull(
                presentation,
                "initialPresentation");
        // Fixed from the presentation given here for the whole life of the command.
        this.checkable = this.presentation.isCheckable();
        // Labels are computed here so package readers see them in step with the initial
        // presentation from the start.
        textLabel = textLabelOf(this.presentation);
        shortcutLabel = shortcutLabelOf(this.presentation);
    }

    /**
     * Creates a builder whose presentation can be configured before the
     * command is {@linkplain CommandBuilder#build() built}.
     *
     * @param id identity
     * @param handler execution handler
     * @return the command builder
     */
    public static CommandBuilder builder(CommandName id, CommandHandler handler) {
        return new CommandBuilder(id, handler);
    }

    /**
     * Creates a command executed by one {@link Runnable}.
     *
     * @param id command identity
     * @param action action
     * @return the command
     */
    public static Command of(CommandName id, Runnable action) {
        // The null check names "action" in the exception message.
        Runnable checked = Objects.requireNonNull(action, "action");
        return new Command(id, new RunnableHandler(checked));
    }

    /**
     * Creates a command whose executions are handed to the given receiver.
     *
     * @param id command identity
     * @param executionReceiver invocation receiver
     * @return the command
     */
    public static Command ofExecution(
            CommandName id, CommandHandler executionReceiver) {
        CommandHandler checked = Objects.requireNonNull(
                executionReceiver, "executionReceiver");
        return new Command(id, new WrappedHandler(checked));
    }

    public CommandName getId() {
        return id;
    }

    public CommandLifetime getLifetime() {
        return lifetime;
    }

    public CommandName id() {
        return getId();
    }

    public CommandLifetime lifetime() {
        return getLifetime();
    }

    public static CommandBuilder create(CommandName id, CommandHandler handler) {
        return builder(id, handler);
    }

    /**
     * Every read goes through requireHost, so it throws IllegalStateException before registration
     * and after close; it then asserts access and notifies the host through onInstalled before
     * returning the snapshot.
     */
    public CommandState getState() {
        ControlPeer owner = requireHost();
        owner.assertAccess();
        owner.onInstalled(this);
        return state;
    }

    /**
     * Each call goes through getState again, so isEnabled and isChecked called one after the other
     * may see different states.
     */
    public boolean isEnabled() {
        return getState().isEnabled();
    }

    public boolean isChecked() {
        return getState().isChecked();
    }

    /**
     * Same host checks as getState; package code uses getPresentationData to skip them.
     */
    public ControlBuilder getPresentation() {
        ControlPeer owner = requireHost();
        owner.assertAccess();
        owner.onInstalled(this);
        return presentation;
    }

    /**
     * Returns whether the command keeps checked state.
     *
     * @return whether the command keeps checked state
     */
    public boolean isCheckable() {
        // Reads the final field, so unlike getState it works before registration and after close.
        return checkable;
    }

    /**
     * Requests the enabled state through the registered host.
     *
     * @param enabled requested enabled value
     * @return the request result
     */
    public UiFuture<Long> setEnabled(boolean enabled) {
        // Sent under the suffix "enabled": with id value "save" the key is
        // "application-command.save.enabled", the same key setDisabledReason uses.
        ControlPeer owner = requireHost();
        return owner.lookupLong(commandKey("enabled"),
                new HandlerIntentRunnable(this, owner, enabled, NO_REASON));
    }

    /**
     * Adds an enabled-state change to a caller-owned batch.
     *
     * @param batch caller-owned turn
     * @param enabled requested enabled value
     */
    public void setEnabled(UiBatch batch, boolean enabled) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ControlPeer owner = requireHost();
        // The host places the batch before the mutation is added; every batch variant keeps this
        // order.
        owner.setPlacement(checkedBatch);
        checkedBatch.addMutation(
                commandKey("enabled"),
                new HandlerIntentRunnable(this, owner, enabled, NO_REASON));
    }

    /**
     * Disables the command and records the reason it cannot run.
     *
     * @param reason user-visible reason it cannot run
     * @return the request result
     */
    public UiFuture<Long> setDisabledReason(CharSequence reason) {
        // Validated before requireHost, so a blank reason throws IllegalArgumentException even on
        // an unregistered command.
        Optional<String> disabledReason = disabledReason(reason);
        ControlPeer owner = requireHost();
        return owner.lookupLong(commandKey("enabled"), new HandlerIntentRunnable(
                this, owner, false, disabledReason));
    }

    /**
     * Adds a disabled-state change with a reason to a caller-owned batch.
     *
     * @param batch caller-owned turn
     * @param reason user-visible reason it cannot run
     */
    public void setDisabledReason(UiBatch batch, CharSequence reason) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        Optional<String> disabledReason = disabledReason(reason);
        ControlPeer owner = requireHost();
        owner.setPlacement(checkedBatch);
        checkedBatch.addMutation(
                commandKey("enabled"),
                new HandlerIntentRunnable(this, owner, false, disabledReason));
    }

    public UiFuture<Long> setText(CharSequence text) {
        return submit("text", TextStep.of(text, AccessKey.NO_MNEMONIC));
    }

    public void setText(UiBatch batch, CharSequence text) {
        submit(batch, "text", TextStep.of(text, AccessKey.NO_MNEMONIC));
    }

    /**
     * Sets the text and the mnemonic in one request.
     *
     * @param text displayed text
     * @param mnemonic mnemonic character
     * @return the request result
     */
    public UiFuture<Long> setTextWithMnemonic(CharSequence text, char mnemonic) {
        // Uses the same "text" key as setText, so both requests target one property.
        return submit("text", TextStep.of(text, Optional.of(
                new AccessKey(mnemonic))));
    }

    public void setTextWithMnemonic(
            UiBatch batch, CharSequence text, char mnemonic) {
        submit(batch, "text", TextStep.of(text, Optional.of(
                new AccessKey(mnemonic))));
    }

    public UiFuture<Long> setIcon(ImageSource icon) {
        // Wrapped as a present optional; clearIcon sends the empty optional through the same
        // OptionalImageStep and key.
        Optional<ImageSource> checked =
                Optional.of(Objects.requireNonNull(icon, "value"));
        return submit("icon", new OptionalImageStep(checked));
    }

    public void setIcon(UiBatch batch, ImageSource icon) {
        Optional<ImageSource> checked =
                Optional.of(Objects.requireNonNull(icon, "value"));
        submit(batch, "icon", new OptionalImageStep(checked));
    }

    public UiFuture<Long> clearIcon() {
        Optional<ImageSource> noIcon = Optional.empty();
        return submit("icon", new OptionalImageStep(noIcon));
    }

    public void clearIcon(UiBatch batch) {
        Optional<ImageSource> noIcon = Optional.empty();
        submit(batch, "icon", new OptionalImageStep(noIcon));
    }

    /**
     * Attaches or replaces the shortcut advertised for the command.
     *
     * @param shortcut command shortcut
     * @return the request result
     */
    public UiFuture<Long> setShortcut(CommandTarget shortcut) {
        Optional<CommandTarget> checked =
                Optional.of(Objects.requireNonNull(shortcut, "value"));
        return submit("shortcut",
                new OptionalTargetStep(checked));
    }

    public void setShortcut(UiBatch batch, CommandTarget shortcut) {
        Optional<CommandTarget> checked =
                Optional.of(Objects.requireNonNull(shortcut, "value"));
        submit(batch, "shortcut",
                new OptionalTargetStep(checked));
    }

    public UiFuture<Long> clearShortcut() {
        Optional<CommandTarget> clear = Optional.empty();
        return submit("shortcut",
                new OptionalTargetStep(clear));
    }

    public void clearShortcut(UiBatch batch) {
        Optional<CommandTarget> clear = Optional.empty();
        submit(batch, "shortcut",
                new OptionalTargetStep(clear));
    }

    public UiFuture<Long> setChecked(boolean checked) {
        // Throws IllegalStateException before the host is contacted when the command is not
        // checkable.
        requireCheckable();
        return submit("checked",
                new HandlerCommand(checked));
    }

    public void setChecked(UiBatch batch, boolean checked) {
        requireCheckable();
        submit(batch, "checked",
                new HandlerCommand(checked));
    }

    public UiFuture<Long> setVisible(boolean visible) {
        return submit("visible", new FixedFlagOperation(visible));
    }

    public void setVisible(UiBatch batch, boolean visible) {
        submit(batch, "visible", new FixedFlagOperation(visible));
    }

    public UiFuture<Long> setTooltip(Choice tooltip) {
        Optional<Choice> checked =
                Optional.of(Objects.requireNonNull(tooltip, "value"));
        return submit("tooltip",
                new Defaults(checked));
    }

    public void setTooltip(UiBatch batch, Choice tooltip) {
        Optional<Choice> checked =
                Optional.of(Objects.requireNonNull(tooltip, "value"));
        submit(batch, "tooltip",
                new Defaults(checked));
    }

    public UiFuture<Long> setTooltip(CharSequence text) {
        return setTooltip(Choice.of(text));
    }

    public UiFuture<Long> clearTooltip() {
        Optional<Choice> clear = Optional.empty();
        return submit("tooltip",
                new Defaults(clear));
    }

    public void clearTooltip(UiBatch batch) {
        Optional<Choice> clear = Optional.empty();
        submit(batch, "tooltip",
                new Defaults(clear));
    }

    /**
     * Package readers use this to bypass the host checks that getPresentation performs.
     */
    ControlBuilder getPresentationData() {
        return presentation;
    }

    TextSource getTextLabel() {
        return textLabel;
    }

    TextSource getShortcutLabel() {
        return shortcutLabel;
    }

    /**
     * Shared path of the presentation setters: the step runs inside a StepExecution bound to this
     * command and its current host.
     */
    private UiFuture<Long> submit(String suffix, ControlStep operation) {
        ControlPeer owner = requireHost();
        return owner.lookupLong(commandKey(suffix),
                new StepExecution(this, owner, operation));
    }

    private void submit(UiBatch batch, String suffix, ControlStep operation) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ControlPeer owner = requireHost();
        owner.setPlacement(checkedBatch);
        checkedBatch.addMutation(commandKey(suffix), new StepExecution(
                this, owner, operation));
    }

    private void requireCheckable() {
        if (!checkable) {
            throw new IllegalStateException(
                    "application command is not checkable: " + id);
        }
    }

    /**
     * Converts with toString after the null check; "" or "   " throw IllegalArgumentException,
     * while " Busy " is kept as given, untrimmed.
     */
    static Optional<String> disabledReason(CharSequence reason) {
        String text = Objects.requireNonNull(reason, "reason").toString();
        if (text.isBlank()) {
            throw new IllegalArgumentException(
                    "an application command's disabled reason must not be blank");
        }
        return Optional.of(text);
    }

    /**
     * Returns null rather than an empty source when the presentation has no text.
     */
    static TextSource textLabelOf(
            ControlBuilder presentation) {
        Optional<String> text = presentation.getText();
        return text.isEmpty() ? null : TextSource.of(text.orElseThrow());
    }

    static TextSource shortcutLabelOf(
            ControlBuilder presentation) {
        Optional<CommandTarget> shortcut = presentation.getShortcut();
        return shortcut.isEmpty()
                ? null
                : TextSource.of(shortcut.orElseThrow().getLabel());
    }

    /**
     * The ProgrammaticCommand runs when the host processes the "execute" request; the supplier
     * defers reading its result until ExecutionResultMapper asks for it.
     */
    public UiFuture<CommandResult> execute() {
        ControlPeer owner = requireHost();
        ProgrammaticCommand command = new ProgrammaticCommand(this, owner);
        UiFuture<Long> invocation = owner.lookupLong(
                commandKey("execute"),
                command);
        Supplier<CommandResult> result = command::getResult;
        return invocation.thenMapResult(
                new ExecutionResultMapper(result));
    }

    void register(ControlPeer newHost) {
        ControlPeer checkedHost = Objects.requireNonNull(newHost, "newHost");
        checkedHost.assertAccess();
        synchronized (lock) {
            if (lifetime.isClosed()) {
                throw new IllegalStateException(
                        "application command is closed: " + id);
            }
            // Registering with the same host again changes nothing, a different host throws, and a
            // closed command is refused above.
            if (lifetime.isNotYetRegistered()) {
                host = checkedHost;
                // The scope is captured now because host itself is cleared at close.
                hostScope = checkedHost.owner();
                lifetime = CommandLifetime.REGISTERED;
            } else if (host != checkedHost) {
                throw new IllegalStateException(
                        "application command is already registered to another window content: " + id);
            }
        }
    }

    void close(ControlPeer owner, long finalRevision) {
        ControlPeer closingOwner = Objects.requireNonNull(owner, "closingHost");
        // Checked before the lock, so a negative revision fails even when the command is already
        // closed.
        if (finalRevision < 0L) {
            throw new IllegalArgumentException("final revision must not be negative");
        }
        synchronized (lock) {
            // A second close returns quietly, leaving closedRevision and closedFuture as the first
            // close set them.
            if (lifetime.isClosed()) {
                return;
            }
            if (!lifetime.isRegistered() || host != closingOwner) {
                throw new IllegalStateException(
                        "application command is not registered to this window content: " + id);
            }
            // Dropping the handler makes a later tryInvoke throw, and a pendingRevision of 0 means
            // no run's state can be restored.
            handler = null;
            pendingRevision = 0L;
            host = null;
            closedRevision = finalRevision;
            lifetime = CommandLifetime.CLOSED;
        }
        // Completed outside the lock, so actions chained on closedFuture that run during
        // completion do not hold it.
        closedFuture.complete(finalRevision);
    }

    /**
     * Declares the shortcut of the command. Declaring the shortcut it
     * already carries does nothing; a different existing shortcut is
     * rejected.
     *
     * @param declaringHost host declaring the shortcut
     * @param shortcut shortcut
     */
    void attachShortcut(ControlPeer declaringHost, CommandTarget shortcut) {
        ControlPeer owner = Objects.requireNonNull(declaringHost, "owner");
        CommandTarget declaredShortcut =
                Objects.requireNonNull(shortcut, "shortcut");
        owner.assertAccess();
        owner.onInstalled(this);
        // The presentation is read once into a local so the comparison and the update use the same
        // snapshot.
        ControlBuilder current = presentation;
        Optional<CommandTarget> existing = current.getShortcut();
        if (existing.isPresent()) {
            CommandTarget attached = existing.orElseThrow();
            if (attached.equals(declaredShortcut)) {
                return;
            }
            throw new IllegalArgumentException(
                    "application command " + id + " carries the shortcut "
                    + attached + ", not " + declaredShortcut);
        }
        presentation = current.withShortcut(Optional.of(declaredShortcut));
        // Recomputed so the derived label matches the newly attached shortcut.
        shortcutLabel = shortcutLabelOf(presentation);
    }

    /**
     * Installs this command in the given host with the shortcut a window's command setup gives it
     * (empty keeps the command's own), as {@link ControlPeer#applyValue} does.
     */
    void apply(ControlPeer host, Optional<CommandTarget> shortcut) {
        Objects.requireNonNull(host, "host").applyValue(this, Objects.requireNonNull(shortcut, "shortcut"));
    }

    boolean canStart() {
        CommandState state = this.state;
        ControlBuilder presentation = this.presentation;
        // True only when enabled, unchecked and visible; a checked command counts as running,
        // matching the ALREADY_RUNNING case in tryInvoke.
        return state.isEnabled()
                && !state.isChecked()
                && presentation.isVisible();
    }

    boolean canEnable() {
        CommandState state = this.state;
        ControlBuilder presentation = this.presentation;
        // True only for a visible command that is currently disabled.
        return !state.isEnabled() && presentation.isVisible();
    }

    /**
     * Returns whether the command is checked and visible.
     *
     * @return whether a stop request can be honored now
     */
    boolean canStop() {
        CommandState state = this.state;
        ControlBuilder presentation = this.presentation;
        return state.isChecked() && presentation.isVisible();
    }

    Optional<String> getDisabledReason() {
        return presentation.getDisabledReason();
    }

    CommandResult invoke(
            SemanticId presentationId, String detail) {
        return invoke(presentationId, detail, Modifiers.none());
    }

    CommandResult invoke(
            SemanticId presentationId, String detail, Modifiers modifiers) {
        SemanticId idReference = Objects.requireNonNull(
                presentationId, "presentationId");
        // Detail is validated before the host lookup, so a blank detail throws
        // IllegalArgumentException even on an unregistered command.
        String source = requireDetail(detail);
        Modifiers chord = Objects.requireNonNull(modifiers, "modifiers");
        ControlPeer owner = requireHost();
        owner.assertAccess();
        owner.onInstalled(this);
        // flipChecked is true here, so invocations from presentations toggle the checked flag of
        // checkable commands.
        return tryInvoke(owner, idReference, true, source, chord);
    }

    CommandResult invoke(String detail) {
        String source = requireDetail(detail);
        ControlPeer owner = requireHost();
        owner.assertAccess();
        owner.onInstalled(this);
        // With no presentation id, null flows through tryInvoke into CommandExecution.
        return tryInvoke(owner, null, true, source, Modifiers.none());
    }

    UiFuture<ApplicationCommandResult> finish(
            long generation,
            ApplicationCommandExecutionStatus finalStatus,
            String result) {
        // nextRevision hands out generations starting at 1, so 0 or a negative number can never
        // name a run.
        if (generation <= 0L) {
            throw new IllegalArgumentException(
                    "application command generation must be positive");
        }
        ApplicationCommandExecutionStatus checkedStatus =
                requireTerminal(finalStatus);
        // From here on the string returned by validateResult is used, not the raw argument.
        String checkedResult = formatFinish(checkedStatus, result);
        ControlPeer owner;
        synchronized (lock) {
            // A closed command answers at once with CLOSED and the stored final revision instead
            // of throwing as requireHost does.
            if (lifetime.isClosed()) {
                return CommandResultFactory.immediateResult(
                        closedRevision,
                        ApplicationCommandFinishResult.CLOSED,
                        hostScope);
            }
            if (!lifetime.isRegistered() || host == null) {
                throw new IllegalStateException(
                        "application command is not registered: " + id);
            }
            // Captured under the lock so the request below goes to the host seen at this moment,
            // even if close clears the field afterwards.
            owner = host;
        }
        FinishOperation operation = new FinishOperation(
                this, owner, generation, checkedStatus, checkedResult);
        UiFuture<Long> mutation = owner.lookupLong(
                commandKey("finish"), operation);
        // closedFuture is passed along so the finish result is tied to close as well as to the
        // mutation.
        return CommandResultFactory.applyResultAfter(
                mutation, operation::getResult, closedFuture);
    }

    void finish(
            UiBatch batch,
            long generation,
            ApplicationCommandExecutionStatus finalStatus,
            String result) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ControlPeer owner = requireHost();
        owner.setPlacement(checkedBatch);
        FinishOperation operation = new FinishOperation(
                this, owner, generation, finalStatus, result);
        checkedBatch.addMutation(commandKey("finish"), operation);
    }

    void restoreState(long generation, CommandState expectedState) {
        requireHost().assertAccess();
        // A restore for any generation other than the pending one is ignored: if run 3 started
        // after run 2, restoreState(2, ...) leaves the state untouched.
        if (pendingRevision != generation) {
            return;
        }
        state = Objects.requireNonNull(expectedState, "previousState");
        // Reset so the same generation cannot restore twice.
        pendingRevision = 0L;
    }

    /**
     * Checks run in a fixed order: disabled or hidden gives DISABLED, then checked gives
     * ALREADY_RUNNING, so the handler check is reached only for a command that could start.
     */
    final CommandResult tryInvoke(
            ControlPeer owner,
            SemanticId presentationId,
            boolean flipChecked,
            String detail,
            Modifiers modifiers) {
        CommandState currentState = state;
        ControlBuilder currentPresentation = presentation;
        if (!currentState.isEnabled() || !currentPresentation.isVisible()) {
            return CommandResult.DISABLED;
        }
        if (currentState.isChecked()) {
            return CommandResult.ALREADY_RUNNING;
        }
        CommandHandler currentHandler = handler;
        if (currentHandler == null) {
            throw new IllegalStateException(
                    "application command is closed: " + id);
        }
        // Taken before any field changes; an overflow past Long.MAX_VALUE throws
        // ArithmeticException from incrementExact with the state untouched.
        long generation = nextRevision();
        CommandState runningState = new CommandState(
                true,
                ApplicationCommandExecutionStatus.RUNNING,
                Optional.empty());
        // The host is notified before state and presentation change, the same order
        // HandlerIntentRunnable uses.
        owner.onUninstalled(this);
        state = runningState;
        if (flipChecked && checkable) {
            // For checkable commands this flips the presentation's checked flag, so an unchecked
            // command is shown checked and a checked one unchecked.
            presentation = currentPresentation.withFlag(
                    true, !currentPresentation.isChecked());
        }
        // Recorded so restoreState for this generation can later put currentState back.
        pendingRevision = generation;
        CommandExecution invocation =
                new CommandExecution(
                        this,
                        generation,
                        presentationId,
                        modifiers);
        // The event carries the state from before the run and the handler captured above, so the
        // run uses the handler seen at check time even if close clears the field later.
        owner.recordEvent(
                new CommandInvocation(
                        this,
                        generation,
                        currentState,
                        currentHandler,
                        invocation),
                flipChecked,
                detail);
        return CommandResult.STARTED;
    }

    private long nextRevision() {
        revision = Math.incrementExact(revision);
        return revision;
    }

    /**
     * Read under the lock so lifetime and host are checked as one pair; a closed command is
     * reported before an unregistered one.
     */
    private ControlPeer requireHost() {
        synchronized (lock) {
            if (lifetime.isClosed()) {
                throw new IllegalStateException(
                        "application command is closed: " + id);
            }
            if (!lifetime.isRegistered() || host == null) {
                throw new IllegalStateException(
                        "application command is not registered: " + id);
            }
            return host;
        }
    }

    private String commandKey(String property) {
        // For example, id value "open" and property "visible" give
        // "application-command.open.visible".
        return "application-command." + id.value() + '.' + property;
    }

    private static String requireDetail(String detail) {
        String checked = Objects.requireNonNull(detail, "detail");
        if (checked.isBlank()) {
            throw new IllegalArgumentException(
                    "application command invocation detail must not be blank");
        }
        return checked;
    }

    private static ApplicationCommandExecutionStatus requireTerminal(
            ApplicationCommandExecutionStatus status) {
        ApplicationCommandExecutionStatus checked =
                Objects.requireNonNull(status, "status");
        // Only statuses whose isCompleted is true may end a run; any other status throws
        // IllegalArgumentException.
        if (!checked.isCompleted()) {
            throw new IllegalArgumentException(
                    "application command finish requires a terminal execution status");
        }
        return checked;
    }

    private static String formatFinish(
            ApplicationCommandExecutionStatus status, String result) {
        return status.validateResult(result);
    }
}
