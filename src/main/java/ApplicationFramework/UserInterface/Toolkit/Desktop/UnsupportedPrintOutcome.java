package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs UNSUPPORTED: printing is not supported. */
final class UnsupportedPrintOutcome extends PrintOutcome {
    UnsupportedPrintOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isPrinted() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isUnsupported() {
        return true;
    }
}
