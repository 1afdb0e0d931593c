package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// A status that is neither ready, rejected nor retryable.
final class SimpleTableContentStatus extends TableContentStatus {
    SimpleTableContentStatus(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isReady() {
        return false;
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
