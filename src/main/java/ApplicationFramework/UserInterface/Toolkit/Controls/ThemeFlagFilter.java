package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** {@link WrapPolicy} that reads its answer from the theme's skin style. */
final class ThemeFlagFilter implements WrapPolicy {
    /**
     * Stateless shared instance; the private constructor prevents other instances.
     */
    static final ThemeFlagFilter INSTANCE = new ThemeFlagFilter();

    private ThemeFlagFilter() {}

    @Override
    public boolean wrapsFor(Theme theme) {
        // The theme is read on every call, so a changed theme applies to the next query.
        return PlatformStyle.fromTheme(theme).wraps();
    }
}
