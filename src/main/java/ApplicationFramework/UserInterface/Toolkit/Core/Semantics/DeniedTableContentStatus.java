package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The request was denied.
final class DeniedTableContentStatus extends TableContentStatus {
    DeniedTableContentStatus(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isRejected() {
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
