/*
 * Icon variant of badge content: it carries no text, so reading, validating or replacing text
 * throws IllegalStateException, and Badge.setText fails before scheduling.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * The content variant of a badge with no text: InfoBadge's icon.
 */
final class BadgeIconContent extends BadgeContent
{
    @Override
    TextSource getText()
    { throw new IllegalStateException("InfoBadge's icon shows no text"); }

    @Override
    void validate()
    { throw new IllegalStateException("InfoBadge's icon cannot take text"); }

    @Override
    void setText(final TextSource value)
    { throw new IllegalStateException("InfoBadge's icon cannot take text"); }
    
    /**
     * For an icon badge, Badge.resolvePalette yields the palette's border entry.
     */
    @Override
    <T> T resolve(final BadgeStyle<T> palette)
    { return palette.border(); }
}
