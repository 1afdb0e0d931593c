package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** A listener whose every hook does nothing. */
final class NoOpWindowListener implements WindowLifecycleListener {
    /** The shared instance. */
    static final WindowLifecycleListener NONE = new NoOpWindowListener();

    /**
     * The constructor is private, so NONE is the only instance.
     */
    private NoOpWindowListener() {
    }

    @Override
    public void onOpen(Window2 w) {
    }

    @Override
    public void onClose(Window2 w) {
    }
}
