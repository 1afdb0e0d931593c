package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The outcome of filling a masked text: the changed span, its new characters and the caret after the fill.
 *
 * @param replaceStart first changed position
 * @param replaceEnd   end of the changed span, exclusive
 * @param replacement  the new characters of the span
 * @param caret        the caret after the fill
 */
record EditResult(int replaceStart, int replaceEnd, String replacement, int caret) {

    /** Whether the fill changed any position; an empty span at the caret means it was rejected. */
    boolean accepted() {
        return replaceStart < replaceEnd;
    }
}
