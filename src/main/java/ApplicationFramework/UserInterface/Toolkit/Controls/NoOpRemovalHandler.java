package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Shared removal handler installed by default and after unmount. */
final class NoOpRemovalHandler implements RemovalCallback {
    /**
     * Does nothing; one static instance is shared by every list.
     */
    @Override
    public void handle(RemovalEvent event) {

    }
}
