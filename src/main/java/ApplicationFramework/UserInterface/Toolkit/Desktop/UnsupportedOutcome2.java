package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Backs UNSUPPORTED: never requested and always unsupported.
 */
final class UnsupportedOutcome2
        extends ExternalOpenOutcome {
    UnsupportedOutcome2(final String name, final int ordinal) {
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
