package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * The X11 UI scale found for this session, or why none was found. Only a found scale is reported
 * in the acceleration summary; elsewhere the scale is 0.
 */
final class ScaleResult {
    private static final ScaleResult NOT_APPLICABLE = new ScaleResult(0, null);

    private final int scale;
    private final String description;

    private ScaleResult(int scale, String description) {
        this.scale = scale;
        this.description = description;
    }

    /** Asks the session for its scale, waiting at most the default probe timeout. */
    static ScaleResult detect() {
        return UiScaleProbe.scaleFromEnvironment(new PlatformProbe(),
                UiScaleProbe.create(UiScaleProbe.DEFAULT_TIMEOUT_MS));
    }

    static ScaleResult of(int scale, String description) {
        return new ScaleResult(scale, Objects.requireNonNull(description, "description"));
    }

    /** No scale was found; the reason says why. */
    static ScaleResult undetermined(String reason) {
        return new ScaleResult(0, Objects.requireNonNull(reason, "reason"));
    }

    /** The platform has no X11 scale to find. */
    static ScaleResult notApplicable() {
        return NOT_APPLICABLE;
    }

    /** The scale found, or 0 when none was. */
    int getScale() {
        return scale;
    }

    /** Whether there is anything to say about the X11 scale, found or not. */
    boolean hasX11Scale() {
        return description != null;
    }

    String describeX11Scale() {
        return description;
    }
}
