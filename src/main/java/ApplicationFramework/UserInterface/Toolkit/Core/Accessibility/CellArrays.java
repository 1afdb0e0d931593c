package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

/**
 * The cell arrays an {@link AccessibilityTableBuilder} owns once it stops sharing a candidate's;
 * each stays null while the candidate's is still shared.
 */
final class CellArrays {
    int[] textStarts, textLengths;
    int[] xs, ys, widths, heights;
    boolean[] exposedFlags;
    int[] exposedPositions;
    int[] ownerChildSlots;
}
