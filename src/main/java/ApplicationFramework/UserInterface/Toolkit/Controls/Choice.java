package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A tooltip or description: its summary text, an optional picture shown beside it and the detail
 * text. A plain-text choice has no picture and repeats its text as the detail.
 *
 * @param text the summary text
 * @param presentation the picture shown beside the text, or {@code null} for none
 * @param detail the detail text
 */
public record Choice(String text, ImageSource presentation, String detail) {

    public Choice {
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(detail, "detail");
    }

    /**
     * A plain-text choice.
     *
     * @throws NullPointerException if {@code text} is null
     */
    public static Choice of(CharSequence text) {
        String value = Objects.requireNonNull(text, "text").toString();
        return new Choice(value, null, value);
    }

    /** The same as {@link #of}. */
    public static Choice ofText(CharSequence text) {
        return of(text);
    }

    public String getText() {
        return text;
    }

    /** The picture shown beside the text, or {@code null}. */
    public ImageSource getStyle() {
        return presentation;
    }
}
