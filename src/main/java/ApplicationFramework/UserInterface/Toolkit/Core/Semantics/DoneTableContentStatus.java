package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The request completed; the content is ready.
final class DoneTableContentStatus extends TableContentStatus {
    DoneTableContentStatus(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isRejected() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
