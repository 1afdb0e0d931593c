package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightStyle;
import java.util.Objects;

/** Paint for each input-method composition state, unselected and selected. */
public record ColorStates(
        StatePaint unspecified,
        StatePaint selectedUnspecified,
        StatePaint unselectedRaw,
        StatePaint selectedRaw,
        StatePaint unselectedConverted,
        StatePaint selectedConverted) {
    private static final StatePaint PLAIN = new StatePaint(UnderlineStyle.NONE, false);
    private static final ColorStates EMPTY = new ColorStates(PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN);

    public ColorStates {
        Objects.requireNonNull(unspecified, "unspecified");
        Objects.requireNonNull(selectedUnspecified, "selectedUnspecified");
        Objects.requireNonNull(unselectedRaw, "unselectedRaw");
        Objects.requireNonNull(selectedRaw, "selectedRaw");
        Objects.requireNonNull(unselectedConverted, "unselectedConverted");
        Objects.requireNonNull(selectedConverted, "selectedConverted");
    }

    /** The paint of a composition clause in the given state. */
    public StatePaint paintOf(HighlightStyle style) {
        if (style.isConverted()) {
            return style.isSelected() ? selectedConverted : unselectedConverted;
        }
        if (style.isUnspecified()) {
            return style.isSelected() ? selectedUnspecified : unspecified;
        }
        return style.isSelected() ? selectedRaw : unselectedRaw;
    }

    /** No underline and no selected background in any state. */
    public static ColorStates empty() {
        return EMPTY;
    }
}
