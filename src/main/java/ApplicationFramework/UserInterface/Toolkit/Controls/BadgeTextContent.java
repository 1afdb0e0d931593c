package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * The content variant of a text badge: text the badge owns and can replace.
 */
final class BadgeTextContent extends BadgeContent
{
    private TextSource text;

    /**
     * Stores the source as given, with no null check.
     */
    BadgeTextContent(final TextSource text)
    { this.text = text; }

    @Override
    TextSource getText()
    { return text; }

    @Override
    void validate()
    { }

    @Override
    void setText(final TextSource text)
    { this.text=text; }

    /**
     * Text takes the palette's foreground entry.
     */
    @Override
    <T> T resolve(final BadgeStyle<T> palette)
    { return palette.foreground(); }
}
