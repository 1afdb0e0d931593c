/*
 * Subclass behind WindowResultOutcome.ACCEPTED, the outcome that reports accepted as true and
 * cancelled as false.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public class AcceptedOutcome extends WindowResultOutcome {
    protected AcceptedOutcome(String name, int ordinal) { super(name, ordinal); }

    @Override
    public boolean isAccepted() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
