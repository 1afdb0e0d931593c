/*
 * Subclass behind WindowResultOutcome.CANCELLED, the outcome that reports cancelled as true and
 * accepted as false.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class CancelledOutcome extends WindowResultOutcome {
    protected CancelledOutcome(String name, int ordinal) { super(name, ordinal); }

    @Override
    public boolean isAccepted() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }
}
