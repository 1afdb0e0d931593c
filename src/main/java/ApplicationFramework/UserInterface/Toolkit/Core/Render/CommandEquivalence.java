package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import java.util.Objects;

/** Region-aware equality for text paint commands. */
final class CommandEquivalence {
    private final RetainedText left;
    private final RetainedText right;

    CommandEquivalence(RetainedText left, RetainedText right) {
    this.left = left;
    this.right = right;
    }

    /**
     * Only the four text commands can compare equal here, each only against the same type; every
     * other command returns false, even against itself.
     */
    private boolean sameCommand(RenderCommand firstCommand, RenderCommand secondCommand) {
    if (firstCommand instanceof TextLabel first) {
        return secondCommand instanceof TextLabel second
                && sameFill(first, second);
    }
    if (firstCommand instanceof StyledText first) {
        return secondCommand instanceof StyledText second
                && sameStroke(first, second);
    }
    if (firstCommand instanceof FlowText first) {
        return secondCommand instanceof FlowText second
                && sameText(first, second);
    }
    if (firstCommand instanceof DrawTextBatch first) {
        return secondCommand instanceof DrawTextBatch second
                && sameGlyphRun(first, second);
    }
    return false;
    }

    private boolean sameFill(TextLabel first, TextLabel second) {
    // The identity shortcut also requires the same backing text, because equal offsets into
    // different texts may cover different characters.
    if (first == second && left == right) {
        return true;
    }
    final boolean samePosition =
        first.x() == second.x() && first.y() == second.y();
    final Font2 font = first.font();
    final Font2 otherFont = second.font();
    final ArgbColor color = first.color();
    final ArgbColor otherColor = second.color();
    // Font and color must be non-null, since equals is called on them.
    final boolean sameAppearance =
        font.equals(otherFont) && color.equals(otherColor);
    final boolean sameMetrics =
        first.width() == second.width() && first.height() == second.height();
    if (!samePosition || !sameAppearance || !sameMetrics) {
        return false;
    }
    final int firstValue = first.textStart();
    final int secondValue = second.textStart();
    // Text is compared by content through sameRun, not by offset, so commands over different texts
    // match when their characters match.
    return sameRun(firstValue, first.textLength(), secondValue, second.textLength());
    }

    private boolean sameStroke(StyledText first, StyledText second) {
    if (first == second && left == right) {
        return true;
    }
    final boolean samePosition =
        first.x() == second.x() && first.y() == second.y();
    final Font2 font = first.font();
    final Font2 otherFont = second.font();
    final StringScalarType text = first.text();
    final StringScalarType otherText = second.text();
    if (!samePosition || !font.equals(otherFont) || !text.equals(otherText)) {
        return false;
    }
    final ArgbColor textColor = first.textColor();
    final ArgbColor otherTextColor = second.textColor();
    final ArgbColor backgroundColor = first.backgroundColor();
    final ArgbColor otherBackgroundColor = second.backgroundColor();
    final ArgbColor selectionColor = first.selectionColor();
    final ArgbColor otherSelectionColor = second.selectionColor();
    final ArgbColor caretColor = first.caretColor();
    final ArgbColor otherCaretColor = second.caretColor();
    // the selection color may be null
    final boolean sameSelectionColor = Objects.equals(selectionColor, otherSelectionColor);
    final boolean sameColors = textColor.equals(otherTextColor)
        && backgroundColor.equals(otherBackgroundColor)
        && sameSelectionColor
        && caretColor.equals(otherCaretColor);
    final boolean sameFlags = first.selectionStart() == second.selectionStart()
        && first.selectionEnd() == second.selectionEnd()
        && first.caretOffset() == second.caretOffset()
        && first.caretVisible() == second.caretVisible()
        && first.scrollOffset() == second.scrollOffset();
    if (!sameColors || !sameFlags) {
        return false;
    }
    // Composition and color states are checked before the text region, which is the costlier
    // comparison.
    if (!sameComposition(first, second)) {
        return false;
    }
    final int textStart = first.textStart();
    final int otherTextStart = second.textStart();
    return sameRun(textStart, first.textLength(), otherTextStart, second.textLength());
    }

    private static boolean sameComposition(StyledText first, StyledText second) {
    final TextComposition leftText = first.composition();
    final TextComposition rightText = second.composition();
    final boolean compatible =
        leftText == rightText || (leftText.isEmpty() && rightText.isEmpty());
    final ColorStates states = first.colorStates();
    final ColorStates otherStates = second.colorStates();
    return compatible && states.equals(otherStates);
    }

    private boolean sameText(FlowText first, FlowText second) {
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
    if (!samePosition || !sameAppearance || !layout.equals(otherLayout)) {
        return false;
    }
    final int firstValue = first.textStart();
    final int secondValue = second.textStart();
    return sameRun(firstValue, first.textLength(), secondValue, second.textLength());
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
    // The counts are checked before the loop, so index is valid for both batches.
    if (count != second.getEntryCount() || !sameAppearance) {
        return false;
    }
    for (int index = 0; index < count; index++) {
        if (!sameGlyph(first, second, index)) {
        return false;
        }
    }
    return true;
    }

    private boolean sameGlyph(
        DrawTextBatch first, DrawTextBatch second, int index) {
    // Each entry must match in position and clip rectangle before its text is compared.
    final boolean samePosition =
        first.getX(index) == second.getX(index)
            && first.getBaselineY(index) == second.getBaselineY(index);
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
    // Different lengths never match, even when one region is a prefix of the other.
    if (length != otherLength) {
        return false;
    }
    // The same text and the same start with the same length cover the same characters, so no
    // region comparison is needed.
    if (left == right && start == otherStart) {
        return true;
    }
    // Compares the left text's region with the right text's region.
    return left.regionEquals(start, length, right, otherStart, otherLength);
    }
}
