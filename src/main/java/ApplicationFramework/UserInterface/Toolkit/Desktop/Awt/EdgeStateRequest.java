package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Makes the window movable by dragging only while the pointer is over the title bar. */
final class EdgeStateRequest extends WindowTask {
    private final boolean overTitleBar;

    EdgeStateRequest(boolean overTitleBar) {
        this.overTitleBar = overTitleBar;
    }

    @Override
    void execute(AppKitWindow target) {
        target.setMovable(overTitleBar);
    }
}
