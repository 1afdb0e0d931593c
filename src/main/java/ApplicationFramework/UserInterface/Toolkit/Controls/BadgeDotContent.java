/*
 * Dot variant of badge content: with no text, getText, validate and setText all throw
 * IllegalStateException, so Badge.setText fails before it schedules any write.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * The content variant of a badge with no text: InfoBadge's small colored dot.
 */
final class BadgeDotContent extends BadgeContent
{
    @Override
    TextSource getText()
    { throw new IllegalStateException("InfoBadge's dot shows no text"); }

    @Override
    void validate()
    { throw new IllegalStateException("InfoBadge's dot cannot take text"); }

    @Override
    void setText(final TextSource value)
    { throw new IllegalStateException("InfoBadge's dot cannot take text"); }

    /**
     * Badge.resolvePalette therefore yields the palette's background entry for a dot badge.
     */
    @Override
    <T> T resolve(final BadgeStyle<T> palette)
    { return palette.background(); }
}
