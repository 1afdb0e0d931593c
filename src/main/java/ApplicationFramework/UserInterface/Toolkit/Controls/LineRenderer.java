package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Decides how a plain-text editor wraps its text.
 */
final class LineRenderer {

    private LineRenderer() {
    }

    /**
     * Whether the editor must wrap the text itself from measured advances rather than let the
     * measurer wrap it: text holding a tab, whose stops the measurer does not place.
     */
    static boolean requiresManualWrap(char[] chars, int offset, int length) {
        for (int index = offset; index < offset + length; index++) {
            if (chars[index] == '\t') {
                return true;
            }
        }
        return false;
    }
}
