package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.List;

/**
 * The lines a text control exposes to accessibility, with the selection version they were laid out
 * for.
 *
 * @param lines            the exposed lines, top to bottom
 * @param selectionVersion the selection version of the layout, or -1 where there is none
 */
public record AccessibilityChildren(List<AccessibilityChild> lines, long selectionVersion) {

    private static final AccessibilityChildren EMPTY = new AccessibilityChildren(List.of(), -1L);

    public AccessibilityChildren {
        lines = List.copyOf(lines);
    }

    /** No exposed line. */
    public static AccessibilityChildren empty() {
        return EMPTY;
    }
}
