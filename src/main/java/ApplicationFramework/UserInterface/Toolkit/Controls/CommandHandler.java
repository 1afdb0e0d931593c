package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Handles one dispatched application command.
 */
@FunctionalInterface
public interface CommandHandler {
    /**
     * Receives a command invocation.
     *
     * @param invocation one immutable invocation
     */
    void handle(CommandExecution invocation);
}
