package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A badge's content: text, InfoBadge's dot or its icon.
 *
 * <p>The variant decides which palette entry applies and whether the text can be read or
 * replaced.</p>
 */
abstract class BadgeContent
{
    abstract TextSource getText();

    /**
     * Throws on variants that cannot take text, so callers fail before an update is queued.
     */
    abstract void validate();

    abstract void setText(final TextSource text);

    abstract <T> T resolve(final BadgeStyle<T> palette);
}
