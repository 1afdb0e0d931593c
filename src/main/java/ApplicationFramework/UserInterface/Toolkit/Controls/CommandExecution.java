package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.Objects;
import java.util.Optional;

/**
 * One invocation of an application command.
 *
 * <p>The invocation is bound to a positive generation. Every completion method finishes the command
 * for that generation with an {@link ApplicationCommandExecutionStatus}, either directly or under a
 * caller-supplied {@link UiBatch}.
 */
public final class CommandExecution {
    private final Command command;
    /**
     * Always greater than zero, enforced below, and passed unchanged to every finish call on this
     * invocation.
     */
    private final long generation;
    private final Optional<SemanticId> target;
    private final Modifiers modifiers;

    /**
     * Package-private: invocations are built inside this package and reach handlers through
     * CommandHandler.
     */
    CommandExecution(
            Command command,
            long generation,
            SemanticId target,
            Modifiers modifiers
    ) {
        this.command = Objects.requireNonNull(command, "command");
        // Zero and negative generations are rejected, so every finish call carries a positive
        // generation.
        if (generation <= 0) {
            throw new IllegalArgumentException("application command generation must be positive");
        }
        this.generation = generation;
        // A null target becomes Optional.empty, so getTarget never returns null.
        this.target = Optional.ofNullable(target);
        this.modifiers = Objects.requireNonNull(modifiers, "modifiers");
    }

    /**
     * Returns the command descriptor.
     *
     * @return descriptor
     */
    public CommandName getDescriptor() {
        return command.getId();
    }

    /**
     * Returns the target identifier when one was supplied.
     *
     * @return target identifier
     */
    public Optional<SemanticId> getTarget() {
        return target;
    }

    /**
     * Returns the modifier state supplied with the invocation.
     *
     * @return modifier state
     */
    public Modifiers getModifiers() {
        return modifiers;
    }

    /**
     * Completes the invocation successfully.
     *
     * @return future completing with the command result
     */
    public UiFuture<ApplicationCommandResult> succeed() {
        // Success without a result code passes null straight through, with no normalization.
        return command.finish(generation, ApplicationCommandExecutionStatus.SUCCEEDED, null);
    }

    /**
     * Completes the invocation successfully with a result code.
     *
     * @param resultCode invocation-specific result code
     * @return future completing with the command result
     */
    public UiFuture<ApplicationCommandResult> succeedWith(String resultCode) {
        // Every result code is passed through ResultCodes.normalize before it reaches the command.
        return command.finish(generation, ApplicationCommandExecutionStatus.SUCCEEDED, ResultCodes.normalize(resultCode));
    }

    /**
     * Completes the invocation successfully under a caller-owned UI batch.
     *
     * @param batch current UI batch
     */
    public void onSucceeded(UiBatch batch) {
        // Unlike succeed, this returns nothing; completion happens within the caller's batch.
        command.finish(batch, generation, ApplicationCommandExecutionStatus.SUCCEEDED, null);
    }

    /**
     * Completes the invocation successfully under a caller-owned UI batch with a result code.
     *
     * @param batch current UI batch
     * @param resultCode invocation-specific result code
     */
    public void onSucceededWith(UiBatch batch, String resultCode) {
        command.finish(batch, generation, ApplicationCommandExecutionStatus.SUCCEEDED, ResultCodes.normalize(resultCode));
    }

    /**
     * Completes the invocation as rejected.
     *
     * @param resultCode result code
     * @return future completing with the command result
     */
    public UiFuture<ApplicationCommandResult> reject(String resultCode) {
        // Returns the future from the command's finish call; REJECTED always carries a normalized
        // code.
        return command.finish(generation, ApplicationCommandExecutionStatus.REJECTED, ResultCodes.normalize(resultCode));
    }

    /**
     * Abandons the invocation under a caller-owned UI batch.
     *
     * @param batch current UI batch
     */
    public void onAbandoned(UiBatch batch) {
        // Like abandon, this passes null as the result code.
        command.finish(batch, generation, ApplicationCommandExecutionStatus.ABANDONED, null);
    }

    /**
     * Completes the invocation as rejected under a caller-owned UI batch.
     *
     * @param batch current UI batch
     * @param resultCode result code
     */
    public void onRejected(UiBatch batch, String resultCode) {
        command.finish(batch, generation, ApplicationCommandExecutionStatus.REJECTED, ResultCodes.normalize(resultCode));
    }

    /**
     * Completes the invocation as failed.
     *
     * @param resultCode result code
     * @return future completing with the command result
     */
    public UiFuture<ApplicationCommandResult> fail(String resultCode) {
        return command.finish(generation, ApplicationCommandExecutionStatus.FAILED, ResultCodes.normalize(resultCode));
    }

    /**
     * Completes the invocation as failed under a caller-owned UI batch.
     *
     * @param batch current UI batch
     * @param resultCode result code
     */
    public void onFailed(UiBatch batch, String resultCode) {
        command.finish(batch, generation, ApplicationCommandExecutionStatus.FAILED, ResultCodes.normalize(resultCode));
    }

    /**
     * Abandons the invocation.
     *
     * @return future completing with the command result
     */
    public UiFuture<ApplicationCommandResult> abandon() {
        // Like succeed, this passes a null result code; the future comes from the command.
        return command.finish(generation, ApplicationCommandExecutionStatus.ABANDONED, null);
    }
}
