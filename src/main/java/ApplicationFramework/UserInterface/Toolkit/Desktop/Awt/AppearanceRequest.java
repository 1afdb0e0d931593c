package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Applies a light or dark appearance and a corner radius on the main thread. */
final class AppearanceRequest extends WindowTask {
    private final boolean dark;
    private final int radius;

    AppearanceRequest(boolean dark, int radius) {
        this.dark = dark;
        this.radius = radius;
    }

    @Override
    void execute(AppKitWindow target) {
        target.applyAppearance(dark, radius);
    }
}
