package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * A short display text, worded from a table of wordings with a fallback text.
 * <p>
 * Text that is blank, longer than {@link #maxLength} characters or holds
 * control characters is replaced by the wording's fallback. Two captions with
 * the same text are equal.
 */
public final class Caption
{
    /**
     * The wording of the placeholder text, with its fallback.
     */
    public static final Foundation.Words.PluralKey placeholderWording =
        new Foundation.Words.PluralKey("FAILURE_DAMAGED_PLACEHOLDER", "Could not be shown");

    /**
     * Every wording a caption uses.
     */
    public static final List<Foundation.Words.PluralKey> placeholderWordings = List.of(placeholderWording);

    /**
     * Counted in chars, as String.length counts them.
     */
    public static final int maxLength = 512;

    /**
     * Built during class initialization, from a builder with no text set.
     */
    private static final Caption defaultInstance = createDefault();

    /** The text. */
    private final String text;


    /**
     * Takes a builder's text as it stands.
     */
    Caption(CaptionBuilder builder)
    {
        // The text is not validated here; only fromWording checks the wording.
        this.text = builder.text;
    }

    /**
     * Returns the default caption, built by an untouched builder.
     *
     * @return the default caption
     */
    public static Caption getDefault()
    {
        return defaultInstance;
    }

    /**
     * Returns a caption worded from the given table, or from the placeholder's
     * fallback text where the table's wording is not valid.
     *
     * @param wording the wording table&mdash;not null
     * @return the caption built
     * @throws NullPointerException if {@code wording} is null
     */
    public static Caption fromWording(Foundation.Words.PluralTable wording)
    {
        Objects.requireNonNull(wording, "wording");
        CaptionBuilder caption = builder();
        caption.setText(resolveText(wording, placeholderWording));
        return caption.build();
    }

    /**
     * Returns a caption builder.
     *
     * @return a builder
     */
    public static CaptionBuilder builder()
    {
        return new CaptionBuilder();
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getText()
    {
        return this.text;
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality depends on the text alone, which matches hashCode.
        return other instanceof Caption that && this.text.equals(that.text);
    }

    @Override
    public int hashCode()
    {
        return this.text.hashCode();
    }

    private static Caption createDefault()
    {
        CaptionBuilder caption = builder();
        return caption.build();
    }

    private static String resolveText(Foundation.Words.PluralTable wording, Foundation.Words.PluralKey key)
    {
        String text = wording.select(key);
        // The fallback text is used as it stands and is not checked again.
        return isValidText(text) ? text : key.getFallback();
    }

    private static boolean isValidText(String text)
    {
        int length = text.length();
        // Blank covers both empty and whitespace-only text.
        if (text.isBlank() || length > maxLength)
        {
            return false;
        }
        for (int i = 0; i < length; i++)
        {
            // Any ISO control character rejects the whole text, including tab and newline.
            if (Character.isISOControl(text.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
}
