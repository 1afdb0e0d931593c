package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Sets the window's alpha on the main thread. */
final class OpacityRequest extends WindowTask {
    private final double opacity;

    OpacityRequest(double opacity) {
        this.opacity = opacity;
    }

    @Override
    void execute(AppKitWindow target) {
        target.setOverlayAlpha(opacity);
    }
}
