/*
 * Decides whether two text paint commands draw the same thing when the first reads its characters
 * from the left RetainedText and the second from the right. sameCommand dispatches on the four
 * text command kinds to a per-kind comparer. Each comparer checks position, font, colors and other
 * scalar fields first and reaches the text only through sameRun, which falls back to a region
 * comparison between the two stores. Text is matched by content, so equal characters at different
 * store offsets still count as the same.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import java.util.Objects;

/** Region-aware equality for text paint commands. */
final class CommandEquivalence {
    /**
     * Store holding the first command's text in every comparison; right holds the second command's
     * text.
     */
    private final RetainedText left;
    private final RetainedText right;

    CommandEquivalence(RetainedText left, RetainedText right) {
    this.left = left;
    this.right = right;
    }

    /**
     * Both commands must be the same one of the four text kinds; any other pairing, including two
     * commands of other kinds, returns false.
     */
    private boolean sameCommand(RenderCommand firstCommand, RenderCommand secondCommand) {
    if (firstCommand instanceof TextLabel first) {
        return secondCommand instanceof TextLabel second
                && sameFill(first, second);
    }
    if (firstCommand instanceof DrawTextLine first) {
        return secondCommand instanceof DrawTextLine second
                && sameStroke(first, second);
    }
    if (firstCommand instanceof DrawTextBlock first) {
        return secondCommand instanceof DrawTextBlock second
                && sameText(first, second);
    }
    if (firstCommand instanceof DrawTextBatch first) {
        return secondCommand instanceof DrawTextBatch second
                && sameGlyphRun(first, second);
    }
    return false;
    }

    private boolean sameFill(TextLabel first, TextLabel second) {
    // The same command read from the same store is trivially equal; with different stores the
    // fields must still be compared because the text may differ.
    if (first == second && left == right) {
        return true;
    }
    final boolean samePosition =
        first.x() == second.x() && first.y() == second.y();
    final Font2 font = first.font();
    final Font2 otherFont = second.font();
    final ArgbColor color = first.color();
    final ArgbColor otherColor = second.color();
    final boolean sameAppearance =
        font.equals(otherFont) && color.equals(otherColor);
    final boolean sameMetrics =
        first.slant() == second.slant() && first.baselineStart() == second.baselineStart();
    if (!samePosition || !sameAppearance || !sameMetrics) {
        return false;
    }
    // Text is compared only after every scalar field has matched.
    final int firstValue = first.start();
    final int secondValue = second.start();
    return sameRun(firstValue, first.length(), secondValue, second.length());
    }

    private boolean sameStroke(DrawTextLine first, DrawTextLine second) {
    if (first == second && left == right) {
        return true;
    }
    final boolean samePosition =
        first.x() == second.x() && first.y() == second.y();
    final Font2 font = first.font();
    final Font2 otherFont = second.font();
    final StringScalarType text = first.attributes();
    final StringScalarType otherText = second.attributes();
    if (!samePosition || !font.equals(otherFont) || !text.equals(otherText)) {
        return false;
    }
    final ArgbColor textColor = first.color();
    final ArgbColor otherTextColor = second.color();
    final ArgbColor backgroundColor = first.beltColor();
    final ArgbColor otherBackgroundColor = second.beltColor();
    final ArgbColor selectionColor = first.hitColor();
    final ArgbColor otherSelectionColor = second.hitColor();
    final ArgbColor caretColor = first.innerHit();
    final ArgbColor otherCaretColor = second.innerHit();
    // the selection color may be null
    final boolean sameSelectionColor = Objects.equals(selectionColor, otherSelectionColor);
    final boolean sameColors = textColor.equals(otherTextColor)
        && backgroundColor.equals(otherBackgroundColor)
        && sameSelectionColor
        && caretColor.equals(otherCaretColor);
    // Selection range, cursor, slant and paint flags must all match exactly; two lines differing
    // only in cursor position are unequal.
    final boolean sameFlags = first.selectionStart() == second.selectionStart()
        && first.selectionEnd() == second.selectionEnd()
        && first.cursor() == second.cursor()
        && first.slant() == second.slant()
        && first.paintFlags() == second.paintFlags();
    if (!sameColors || !sameFlags) {
        return false;
    }
    if (!sameComposition(first, second)) {
        return false;
    }
    final int textStart = first.start();
    final int otherTextStart = second.start();
    return sameRun(textStart, first.length(), otherTextStart, second.length());
    }

    private static boolean sameComposition(DrawTextLine first, DrawTextLine second) {
    final TextComposition leftText = first.composition();
    final TextComposition rightText = second.composition();
    // Compositions match only when they are the same object or both empty; two distinct non-empty
    // compositions count as different, whatever their content.
    final boolean compatible =
        leftText == rightText || (leftText.isEmpty() && rightText.isEmpty());
    final ColorStates states = first.marks();
    final ColorStates otherStates = second.marks();
    return compatible && states.equals(otherStates);
    }

    private boolean sameText(DrawTextBlock first, DrawTextBlock second) {
    if (first == second && left == right) {
        return true;
    }
    final boolean samePosition =
        first.x() == second.x() && first.y() == second.y();
    final Font2 font = first.font();
    final Font2 otherFont = second.font();
    final ArgbColor color = first.color();
    final ArgbColor otherColor = second.color();
    final boolean sameAppearance =
        font.equals(otherFont) && color.equals(otherColor);
    final TextFlowLayout layout = first.layout();
    final TextFlowLayout otherLayout = second.layout();
    // Layouts are compared with equals, unlike compositions, which are compared by identity.
    if (!samePosition || !sameAppearance || !layout.equals(otherLayout)) {
        return false;
    }
    final int firstValue = first.start();
    final int secondValue = second.start();
    return sameRun(firstValue, first.length(), secondValue, second.length());
    }

    private boolean sameGlyphRun(DrawTextBatch first, DrawTextBatch second) {
    if (first == second && left == right) {
        return true;
    }
    final int count = first.getEntryCount();
    final Font2 font = first.getFont();
    final Font2 otherFont = second.getFont();
    final ArgbColor color = first.getColor();
    final ArgbColor otherColor = second.getColor();
    final boolean sameAppearance =
        font.equals(otherFont) && color.equals(otherColor);
    // Entry count, font and color are checked before the per-entry loop, so two empty batches with
    // equal font and color are equal.
    if (count != second.getEntryCount() || !sameAppearance) {
        return false;
    }
    // Entries are paired by index, so the same glyphs in a different order compare unequal.
    for (int index = 0; index < count; index++) {
        if (!sameGlyph(first, second, index)) {
        return false;
        }
    }
    return true;
    }

    private boolean sameGlyph(
        DrawTextBatch first, DrawTextBatch second, int index) {
    final boolean samePosition =
        first.getX(index) == second.getX(index)
            && first.getBaselineY(index) == second.getBaselineY(index);
    // Each entry's clip rectangle must match in all four fields, as well as its position and
    // baseline.
    final boolean sameClip =
        first.getClipX(index) == second.getClipX(index)
            && first.getClipY(index) == second.getClipY(index)
            && first.getClipWidth(index) == second.getClipWidth(index)
            && first.getClipHeight(index) == second.getClipHeight(index);
    if (!samePosition || !sameClip) {
        return false;
    }
    final int textOffset = first.getTextOffset(index);
    final int otherTextOffset = second.getTextOffset(index);
    return sameRun(
        textOffset,
        first.getTextLength(index),
        otherTextOffset,
        second.getTextLength(index));
    }

    private boolean sameRun(
        int start, int length, int otherStart, int otherLength) {
    // Checking length first means regionEquals below only ever receives equal lengths.
    if (length != otherLength) {
        return false;
    }
    // Same store, same start and equal length mean the same characters, so the region comparison
    // is skipped; start 5 and length 3 on both sides of one store returns true at once.
    if (left == right && start == otherStart) {
        return true;
    }
    // Otherwise the characters at start in left are compared with those at otherStart in right.
    return left.regionEquals(start, length, right, otherStart, otherLength);
    }
}
