/*
 * Answers TonePalette roles with colors from a theme. Only the default role uses a color fixed at
 * construction, either the theme's text token or one passed in. Every other role reads its theme
 * token on each call through a getter whose name differs from the role, so forError yields
 * getFocusColor, the errorText token.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ThemeColors2 implements TonePalette
{

    private final Theme theme;
    private final ArgbColor fillColor;

    ThemeColors2(Theme theme) {
        this.theme = theme;
        this.fillColor = theme.get(ThemeTokens.text);
    }

    /**
     * The given color replaces the text token for forDefault and getFillColor only; all other
     * roles still come from the theme.
     */
    ThemeColors2(Theme theme, ArgbColor fillColor) {
        this.theme = theme;
        this.fillColor = fillColor;
    }

    public ArgbColor getFillColor() { return this.fillColor; }
    public ArgbColor getBorderColor() { return this.theme.get(ThemeTokens.muted); }
    public ArgbColor getTextColor() { return this.theme.get(ThemeTokens.accent); }
    public ArgbColor getHoverColor() { return this.theme.get(ThemeTokens.brand); }
    public ArgbColor getPressedColor() { return this.theme.get(ThemeTokens.successText); }
    public ArgbColor getDisabledColor() { return this.theme.get(ThemeTokens.warningText); }
    public ArgbColor getFocusColor() { return this.theme.get(ThemeTokens.errorText); }

    /**
     * Role mapping: accent to accent, brand to brand, success to successText, warning to
     * warningText, error to errorText and muted to muted, each through the getter it calls.
     */
    @Override public Object forAccent() {
        return getTextColor();
    }

    @Override public Object forBrand() {
        return getHoverColor();
    }

    @Override public Object forDefault() {
        return getFillColor();
    }

    @Override public Object forError() {
        return getFocusColor();
    }

    @Override public Object forMuted() {
        return getBorderColor();
    }

    @Override public Object forSuccess() {
        return getPressedColor();
    }

    @Override public Object forWarning() {
        return getDisabledColor();
    }

}
