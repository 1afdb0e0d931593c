/*
 * Produces one label from two strings; both must be non-null, since isBlank is called on each
 * before any check for empty text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** joins label segments, skipping blanks on either side */
final class LabelJoiner {
    private LabelJoiner() {}
    static String joinLabels(String captionLabel, String componentLabel) {
        if (captionLabel.isBlank()) {
            return componentLabel.strip();
        }
        if (componentLabel.isBlank()) {
            return captionLabel.strip();
        }
        // Only reached when both sides have text, e.g. " File " and "Open" give "File, Open".
        return captionLabel.strip() + ", " + componentLabel.strip();
    }
}
