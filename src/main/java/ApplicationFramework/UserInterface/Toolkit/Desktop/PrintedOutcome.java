package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Backs PRINTED: the document was printed. */
final class PrintedOutcome extends PrintOutcome {
    PrintedOutcome(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isPrinted() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }
}
