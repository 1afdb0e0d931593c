/*
 * Composition highlight styles as a fixed set of shared instances, each carrying selected,
 * converted and unspecified flags and resolving to a palette value through its subclass's pick
 * method. resolve checks the palette for null before dispatching; values and fromName work over
 * the six base styles, not the alias names.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Text-input composition highlight, resolved through a palette.
 */
public abstract class HighlightStyle extends NamedOrdinal {

    public static final HighlightStyle UNSPECIFIED           = new NormalWeight("UNSPECIFIED", 0);

    public static final HighlightStyle UNSELECTED_RAW        = new HintHighlight("UNSELECTED_RAW", 1);

    public static final HighlightStyle SELECTED_RAW          = new SelectedHighlight("SELECTED_RAW", 2);

    public static final HighlightStyle UNSELECTED_CONVERTED  = new TargetHighlight("UNSELECTED_CONVERTED", 3);

    public static final HighlightStyle SELECTED_CONVERTED    = new ActiveHighlight("SELECTED_CONVERTED", 4);

    public static final HighlightStyle SELECTED_UNSPECIFIED  = new PlainHighlight("SELECTED_UNSPECIFIED", 5);

    // The same styles under the names the input-method bridge and compositions use.

    public static final HighlightStyle DEFAULT               = UNSPECIFIED;

    public static final HighlightStyle RAW_UNSELECTED        = UNSELECTED_RAW;

    public static final HighlightStyle RAW_SELECTED          = SELECTED_RAW;

    public static final HighlightStyle CONVERTED_UNSELECTED  = UNSELECTED_CONVERTED;

    public static final HighlightStyle CONVERTED_SELECTED    = SELECTED_CONVERTED;

    public static final HighlightStyle ACTIVE_UNKNOWN        = SELECTED_UNSPECIFIED;

    /**
     * One entry per distinct style in id order; the alias fields are the same instances, so
     * fromName knows only the base names.
     */
    private static final HighlightStyle[] VALUES = {
        UNSPECIFIED,
        UNSELECTED_RAW,
        SELECTED_RAW,
        UNSELECTED_CONVERTED,
        SELECTED_CONVERTED,
        SELECTED_UNSPECIFIED};

    private final boolean selected;
    private final boolean converted;
    private final boolean unspecified;

    /**
     * Arguments come in the order specified, converted, selected, which differs from the field
     * order; a subclass passing true, false, true is specified and selected but not converted.
     */
    protected HighlightStyle(String name, int id, boolean specified, boolean converted, boolean selected) {
        super(name, id);
        this.selected = selected;
        this.converted = converted;
        // Stored negated, so isUnspecified is true only when specified was false.
        this.unspecified = !specified;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isConverted() {
        return converted;
    }

    public boolean isUnspecified() {
        return unspecified;
    }

    public final <T> T resolve(TextHighlightVisitor<T> palette) {
        return pick(Objects.requireNonNull(palette, "palette"));
    }

    protected abstract <T> T pick(TextHighlightVisitor<T> palette);

    public static HighlightStyle[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }

    public static HighlightStyle fromName(String name) {
        for (HighlightStyle value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        // Also reached for a null name, which matches no entry.
        throw new IllegalArgumentException("Unknown composition highlight: " + name);
    }
}
