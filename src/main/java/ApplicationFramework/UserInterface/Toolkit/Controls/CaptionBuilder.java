package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Authors a {@link Caption}. An untouched builder yields the placeholder's fallback text.
 */
public final class CaptionBuilder
{
    /**
     * Package-private because the caption constructor reads it directly.
     */
    String text = Caption.placeholderWording.getFallback();

    CaptionBuilder()
    {
    }

    /**
     * Sets the text as it stands; {@link Caption#fromWording} is where wordings are checked.
     *
     * @param text the text&mdash;not null
     * @return this builder
     */
    public CaptionBuilder setText(String text)
    {
        this.text = Objects.requireNonNull(text, "text");
        return this;
    }

    /**
     * Builds a caption with the text set so far.
     *
     * @return the caption
     */
    public Caption build()
    {
        return new Caption(this);
    }
}
