package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Text tones of a tree row: the default tone is the row's label colour, every other tone comes
 * from its theme token.
 */
final class ThemedPaintSource implements TonePalette<ArgbColor> {
    private final Theme theme;
    private final ArgbColor label;

    ThemedPaintSource(Theme theme, ArgbColor label) {
        this.theme = theme;
        this.label = label;
    }

    @Override
    public ArgbColor forDefault() {
        return label;
    }

    @Override
    public ArgbColor forMuted() {
        return theme.get(ThemeTokens.muted);
    }

    @Override
    public ArgbColor forAccent() {
        return theme.get(ThemeTokens.accent);
    }

    @Override
    public ArgbColor forSuccess() {
        return theme.get(ThemeTokens.successText);
    }

    @Override
    public ArgbColor forWarning() {
        return theme.get(ThemeTokens.warningText);
    }

    @Override
    public ArgbColor forError() {
        return theme.get(ThemeTokens.errorText);
    }

    @Override
    public ArgbColor forBrand() {
        return theme.get(ThemeTokens.brand);
    }
}
