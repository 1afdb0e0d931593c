package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

/**
 * The column arrays an {@link AccessibilityTableBuilder} owns once it stops sharing a candidate's;
 * each stays null while the candidate's is still shared.
 */
final class AxisArrays {
    long[] indexes, keys;
    int[] textStarts, textLengths;
    int[] xs, ys, widths, heights;
}
