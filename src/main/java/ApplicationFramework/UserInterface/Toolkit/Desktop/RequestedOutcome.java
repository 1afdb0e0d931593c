/*
 * REQUESTED outcome: isRequested is true and isUnsupported is false, the reverse of the
 * unsupported outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class RequestedOutcome
        extends ExternalOpenOutcome {
    RequestedOutcome(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isRequested() {
        return true;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }
}
