package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Variant of {@link SkinMetrics2} whose {@link #getPadding} always returns
 * {@code 0L}.
 */
final class ZeroSpacingSkin extends SkinMetrics2 {
    @Override
    public long getPadding(Theme theme) {
        // Ignores the theme, so padding tokens have no effect here.
        return 0L;
    }
}
