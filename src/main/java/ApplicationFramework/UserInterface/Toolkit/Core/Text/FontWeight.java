/*
 * Font weight as a fixed set of shared instances that pick a palette value by double dispatch:
 * resolve checks the palette for null and lets the subclass call its regular or bold method.
 * Weights also select an upright face from a family and combine with one another through subclass
 * rules.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;

import java.util.Objects;

/**
 * Styled-text weight resolved through a palette.
 */
public abstract class FontWeight extends NamedOrdinal {

    public static final FontWeight REGULAR = new TextKind("REGULAR", 0);

    public static final FontWeight BOLD    = new BoldWeight("BOLD", 1);

    /** {@link #REGULAR} under another name. */
    public static final FontWeight NORMAL  = REGULAR;

    /**
     * Only REGULAR and BOLD are listed, so fromName does not know the NORMAL alias.
     */
    private static final FontWeight[] VALUES = {REGULAR, BOLD};

    protected FontWeight(String name, int id) {
        super(name, id);
    }

    public final <T> T resolve(FontPairSource<T> palette) {
        return pick(Objects.requireNonNull(palette, "palette"));
    }

    protected abstract <T> T pick(FontPairSource<T> palette);

    /**
     * The family's upright face of this weight.
     */
    public final Font2 toFont(FontFamily family) {
        return Objects.requireNonNull(family, "family").fontFor(this, FontSlant.UPRIGHT);
    }

    /** {@link #toFont(FontFamily)} under another name. */
    public final Font2 resolveFont(FontFamily family) {
        return toFont(family);
    }

    public final FontWeight combine(FontWeight other) {
        return combineWith(Objects.requireNonNull(other, "other"));
    }

    protected abstract FontWeight combineWith(FontWeight other);

    public static FontWeight[] values() {
        // A copy, so callers cannot reorder the shared array.
        return VALUES.clone();
    }

    public static FontWeight fromName(String name) {
        for (FontWeight value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        // A null name matches no entry and also ends here.
        throw new IllegalArgumentException("Unknown styled text weight: " + name);
    }
}
