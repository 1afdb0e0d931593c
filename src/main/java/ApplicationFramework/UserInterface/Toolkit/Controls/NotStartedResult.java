/*
 * Result type whose isSuccess is always false, used for DISABLED and ALREADY_RUNNING.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class NotStartedResult extends CommandResult {
    protected NotStartedResult(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}
