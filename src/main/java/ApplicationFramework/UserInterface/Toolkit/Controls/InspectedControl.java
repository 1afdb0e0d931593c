package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * One control as an {@link Inspection} describes it.
 *
 * @param depth      the control's depth below the inspected root
 * @param kind       the control's class name
 * @param id         the control's semantic id
 * @param label      the control's label, empty for none
 * @param bounds     the control's bounds
 * @param visibility the control's effective visibility
 * @param isEnabled  whether the control and its parents are shown for input
 * @param isFocused  whether the control has the keyboard focus
 * @param skin       where the control's skin comes from
 * @param purpose    the skin's purpose name, empty for none
 * @param accent     the skin's accent name, empty for none
 * @param style      the skin's style name, empty for none
 */
public record InspectedControl(int depth, String kind, SemanticId id, String label, Rect bounds,
        ControlVisibility visibility, boolean isEnabled, boolean isFocused, ControlKind skin,
        String purpose, String accent, String style) {

    public InspectedControl {
        Objects.requireNonNull(kind, "kind");
        Objects.requireNonNull(id, "id");
        label = Objects.requireNonNullElse(label, "");
        Objects.requireNonNull(bounds, "bounds");
        Objects.requireNonNull(visibility, "visibility");
        Objects.requireNonNull(skin, "skin");
        purpose = Objects.requireNonNullElse(purpose, "");
        accent = Objects.requireNonNullElse(accent, "");
        style = Objects.requireNonNullElse(style, "");
    }
}
