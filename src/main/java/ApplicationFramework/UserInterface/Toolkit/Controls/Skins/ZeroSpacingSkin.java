package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Variant of {@link PaddingMetrics} whose {@link #getPadding} always returns
 * {@code 0L}.
 */
final class ZeroSpacingSkin extends PaddingMetrics {
    @Override
    public long getPadding(Theme theme) {
        // Ignores the theme, so padding tokens have no effect here.
        return 0L;
    }
}
