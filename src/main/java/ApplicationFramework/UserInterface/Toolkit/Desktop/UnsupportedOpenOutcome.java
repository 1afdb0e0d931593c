/*
 * UNSUPPORTED outcome: isUnsupported is true and isRequested is false, so the two external open
 * outcomes never agree on either question.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class UnsupportedOpenOutcome
        extends ExternalOpenOutcome {
    UnsupportedOpenOutcome(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isRequested() {
        return false;
    }

    @Override
    public boolean isUnsupported() {
        return true;
    }
}
