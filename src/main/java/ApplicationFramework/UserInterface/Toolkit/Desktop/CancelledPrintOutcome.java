package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs CANCELLED: the user cancelled printing. */
final class CancelledPrintOutcome extends PrintOutcome {
    CancelledPrintOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isPrinted() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }
}
