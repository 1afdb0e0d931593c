package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One cached merge of a command's presentation into an item's retained snapshot. It stays valid
 * while both inputs are the same instances.
 */
final class PresentationOverride {
    private final ControlBuilder presentation;
    private final MenuItemSnapshot retained;
    private final MenuItemSnapshot result;

    PresentationOverride(ControlBuilder presentation, MenuItemSnapshot retained, MenuItemSnapshot result) {
        this.presentation = Objects.requireNonNull(presentation, "presentation");
        this.retained = Objects.requireNonNull(retained, "retained");
        this.result = Objects.requireNonNull(result, "result");
    }

    /** Whether the merge was made from exactly these inputs. */
    boolean matches(ControlBuilder currentPresentation, MenuItemSnapshot currentRetained) {
        return presentation == currentPresentation && retained == currentRetained;
    }

    MenuItemSnapshot getResult() {
        return result;
    }
}
