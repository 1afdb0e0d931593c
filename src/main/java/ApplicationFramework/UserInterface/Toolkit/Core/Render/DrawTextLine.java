package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import java.util.Objects;

/**
 * Draws one editable line from a range of the frame text arena: its text colour, the selection's
 * and the selected text's colours and the caret colour, the caret and selection offsets within the
 * line, and the input-method composition with its offsets within the line (-1 without one). A
 * negative cursor means there is no caret.
 */
public record DrawTextLine(int x, int y, Font2 font, ArgbColor color, ArgbColor beltColor,
        ArgbColor hitColor, ArgbColor innerHit, int start, int length, int slant, int cursor,
        int selectionStart, int selectionEnd, int compositionStart, int compositionEnd,
        TextComposition composition, ColorStates marks, int paintFlags, StringScalarType attributes)
        implements RenderCommand {

    public DrawTextLine {
        Objects.requireNonNull(composition, "composition");
        Objects.requireNonNull(marks, "marks");
        Objects.requireNonNull(attributes, "attributes");
    }

    /** A line whose composition, if any, starts at the caret. */
    public DrawTextLine(int x, int y, Font2 font, ArgbColor color, ArgbColor beltColor,
            ArgbColor hitColor, ArgbColor innerHit, int start, int length, int slant, int cursor,
            int selectionStart, int selectionEnd, TextComposition composition, ColorStates marks,
            int paintFlags, StringScalarType attributes) {
        this(x, y, font, color, beltColor, hitColor, innerHit, start, length, slant, cursor,
                selectionStart, selectionEnd, composition.isEmpty() ? -1 : cursor,
                composition.isEmpty() ? -1 : cursor + composition.length(), composition, marks,
                paintFlags, attributes);
    }

    public DrawTextLine(int x, int y, Font2 font, ArgbColor color, ArgbColor beltColor,
            ArgbColor hitColor, ArgbColor innerHit, int start, int length, int slant, int cursor,
            int selectionStart, int selectionEnd, TextComposition composition, ColorStates marks,
            int paintFlags) {
        this(x, y, font, color, beltColor, hitColor, innerHit, start, length, slant, cursor,
                selectionStart, selectionEnd, composition, marks, paintFlags, StringScalarType.PLAIN);
    }

    public DrawTextLine(int x, int y, Font2 font, ArgbColor color, ArgbColor beltColor,
            ArgbColor hitColor, ArgbColor innerHit, int start, int length, int slant, int cursor,
            int selectionStart, int selectionEnd, int paintFlags) {
        this(x, y, font, color, beltColor, hitColor, innerHit, start, length, slant, cursor,
                selectionStart, selectionEnd, TextComposition.empty(), ColorStates.empty(), paintFlags);
    }

    /** The caret offset within the line, or a negative value when there is no caret. */
    public int caret() {
        return cursor;
    }
}
