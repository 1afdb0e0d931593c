package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The source revision moved on; the request can be made again at the new one.
final class StaleRevisionTableContentStatus extends TableContentStatus {
    StaleRevisionTableContentStatus(final String name, final int ordinal) {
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
        return true;
    }
}
