/*
 * Result type whose isSuccess is always true, used for STARTED.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class StartedResult extends CommandResult {
    protected StartedResult(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
