package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;
import java.util.Optional;

/**
 * A system font: family, size (in points, or pixels when {@code pixels}), weight on the 1 to 1000
 * scale, italic, and the style name when the host gave one.
 */
public record FontSpec(String family, double size, boolean pixels, int weight, boolean italic,
        Optional<String> styleName) {

    /** The normal weight. */
    public static final int NORMAL_WEIGHT = 400;

    public FontSpec {
        Objects.requireNonNull(family, "family");
        Objects.requireNonNull(styleName, "styleName");
    }

    /** An upright font of normal weight, sized in points. */
    public static FontSpec of(String family, double size) {
        return new FontSpec(family, size, false, NORMAL_WEIGHT, false, Optional.empty());
    }

    public String getFamily() {
        return this.family;
    }
}
